/*
 * Holds static settings shared at runtime: a target activity component and an icon value.
 */
package com.github.kr328.clash.service;

import android.content.ComponentName;

public class Config {
    /**
     * Public and non-final, so any code may reassign it and later readers see the last value
     * stored.
     */
    public static ComponentName ACTIVITY = new ComponentName("com.v2ray.bizer", "com.github.kr328.main.HomeActivity");
    public static int icon = 0;
}
