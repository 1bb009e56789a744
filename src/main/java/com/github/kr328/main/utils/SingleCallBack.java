/*
 * Hands one value of type T back through a single callback.
 */
package com.github.kr328.main.utils;

public interface SingleCallBack<T> {
    void onCallBack(T t);
}
