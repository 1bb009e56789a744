/*
 * Wraps the root FrameLayout of the activity_bg layout, which exposes no child views. The inflate
 * overloads inflate the layout and pass the result to bind, which can also wrap a view that was
 * inflated elsewhere.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.github.kr328.main.R;

public final class ActivityBgBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  private ActivityBgBinding(@NonNull FrameLayout rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBgBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBgBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToParent false so parent only supplies layout params; the root is added
    // by hand below, so the returned view is the layout root rather than the parent.
    View root = inflater.inflate(R.layout.activity_bg, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this throws NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBgBinding bind(@NonNull View rootView) {
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not a FrameLayout fails here with ClassCastException.
    return new ActivityBgBinding((FrameLayout) rootView);
  }
}
