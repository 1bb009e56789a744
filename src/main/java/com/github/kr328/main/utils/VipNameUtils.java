package com.github.kr328.main.utils;

import android.text.TextUtils;

/**
 * Plan names by class level, index = level, from getconfig's node_class_name.
 */
public class VipNameUtils {
    private static String[] names = new String[0];

    public static void setNames(String[] names) {
        VipNameUtils.names = names == null ? new String[0] : names;
    }

    /**
     * Falls back to "VIP" and the level when no name is known for it.
     */
    public static String getName(int level) {
        if (level >= 0 && level < names.length && !TextUtils.isEmpty(names[level])) {
            return names[level];
        }
        return "VIP" + level;
    }
}
