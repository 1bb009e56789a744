// Stands in for the Crisp SDK's activity tracker; it tracks nothing.
package im.crisp.client.internal.tracking;

import android.app.Activity;

public final class ActivityTracker {
    private static final ActivityTracker INSTANCE = new ActivityTracker();

    public static ActivityTracker getInstance() {
        return INSTANCE;
    }

    public void onActivityResumed(Activity activity) {
    }
}
