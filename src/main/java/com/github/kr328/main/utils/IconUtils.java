/*
 * Pattern i of REGIONS pairs with icon i of ICONS, so the two arrays have to keep the same length
 * and order. The first region whose pattern matches wins, and a null name or no match gives the
 * default icon.
 */
package com.github.kr328.main.utils;

import com.github.kr328.main.R;

import java.util.regex.Pattern;

/**
 * Picks a node's region image from its name, by Chinese place name or a standalone region code.
 */
public class IconUtils {
    private static final String[] REGIONS = {
            "香港|HK|Hong ?Kong",
            "台湾|臺灣|TW|Taiwan",
            "日本|东京|大阪|JP|Japan",
            "新加坡|狮城|SG|Singapore",
            "美国|洛杉矶|硅谷|US|USA|United States",
    };
    private static final int[] ICONS = {
            R.drawable.ic_region_hk,
            R.drawable.ic_region_tw,
            R.drawable.ic_region_jp,
            R.drawable.ic_region_sg,
            R.drawable.ic_region_us,
    };
    private static final IconUtils INSTANCE = new IconUtils();
    private final Pattern[] patterns = new Pattern[REGIONS.length];

    private IconUtils() {
        for (int i = 0; i < REGIONS.length; i++) {
            // (?i) ignores case, and the lookarounds forbid a letter on either side. So "HK 01"
            // and "hk-2" match, but "HKG" and "Hush" don't, while Chinese names match anywhere in
            // the text.
            patterns[i] = Pattern.compile("(?i)(?<![A-Za-z])(" + REGIONS[i] + ")(?![A-Za-z])");
        }
    }

    public static IconUtils getInstance() {
        return INSTANCE;
    }

    public int getIcon(String name) {
        if (name != null) {
            // Order matters here: "香港-US" returns the HK icon, because 香港 is checked first.
            for (int i = 0; i < patterns.length; i++) {
                if (patterns[i].matcher(name).find()) {
                    return ICONS[i];
                }
            }
        }
        return R.drawable.ic_region_default;
    }
}
