// Stands in for PersistentCookieJar's in-memory cache; this jar reads its persistor directly, so it holds nothing.
package com.franmontiel.persistentcookiejar.cache;

public class SetCookieCache {
}
