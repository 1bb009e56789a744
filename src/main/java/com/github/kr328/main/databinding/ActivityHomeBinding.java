/*
 * View binding for the home screen's drawer layout. bind finds the home_center and home_left
 * children by id and binds each through its own binding class, so their inner views are checked as
 * well. A missing child ends in a NullPointerException that names the last id tried.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;

public final class ActivityHomeBinding implements ViewBinding {
  @NonNull
  private final DrawerLayout rootView;

  @NonNull
  public final HomeCenterBinding homeCenter;

  @NonNull
  public final DrawerLayout homeDrawer;

  @NonNull
  public final HomeLeftBinding homeLeft;

  private ActivityHomeBinding(@NonNull DrawerLayout rootView,
      @NonNull HomeCenterBinding homeCenter, @NonNull DrawerLayout homeDrawer,
      @NonNull HomeLeftBinding homeLeft) {
    this.rootView = rootView;
    this.homeCenter = homeCenter;
    this.homeDrawer = homeDrawer;
    this.homeLeft = homeLeft;
  }

  @Override
  @NonNull
  public DrawerLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attaches separately so that bind receives the layout root and not the parent.
    View root = inflater.inflate(R.layout.activity_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityHomeBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.home_center;
      View homeCenter = ViewBindings.findChildViewById(rootView, id);
      if (homeCenter == null) {
        break missingId;
      }
      // If the nested bind fails, it throws from inside HomeCenterBinding with its own missing id,
      // not with this method's message.
      HomeCenterBinding binding_homeCenter = HomeCenterBinding.bind(homeCenter);

      // home_drawer is the layout root itself.
      DrawerLayout homeDrawer = (DrawerLayout) rootView;

      id = R.id.home_left;
      View homeLeft = ViewBindings.findChildViewById(rootView, id);
      if (homeLeft == null) {
        break missingId;
      }
      // Same as above for the left panel, whose own views are checked inside HomeLeftBinding.bind.
      HomeLeftBinding binding_homeLeft = HomeLeftBinding.bind(homeLeft);

      // The root is passed twice, once as the root and once as homeDrawer.
      return new ActivityHomeBinding((DrawerLayout) rootView, binding_homeCenter, homeDrawer,
          binding_homeLeft);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
