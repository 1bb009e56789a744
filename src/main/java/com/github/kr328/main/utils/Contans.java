/*
 * Holds the app's server settings (base URL, panel type, version) in static fields, persists them
 * to the default SharedPreferences, and builds the API and web addresses from them. Setters write
 * both the field and the preferences. Getters reload from preferences only while the field is
 * empty, so values survive a process restart. Endpoint builders append a path to BASE() and use
 * isV2Board() to choose between two path styles. MainApplication.context must be set before any
 * call, and BASE() must yield a value, or string concatenation makes endpoints start with the text
 * "null".
 */
package com.github.kr328.main.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.github.kr328.clash.MainApplication;

public class Contans {

    public static String TRAFFIC_BROADCAST = "TRAFFIC.BROADCAST";

    /**
     * Stores the base URL exactly as given; the trailing-slash normalisation happens only in the
     * returned value of BASE().
     */
    private static String HTTP;
    private static String PANEL;
    private static String VERSION;

    /**
     * Caches the text of the bundled asset after the first CODE() call.
     */
    private static String CODE;

    public static int GO_TYPE;

    public static int RETRY_TIMES = 3;

    public static void setBASE(String base) {
        HTTP = base;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
        // An empty or null base removes the key, so a later BASE() after a restart reads null.
        if (TextUtils.isEmpty(base)) {
            sp.edit().remove("base_url").apply();
        } else {
            sp.edit().putString("base_url", base).apply();
        }
    }

    public static String BASE() {
        if (TextUtils.isEmpty(HTTP)) {
            // Preferences are read only while the cached value is empty, so a value given to
            // setBASE is used without a read.
            HTTP = PreferenceManager.getDefaultSharedPreferences(MainApplication.context).getString("base_url", null);
        }
        if (HTTP != null) {
            // Adds a slash so the endpoint paths join cleanly, e.g. a stored "site" returns
            // "site/", and LOGIN() then gives "site/api/v1/login".
            if (!HTTP.endsWith("/")) {
                return HTTP + "/";
            }
        }
        return HTTP;
    }

    public static void setPANEL(String panel) {
        PANEL = panel;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
        // Unlike setBASE, empty input stores the default panel name instead of removing the key.
        if (TextUtils.isEmpty(panel)) {
            sp.edit().putString("panel", "sspanel").apply();
        } else {
            sp.edit().putString("panel", panel).apply();
        }
    }

    public static String PANEL() {
        if (TextUtils.isEmpty(PANEL)) {
            PANEL = PreferenceManager.getDefaultSharedPreferences(MainApplication.context).getString("panel", null);
        }
        // Uses the same default when neither the field nor the preferences hold a value.
        if(PANEL == null) {
            return "sspanel";
        }
        return PANEL;
    }

    public static String RULE() {

        // The preference int "mode" maps 0 to rule routing and every other value to global.
        int mode = PreferenceManager.getDefaultSharedPreferences(MainApplication.context).getInt("mode", 0);
        if (mode == 0) {
            return "rule";
        } else {
            return "global";
        }
    }

    public static void setVersion(String version) {
        VERSION = version;
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(MainApplication.context);
        if (TextUtils.isEmpty(version)) {
            // Storing null through SharedPreferences removes the key, so VERSION() falls back to
            // its built-in default.
            sp.edit().putString("version", null).apply();
        } else {
            sp.edit().putString("version", version).apply();
        }
    }

    public static String VERSION() {
        if (TextUtils.isEmpty(VERSION)) {
            VERSION = PreferenceManager.getDefaultSharedPreferences(MainApplication.context).getString("version", null);
        }
        if (VERSION == null) {
            return "3.0.2";
        }
        return VERSION;
    }

    public static String CODE() {
        // The asset is re-read only while the cache is null, so an empty read result is kept, yet
        // the fallback is still returned below.
        if (CODE == null) {
            CODE = AssetsUtil.readTextFromAssets(MainApplication.context.getAssets(), "code.txt");
        }
        if (TextUtils.isEmpty(CODE)) {
            return "test";
        }
        return CODE;
    }

    /**
     * Compares the current panel name with one fixed literal; the builders below use the result to
     * pick between the two path styles.
     */
    public static boolean isV2Board() {
        return "v2board".equals(PANEL());
    }

    public static String LOGIN() {
        return BASE() + "api/v1/login";
    }

    public static String PROXY() {
        return BASE() + "api/v1/proxy";
    }

    public static String SEND() {
        return BASE() + (isV2Board() ? "api/v1/email/send" : "auth/send");
    }

    public static String REGISTER() {
        return BASE() + (isV2Board() ? "api/v1/register" : "auth/register");
    }

    public static String USER_INFO() {
        return BASE() + "api/v1/getuserinfo";
    }

    public static String LOGOUT() {
        return BASE() + "logout";
    }

    public static String SIGN() {
        return BASE() + "api/v1/doCheckIn";
    }

    public static String CONFIG() {
        return BASE() + "api/v1/getconfig";
    }

    public static String QR_CODE() {
        return BASE() + "api/v1/qrcode_token";
    }

    public static String RESOURSE() {
        return BASE() + "getallresourse";
    }

    public static String TRANSFER() {
        return BASE() + "api/v1/gettransfer";
    }

    public static String GLOBAL() {
        return BASE() + "globalconfig";
    }

    public static String SHOP_WEB() {
        return BASE() + (isV2Board() ? "#/plan" : "user/shop");
    }

    public static String REG_WEB() {
        return BASE() + (isV2Board() ? "#/register" : "auth/register");
    }

    /**
     * Unlike the no-argument form, this uses the given site as is, so the site must already end
     * with a slash.
     */
    public static String REG_WEB(String site) {
        return site + (isV2Board() ? "#/register" : "auth/register");
    }

    public static String UPDATE() {
        return BASE() + "api/v1/version/update";
    }

    public static String INVITE() {
        return BASE() + (isV2Board() ? "#/invite" : "user/setting/invite");
    }

    public static String SHOP() {
        return BASE() + "api/v1/shop";
    }

    public static String PURCHASE() {
        return BASE() + "api/v1/bob/payment/purchase";
    }

    public static String COUPON() {
        return BASE() + "api/v1/coupon";
    }
}
