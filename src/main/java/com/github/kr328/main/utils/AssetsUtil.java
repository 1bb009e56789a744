/*
 * Reads a whole asset into a string.
 */
package com.github.kr328.main.utils;

import android.content.res.AssetManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public class AssetsUtil {

    /**
     * The asset's text as UTF-8, or "" when it is missing or unreadable.
     */
    public static String readTextFromAssets(AssetManager assets, String name) {
        // try-with-resources closes the stream on every path, including a read that fails midway.
        try (InputStream in = assets.open(name)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            // read returns -1 at the end. Only the n bytes read each time are copied, so a short
            // final chunk adds no stale bytes from the buffer.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Decoding only after all bytes have arrived keeps intact any multi-byte character
            // split across two 4096-byte reads.
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            return "";
        }
    }
}
