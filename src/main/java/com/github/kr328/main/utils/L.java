/*
 * Logs errors under one fixed tag, and a null message prints as "null".
 */
package com.github.kr328.main.utils;

import android.util.Log;

public class L {
    private static final String TAG = "L";

    public static void e(String msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
