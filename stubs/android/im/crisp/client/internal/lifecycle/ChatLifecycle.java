// Stands in for the Crisp SDK's chat lifecycle hooks; there is no connection to open or close.
package im.crisp.client.internal.lifecycle;

import android.content.Context;

public final class ChatLifecycle {
    private ChatLifecycle() {
    }

    public static void start(Context context) {
    }

    public static void stop(Context context) {
    }
}
