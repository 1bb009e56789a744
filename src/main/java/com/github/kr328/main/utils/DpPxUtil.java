/*
 * Converts dp to whole pixels by screen density, so 10 dp at density 2.75 rounds to 28.
 */
package com.github.kr328.main.utils;

import android.content.Context;

public class DpPxUtil {

    public static int Dp2Px(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
