// Stand-in for an unknown third-party scroll listener, under the name the app calls it by.
package com.h.a.b;

import android.support.v7.widget.RecyclerView;

/** A scroll listener given a threshold of items; it changes nothing on scroll. */
public class a_2 extends RecyclerView.OnScrollListener {
    public void a(int threshold) {
    }
}
