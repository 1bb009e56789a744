/*
 * Binds the activity_select_proxy layout: two TextViews, a RecyclerView and a nested
 * ItemProxyBinding under a FrameLayout root. bind looks each child up in order; the proxy_now view
 * is further bound with ItemProxyBinding.bind, so that binding's own checks also apply. Any
 * missing view ends the search with a NullPointerException naming its resource.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;

public final class ActivitySelectProxyBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final ItemProxyBinding proxyNow;

  @NonNull
  public final TextView selectCurrent;

  @NonNull
  public final RecyclerView selectList;

  private ActivitySelectProxyBinding(@NonNull FrameLayout rootView, @NonNull TextView homeTitle,
      @NonNull ItemProxyBinding proxyNow, @NonNull TextView selectCurrent,
      @NonNull RecyclerView selectList) {
    this.rootView = rootView;
    this.homeTitle = homeTitle;
    this.proxyNow = proxyNow;
    this.selectCurrent = selectCurrent;
    this.selectList = selectList;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySelectProxyBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySelectProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.activity_select_proxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySelectProxyBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      id = R.id.home_title;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.proxy_now;
      // Looked up as a plain View because it is handed to ItemProxyBinding.bind rather than stored
      // directly.
      View proxyNow = ViewBindings.findChildViewById(rootView, id);
      if (proxyNow == null) {
        break missingId;
      }
      // Runs before select_current is checked, so an error from the nested binding surfaces first
      // even if later views are also missing.
      ItemProxyBinding binding_proxyNow = ItemProxyBinding.bind(proxyNow);

      id = R.id.select_current;
      TextView selectCurrent = ViewBindings.findChildViewById(rootView, id);
      if (selectCurrent == null) {
        break missingId;
      }

      id = R.id.select_list;
      RecyclerView selectList = ViewBindings.findChildViewById(rootView, id);
      if (selectList == null) {
        break missingId;
      }

      // Stores the nested binding, not the raw proxy_now view, in the proxyNow field.
      return new ActivitySelectProxyBinding((FrameLayout) rootView, homeTitle, binding_proxyNow,
          selectCurrent, selectList);
    }
    // id still holds the failed lookup, e.g. R.id.select_list when only the RecyclerView is
    // absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
