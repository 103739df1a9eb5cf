package com.selridor.joss.utils;

import android.content.res.Resources;

/**
 * Small helpers for the generated forms.
 */
public class AppHelper {

    /**
     * Converts density-independent pixels to pixels of this screen.
     */
    public static int dpToPx(int dp) {
        // Rounded, not truncated: at density 1.5, 3 dp gives 4.5, which becomes 5 px.
        return Math.round(dp * Resources.getSystem().getDisplayMetrics().density);
    }
}
