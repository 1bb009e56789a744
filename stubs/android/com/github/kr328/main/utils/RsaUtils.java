// Stands in for the provider's key holder; the keys are not part of this source, so every call fails and GrantUtil never grants.
package com.github.kr328.main.utils;

import java.security.PrivateKey;

public final class RsaUtils {
    private RsaUtils() {
    }

    public static String getPrivateKey() throws Exception {
        throw missing();
    }

    public static String getPrivateKey1() throws Exception {
        throw missing();
    }

    public static String getPrivateKey2() throws Exception {
        throw missing();
    }

    public static PrivateKey getPrivateKey(String key) throws Exception {
        throw missing();
    }

    public static String decrypt(String data, PrivateKey key) throws Exception {
        throw missing();
    }

    private static Exception missing() {
        return new IllegalStateException("the provider's keys are not part of this source");
    }
}
