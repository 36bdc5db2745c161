/*
 * Converts dp to pixels using the screen density and rounds to nearest: 10 dp at density 2.75
 * gives 27.5 + 0.5 = 28.0, cast to 28.
 */
package com.yf.nn.overview;

import android.content.Context;

public class UiUtils {
    public static int dp2px(float dp, Context context) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
