package com.draronor.hd.collagelib;

import android.view.View;

/**
 * Sizes views from the screen.
 */
public class LayoutUtils {

    /**
     * The view is as wide as the screen's width divided by columns, and its height is
     * heightPermille thousandths of that width (1 and 950: full width, 95% of it high).
     */
    public static void setHeightRatio(View view, int columns, float heightPermille) {
        int width = view.getResources().getDisplayMetrics().widthPixels / columns;
        view.getLayoutParams().height = (int) (width * heightPermille / 1000f);
        view.requestLayout();
    }
}
