/*
 * Base for the app's screens, giving default shared preferences, status bar control and a wait
 * dialog. showWait and dismissWait wrap network calls. The dialog is built on first use, reused
 * for the life of the activity, and dismissed in onDestroy so it doesn't outlive the activity's
 * window.
 */
package com.github.kr328.main.base;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.preference.PreferenceManager;
import android.view.Window;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.WindowCompat;

import com.github.kr328.main.databinding.DialogProgressViewBinding;

public class BaseActivity extends AppCompatActivity {

    private Dialog waitDialog;

    public SharedPreferences getSharedPreferences() {
        return PreferenceManager.getDefaultSharedPreferences(this);
    }

    /**
     * When true the content is laid out beneath a transparent status bar.
     */
    public void transparentStatus(boolean transparent) {
        Window window = getWindow();
        // Passing false lets content draw under the system bars. The colour is changed only on
        // true, so a later false call leaves the status bar transparent.
        WindowCompat.setDecorFitsSystemWindows(window, !transparent);
        if (transparent) {
            window.setStatusBarColor(Color.TRANSPARENT);
        }
    }

    /**
     * Shows the single wait dialog; a call while it is showing does nothing.
     */
    public void showWait() {
        // A finishing or destroyed activity is skipped, since its window may already be gone.
        if (isFinishing() || isDestroyed() || (waitDialog != null && waitDialog.isShowing())) {
            return;
        }
        if (waitDialog == null) {
            waitDialog = new Dialog(this);
            waitDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            waitDialog.setContentView(DialogProgressViewBinding.inflate(getLayoutInflater()).getRoot());
            // Touches outside the dialog don't close it, but back still can, because it stays
            // cancelable.
            waitDialog.setCanceledOnTouchOutside(false);
            if (waitDialog.getWindow() != null) {
                // A transparent window background leaves only the progress layout visible.
                waitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
        }
        waitDialog.show();
    }

    public void dismissWait() {
        if (waitDialog != null && waitDialog.isShowing()) {
            waitDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        dismissWait();
        super.onDestroy();
    }
}
