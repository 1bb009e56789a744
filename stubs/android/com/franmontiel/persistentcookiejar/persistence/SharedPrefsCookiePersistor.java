// Stands in for PersistentCookieJar's persistor: cookies kept in a SharedPreferences file of their own.
package com.franmontiel.persistentcookiejar.persistence;

import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;

public class SharedPrefsCookiePersistor {
    private final SharedPreferences prefs;

    public SharedPrefsCookiePersistor(Context context) {
        // The library's own preferences file is named CookiePersistence.
        prefs = context.getSharedPreferences("cookie_jar", Context.MODE_PRIVATE);
    }

    public List<Cookie> loadAll() {
        List<Cookie> cookies = new ArrayList<>();
        for (Object value : prefs.getAll().values()) {
            try {
                JSONObject o = new JSONObject(String.valueOf(value));
                Cookie.Builder b = new Cookie.Builder()
                        .name(o.getString("name"))
                        .value(o.getString("value"))
                        .path(o.getString("path"));
                if (o.getBoolean("hostOnly")) b.hostOnlyDomain(o.getString("domain"));
                else b.domain(o.getString("domain"));
                if (o.getBoolean("persistent")) b.expiresAt(o.getLong("expiresAt"));
                if (o.getBoolean("secure")) b.secure();
                if (o.getBoolean("httpOnly")) b.httpOnly();
                cookies.add(b.build());
            } catch (JSONException | IllegalArgumentException ignored) {
                // an unreadable entry is skipped
            }
        }
        return cookies;
    }

    public void save(Cookie cookie) {
        JSONObject o = new JSONObject();
        try {
            o.put("name", cookie.name())
                    .put("value", cookie.value())
                    .put("domain", cookie.domain())
                    .put("path", cookie.path())
                    .put("hostOnly", cookie.hostOnly())
                    .put("persistent", cookie.persistent())
                    .put("expiresAt", cookie.expiresAt())
                    .put("secure", cookie.secure())
                    .put("httpOnly", cookie.httpOnly());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        prefs.edit().putString(key(cookie), o.toString()).commit();
    }

    public void remove(Cookie cookie) {
        prefs.edit().remove(key(cookie)).commit();
    }

    /**
     * The library keys by scheme (taken from the secure flag), domain, path and name. This key
     * drops the scheme and marks domain cookies with a leading dot instead.
     */
    private static String key(Cookie cookie) {
        return (cookie.hostOnly() ? "" : ".") + cookie.domain() + cookie.path() + "|" + cookie.name();
    }
}
