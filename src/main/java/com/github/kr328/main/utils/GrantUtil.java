/*
 * Turns the bundled code text from Contans.CODE() into a provider description for the callback and
 * picks the handling by its tag prefix. Two tags decrypt the rest with RsaUtils and wrap the
 * result in a response-shaped JSON object: code 1, plus data holding site, panel, shop and
 * register. The third tag decrypts straight to JSON that becomes data as is. Empty text calls back
 * with null. Text with no known tag, or any decrypt or parse exception, ends without calling the
 * callback; exceptions are only logged.
 */
package com.github.kr328.main.utils;

import android.text.TextUtils;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

public class GrantUtil {

    /**
     * 获取服务商
     */
    public static void grant(SingleCallBack<JSONObject> singleCallBack) {
        String grant = Contans.CODE();
        // Empty code is reported as a null result so callers can tell that no provider is
        // available.
        if (TextUtils.isEmpty(grant)) {
            if (singleCallBack != null) {
                singleCallBack.onCallBack(null);
            }
            return;
        }

        if (grant.startsWith("<test>")) {
            try {
                // substring(6) removes the six-character tag; the decrypted text is used as the
                // site and paired with a fixed panel name.
                String site = RsaUtils.decrypt(grant.substring(6), RsaUtils.getPrivateKey(RsaUtils.getPrivateKey2()));
                if (singleCallBack != null) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("code", 1);
                    jsonObject.put("plainText", 1);
                    JSONObject siteObject = new JSONObject();
                    siteObject.put("site", site);
                    siteObject.put("panel", "sspanel");
                    siteObject.put("shop", 1);
                    siteObject.put("register", 1);
                    jsonObject.put("data", siteObject);
                    singleCallBack.onCallBack(jsonObject);
                }
            } catch (Exception e) {
                Log.e("GRANT_", "e:", e);
            }
            return;
        }

        if (grant.startsWith("<forever_url>")) {
            try {
                // substring(13) removes the 13-character tag; the decrypted JSON must carry "url"
                // and "panel", which are copied into data.
                JSONObject jsonObject = JSON.parseObject(RsaUtils.decrypt(grant.substring(13), RsaUtils.getPrivateKey(RsaUtils.getPrivateKey1())));
                if (singleCallBack != null) {
                    JSONObject object = new JSONObject();
                    object.put("code", 1);
                    object.put("plainText", 1);
                    JSONObject data = new JSONObject();
                    data.put("site", jsonObject.getString("url"));
                    data.put("panel", jsonObject.getString("panel"));
                    data.put("shop", 1);
                    data.put("register", 1);
                    object.put("data", data);
                    singleCallBack.onCallBack(object);
                }
            } catch (Exception e) {
                Log.e("GRANT_", "e:", e);
            }
            return;
        }

        if (grant.startsWith("<server>")) {
            // Removes the eight-character tag; the decrypted text must itself be a JSON object,
            // which is wrapped under "data" without checks.
            String code = grant.substring(8);
            String jsonText = null;
            try {
                jsonText = RsaUtils.decrypt(code, RsaUtils.getPrivateKey(RsaUtils.getPrivateKey()));
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("code", 1);
                jsonObject.put("data", JSON.parseObject(jsonText));
                if (singleCallBack != null) {
                    singleCallBack.onCallBack(jsonObject);
                }
            } catch (Exception e) {
                Log.e("GRANT_", "e:", e);
            }
        }
    }
}
