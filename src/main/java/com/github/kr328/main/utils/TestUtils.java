package com.github.kr328.main.utils;

import android.text.TextUtils;

import java.net.InetAddress;

public class TestUtils {
    private static final int TIMEOUT = 1500;

    /**
     * The host's round-trip time as "<n>ms", or "" when it is unknown or gives no answer within
     * the timeout. Blocks, so it is called off the main thread.
     */
    public static String ping(String ip) {
        if (TextUtils.isEmpty(ip)) {
            return "";
        }
        try {
            InetAddress address = InetAddress.getByName(ip.trim());
            long start = System.nanoTime();
            if (address.isReachable(TIMEOUT)) {
                return Math.max(1, (System.nanoTime() - start) / 1000000) + "ms";
            }
        } catch (Exception e) {
            L.e("ping " + ip + ": " + e);
        }
        return "";
    }
}
