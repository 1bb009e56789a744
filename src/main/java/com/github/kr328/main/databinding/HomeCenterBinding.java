/*
 * Gives typed, non-null access to the views of the home_center layout so callers can skip repeated
 * id lookups. A caller either inflates the layout, which builds the view tree and hands its root
 * to bind, or calls bind on a tree that already exists. bind looks up each required child by id in
 * a fixed order and stops at the first one that is missing, throwing with that id's resource name.
 * Otherwise it builds an instance whose fields are all set once and never reassigned.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;
import com.github.kr328.main.view.SignalView;

public final class HomeCenterBinding implements ViewBinding {
  /**
   * Root of the tree, returned by getRoot. bind casts the view it is given to FrameLayout, so a
   * root of any other class fails there with ClassCastException.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView global;

  @NonNull
  public final FrameLayout homePot;

  @NonNull
  public final TextView homeProxy;

  @NonNull
  public final ImageView homeProxyIcon;

  @NonNull
  public final LinearLayout homeProxyLayout;

  @NonNull
  public final SignalView homeSignal;

  @NonNull
  public final FrameLayout homeStartButton;

  @NonNull
  public final ImageView homeStartIcon;

  @NonNull
  public final TextView homeStartStatus;

  @NonNull
  public final TextView homeTitle;

  @NonNull
  public final TextView rule;

  @NonNull
  public final FrameLayout type;

  /**
   * Private, so the only way to get an instance is bind, which passes a found, non-null view for
   * every parameter.
   */
  private HomeCenterBinding(@NonNull FrameLayout rootView, @NonNull TextView global,
      @NonNull FrameLayout homePot, @NonNull TextView homeProxy, @NonNull ImageView homeProxyIcon,
      @NonNull LinearLayout homeProxyLayout, @NonNull SignalView homeSignal,
      @NonNull FrameLayout homeStartButton, @NonNull ImageView homeStartIcon,
      @NonNull TextView homeStartStatus, @NonNull TextView homeTitle, @NonNull TextView rule,
      @NonNull FrameLayout type) {
    this.rootView = rootView;
    this.global = global;
    this.homePot = homePot;
    this.homeProxy = homeProxy;
    this.homeProxyIcon = homeProxyIcon;
    this.homeProxyLayout = homeProxyLayout;
    this.homeSignal = homeSignal;
    this.homeStartButton = homeStartButton;
    this.homeStartIcon = homeStartIcon;
    this.homeStartStatus = homeStartStatus;
    this.homeTitle = homeTitle;
    this.rule = rule;
    this.type = type;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeCenterBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached, so the
    // caller must add it somewhere or set it as content.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeCenterBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating with attach false returns the layout's own root rather than the parent, and bind
    // needs that root. Attaching is then done by hand, so a true attachToParent requires a
    // non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.home_center, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeCenterBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.global;
      // findChildViewById searches the root's descendants and returns null when none has the id.
      // The result type is inferred from the variable, so a view that has this id but a different
      // class throws ClassCastException here instead of breaking.
      TextView global = ViewBindings.findChildViewById(rootView, id);
      if (global == null) {
        break missingId;
      }

      // Example: if home_pot is absent, id now holds R.id.home_pot, the break skips every later
      // lookup, and the global view found above is simply discarded.
      id = R.id.home_pot;
      FrameLayout homePot = ViewBindings.findChildViewById(rootView, id);
      if (homePot == null) {
        break missingId;
      }

      id = R.id.home_proxy;
      TextView homeProxy = ViewBindings.findChildViewById(rootView, id);
      if (homeProxy == null) {
        break missingId;
      }

      id = R.id.home_proxy_icon;
      ImageView homeProxyIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeProxyIcon == null) {
        break missingId;
      }

      id = R.id.home_proxy_layout;
      LinearLayout homeProxyLayout = ViewBindings.findChildViewById(rootView, id);
      if (homeProxyLayout == null) {
        break missingId;
      }

      id = R.id.home_signal;
      SignalView homeSignal = ViewBindings.findChildViewById(rootView, id);
      if (homeSignal == null) {
        break missingId;
      }

      id = R.id.home_start_button;
      FrameLayout homeStartButton = ViewBindings.findChildViewById(rootView, id);
      if (homeStartButton == null) {
        break missingId;
      }

      id = R.id.home_start_icon;
      ImageView homeStartIcon = ViewBindings.findChildViewById(rootView, id);
      if (homeStartIcon == null) {
        break missingId;
      }

      id = R.id.home_start_status;
      TextView homeStartStatus = ViewBindings.findChildViewById(rootView, id);
      if (homeStartStatus == null) {
        break missingId;
      }

      id = R.id.home_title;
      TextView homeTitle = ViewBindings.findChildViewById(rootView, id);
      if (homeTitle == null) {
        break missingId;
      }

      id = R.id.rule;
      TextView rule = ViewBindings.findChildViewById(rootView, id);
      if (rule == null) {
        break missingId;
      }

      id = R.id.type;
      FrameLayout type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      // Reached only when all twelve lookups found a view, which is what lets every field be
      // marked non-null.
      return new HomeCenterBinding((FrameLayout) rootView, global, homePot, homeProxy, homeProxyIcon,
          homeProxyLayout, homeSignal, homeStartButton, homeStartIcon, homeStartStatus, homeTitle,
          rule, type);
    }
    // Reached only through a break, so id is the first missing view. getResourceName turns it into
    // the package:type/entry form used in the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
