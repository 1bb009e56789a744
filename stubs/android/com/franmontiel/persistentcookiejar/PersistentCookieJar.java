// Stands in for the PersistentCookieJar library: unexpired cookies persist across jars and are sent where they match.
package com.franmontiel.persistentcookiejar;

import com.franmontiel.persistentcookiejar.cache.SetCookieCache;
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor;

import java.util.ArrayList;
import java.util.List;

import okhttp3.Cookie;
import okhttp3.CookieJar;
import okhttp3.HttpUrl;

public class PersistentCookieJar implements CookieJar {
    private static final Object LOCK = new Object();
    private final SharedPrefsCookiePersistor persistor;

    public PersistentCookieJar(SetCookieCache cache, SharedPrefsCookiePersistor persistor) {
        this.persistor = persistor;
    }

    /**
     * Session cookies are persisted here too, whereas the library keeps them only in its memory
     * cache and persists just persistent ones.
     */
    @Override
    public void saveFromResponse(HttpUrl url, List<Cookie> cookies) {
        long now = System.currentTimeMillis();
        synchronized (LOCK) {
            for (Cookie cookie : cookies) {
                if (cookie.expiresAt() <= now) persistor.remove(cookie);
                else persistor.save(cookie);
            }
        }
    }

    @Override
    public List<Cookie> loadForRequest(HttpUrl url) {
        long now = System.currentTimeMillis();
        List<Cookie> matching = new ArrayList<>();
        synchronized (LOCK) {
            for (Cookie cookie : persistor.loadAll()) {
                if (cookie.expiresAt() <= now) persistor.remove(cookie);
                else if (cookie.matches(url)) matching.add(cookie);
            }
        }
        return matching;
    }
}
