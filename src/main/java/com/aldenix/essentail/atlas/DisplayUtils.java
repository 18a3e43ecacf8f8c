package com.aldenix.essentail.atlas;

import android.content.Context;

public class DisplayUtils {

    // Width of the screen in pixels
    public static int getScreenSize(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
