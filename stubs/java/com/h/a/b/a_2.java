// Stand-in for an unknown third-party scroll listener, under the name the app calls it by.
package com.h.a.b;

import android.support.v7.widget.RecyclerView;

/** A scroll listener with a threshold of items; it changes nothing on scroll. */
public class a_2 extends RecyclerView.OnScrollListener {
    private int threshold;

    public void a(int threshold) {
        this.threshold = threshold;
    }
}
