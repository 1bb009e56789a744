/*
 * Chains views into a vertical focus order: each view gets its neighbours as up and down focus
 * targets, the first view takes focus, and every view gets a key listener that moves focus on
 * D-pad up or down. A single static timestamp throttles handling to one key event per second
 * across all routes built here.
 */
package com.github.kr328.main.utils;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

public class FocusRouteUtil {
    private static long time = 0;

    public static void makeRoute(View... views) {
        // With fewer than two views there is nothing to link, so no view is changed and none takes
        // focus.
        if (views == null || views.length < 2) {
            return;
        }
        int l = views.length;
        for (int i = 0; i < l; i++) {
            View view = views[i];
            if (i != 0) {
                view.setNextFocusUpId(views[i - 1].getId());
            } else {
                view.requestFocus();
            }
            if (i != l - 1) {
                view.setNextFocusDownId(views[i + 1].getId());
            }
            view.setOnKeyListener((v, keyCode, event) -> {
                // Events within 1000 ms of the last handled one pass through untouched; the
                // timestamp is shared by every view and every route.
                if ((System.currentTimeMillis() - time) < 1000) {
                    return false;
                }
                time = System.currentTimeMillis();
                // If no view in the list is focused, the index stays at 0.
                int index = 0;
                for (int j = 0; j < views.length; j++) {
                    if (views[j].isFocused()) {
                        index = j;
                        break;
                    }
                }
                Log.e("HTTP_", v.getContext().getResources().getResourceName(v.getId()) + " " + keyCode + " " + views[index].getContext().getResources().getResourceName(v.getId()));

                if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                    if (index == l - 1) {
                        return false;
                    }
                    final View next = views[index + 1];
                    // Posting defers the focus change until the current key event is done;
                    // returning false still lets the default focus handling see the key.
                    next.post(next::requestFocus);
                } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                    if (index == 0) {
                        return false;
                    }
                    final View next = views[index - 1];
                    next.post(next::requestFocus);
                }
                return false;
            });
        }
    }
}
