// Stands in for the Crisp support-chat SDK's entry point: keeps the site and user for ChatFragment.
package im.crisp.client;

import android.content.Context;

public final class Crisp {
    private static String websiteId;
    private static String email;
    private static String nickname;

    private Crisp() {
    }

    public static void configure(Context context, String websiteId) {
        Crisp.websiteId = websiteId;
    }

    public static void setUserEmail(String email) {
        Crisp.email = email;
    }

    public static void setUserNickname(String nickname) {
        Crisp.nickname = nickname;
    }

    public static void setUserPhone(String phone) {
        // the chat view shows no phone
    }

    public static void onChatActivityDestroyed() {
    }

    public static String getWebsiteId() {
        return websiteId;
    }

    public static String getUserEmail() {
        return email;
    }

    public static String getUserNickname() {
        return nickname;
    }
}
