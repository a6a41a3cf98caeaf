package com.cyvoria.utils;

import android.content.Context;

public class pixelTool {
    /**
     * dp转px: the pixels for that many dp at the context's display density.
     */
    public static int dpToPx(Context context, int dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }
}
