/*
 * Hosts the chat as a full screen: it inflates a layout, adds a ChatFragment to its placeholder on
 * first creation, and pads that placeholder for window insets. Visibility is reported to
 * ChatLifecycle (start after super, stop before super), each resume goes to ActivityTracker, and
 * destruction is reported to Crisp.
 */
package im.crisp.client;

import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import im.crisp.client.internal.chat.ChatFragment;
import im.crisp.client.internal.lifecycle.ChatLifecycle;
import im.crisp.client.internal.tracking.ActivityTracker;

/**
 * <p>
 *     This Activity is used as a base to create a full view display of a Crisp chat
 * </p>
 */
public final class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.crisp_activity_chat);
        final FrameLayout container = findViewById(R.id.crisp_fragment_chat_placeholder);
        // The lambda passes the captured container so padding lands on it whatever view the
        // callback reports.
        ViewCompat.setOnApplyWindowInsetsListener(container,
                (v, insets) -> applyWindowInsets(container, v, insets));
        // After recreation such as rotation, the fragment manager restores the existing
        // ChatFragment, so adding one again would stack a second copy.
        if (savedInstanceState == null) {
            addChatFragment();
        }
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        ActivityTracker.getInstance().onActivityResumed(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        ChatLifecycle.start(getApplicationContext());
    }

    @Override
    protected void onStop() {
        // Stops the chat lifecycle before the superclass stop, mirroring onStart, which starts it
        // only after super.
        ChatLifecycle.stop(getApplicationContext());
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        Crisp.onChatActivityDestroyed();
        super.onDestroy();
    }

    private void addChatFragment() {
        final FragmentManager fm = getSupportFragmentManager();
        final FragmentTransaction ft = fm.beginTransaction();
        final ChatFragment chatFragment = new ChatFragment();
        ft.add(R.id.crisp_fragment_chat_placeholder, chatFragment);
        ft.commit();
    }

    // Pads the container for the system bars, using the keyboard inset at the bottom while it is shown
    private static WindowInsetsCompat applyWindowInsets(
            @NonNull final FrameLayout container,
            @NonNull final View view,
            @NonNull final WindowInsetsCompat insets
    ) {
        final Insets systemBarInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars());
        final Insets keyboardInsets = insets.getInsets(WindowInsetsCompat.Type.ime());
        final boolean isKeyboardInsetsVisible = insets.isVisible(WindowInsetsCompat.Type.ime());
        // The top padding stays 0. The bottom uses the keyboard inset while it is visible, because
        // it already covers the navigation bar area; for example, a bar of 48 with a keyboard of
        // 300 gives 300, and 48 once the keyboard hides.
        container.setPadding(
                systemBarInsets.left,
                0,
                systemBarInsets.right,
                isKeyboardInsetsVisible ? keyboardInsets.bottom : systemBarInsets.bottom
        );
        // Returns the insets unconsumed so child views still receive them.
        return insets;
    }
}
