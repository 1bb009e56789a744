/*
 * Gives typed, non-null access to the views of the home_left layout. Inflating builds the tree and
 * passes its root to bind, or bind can be called directly on an existing tree. bind resolves ten
 * children by id in a fixed order and aborts at the first missing one. The homeLeft field is not
 * looked up: it is the root itself, so homeLeft and getRoot() return the same object.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;
import com.github.kr328.main.view.CircleImageView;

public final class HomeLeftBinding implements ViewBinding {
  /**
   * Same object as homeLeft. Its type relies on the root being a NestedScrollView, which bind
   * enforces by casting.
   */
  @NonNull
  private final NestedScrollView rootView;

  @NonNull
  public final CircleImageView homeHead;

  @NonNull
  public final NestedScrollView homeLeft;

  @NonNull
  public final TextView homeLeftAbout;

  @NonNull
  public final TextView homeLeftContact;

  @NonNull
  public final TextView homeLeftInvite;

  @NonNull
  public final TextView homeLeftLogout;

  @NonNull
  public final TextView homeLeftOfficial;

  @NonNull
  public final TextView homeLeftSetting;

  @NonNull
  public final TextView homeLeftShop;

  @NonNull
  public final TextView homeName;

  @NonNull
  public final TextView plan;

  /**
   * Receives the root twice, once as rootView and once as homeLeft, so both fields always refer to
   * one view.
   */
  private HomeLeftBinding(@NonNull NestedScrollView rootView, @NonNull CircleImageView homeHead,
      @NonNull NestedScrollView homeLeft, @NonNull TextView homeLeftAbout,
      @NonNull TextView homeLeftContact, @NonNull TextView homeLeftInvite,
      @NonNull TextView homeLeftLogout, @NonNull TextView homeLeftOfficial,
      @NonNull TextView homeLeftSetting, @NonNull TextView homeLeftShop, @NonNull TextView homeName,
      @NonNull TextView plan) {
    this.rootView = rootView;
    this.homeHead = homeHead;
    this.homeLeft = homeLeft;
    this.homeLeftAbout = homeLeftAbout;
    this.homeLeftContact = homeLeftContact;
    this.homeLeftInvite = homeLeftInvite;
    this.homeLeftLogout = homeLeftLogout;
    this.homeLeftOfficial = homeLeftOfficial;
    this.homeLeftSetting = homeLeftSetting;
    this.homeLeftShop = homeLeftShop;
    this.homeName = homeName;
    this.plan = plan;
  }

  @Override
  @NonNull
  public NestedScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeLeftBinding inflate(@NonNull LayoutInflater inflater) {
    // Leaves the root detached and without container layout params. The caller is responsible for
    // placing it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeLeftBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return the layout root itself, which bind needs; the optional
    // addView then attaches it. When attachToParent is true, parent must be non-null.
    View root = inflater.inflate(R.layout.home_left, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeLeftBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.home_head;
      // Returns null when no descendant carries the id. If a view with the id exists but is not a
      // CircleImageView, the inferred cast throws ClassCastException instead.
      CircleImageView homeHead = ViewBindings.findChildViewById(rootView, id);
      if (homeHead == null) {
        break missingId;
      }

      // The root is used directly rather than searched for, so there is no null check. id still
      // holds R.id.home_head here, but nothing reads it before the next assignment. A root of
      // another class throws ClassCastException at this cast.
      NestedScrollView homeLeft = (NestedScrollView) rootView;

      id = R.id.home_left_about;
      TextView homeLeftAbout = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftAbout == null) {
        break missingId;
      }

      id = R.id.home_left_contact;
      TextView homeLeftContact = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftContact == null) {
        break missingId;
      }

      id = R.id.home_left_invite;
      TextView homeLeftInvite = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftInvite == null) {
        break missingId;
      }

      id = R.id.home_left_logout;
      TextView homeLeftLogout = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftLogout == null) {
        break missingId;
      }

      id = R.id.home_left_official;
      TextView homeLeftOfficial = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftOfficial == null) {
        break missingId;
      }

      id = R.id.home_left_setting;
      TextView homeLeftSetting = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftSetting == null) {
        break missingId;
      }

      id = R.id.home_left_shop;
      TextView homeLeftShop = ViewBindings.findChildViewById(rootView, id);
      if (homeLeftShop == null) {
        break missingId;
      }

      id = R.id.home_name;
      TextView homeName = ViewBindings.findChildViewById(rootView, id);
      if (homeName == null) {
        break missingId;
      }

      id = R.id.plan;
      TextView plan = ViewBindings.findChildViewById(rootView, id);
      if (plan == null) {
        break missingId;
      }

      // Reached only after all ten lookups succeed. The second cast of rootView cannot fail,
      // because the same cast already passed above.
      return new HomeLeftBinding((NestedScrollView) rootView, homeHead, homeLeft, homeLeftAbout,
          homeLeftContact, homeLeftInvite, homeLeftLogout, homeLeftOfficial, homeLeftSetting,
          homeLeftShop, homeName, plan);
    }
    // Example: if only plan is missing, id holds R.id.plan and the message names it, even though
    // the nine lookups before it succeeded.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
