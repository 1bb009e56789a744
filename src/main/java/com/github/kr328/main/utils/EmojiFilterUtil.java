package com.github.kr328.main.utils;

public class EmojiFilterUtil {

    /**
     * Drops emoji code points (flags, pictographs, dingbats, joiners and variation selectors) and
     * trims what is left. For example, "🇭🇰 维护中" gives "维护中".
     */
    public static String filterEmoji(String text) {
        if (text == null) {
            return "";
        }
        StringBuilder builder = new StringBuilder(text.length());
        for (int i = 0; i < text.length(); ) {
            int c = text.codePointAt(i);
            if (!isEmoji(c)) {
                builder.appendCodePoint(c);
            }
            i += Character.charCount(c);
        }
        return builder.toString().trim();
    }

    private static boolean isEmoji(int c) {
        return (c >= 0x1F000 && c <= 0x1FAFF)
                || (c >= 0xE0000 && c <= 0xE007F)
                || (c >= 0x2600 && c <= 0x27BF)
                || (c >= 0x2B00 && c <= 0x2BFF)
                || (c >= 0xFE00 && c <= 0xFE0F)
                || c == 0x200D || c == 0x20E3;
    }
}
