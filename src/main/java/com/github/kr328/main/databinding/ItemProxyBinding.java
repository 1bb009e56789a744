/*
 * Binds the item_proxy layout to typed fields for four child views. inflate builds the tree and
 * passes its root to bind, or bind can wrap a tree the caller already has. bind checks the
 * children in order, item, item_icon, item_name, item_signal, and throws at the first one absent.
 * Otherwise it returns an instance with every field non-null.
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

public final class ItemProxyBinding implements ViewBinding {
  /**
   * Root returned by getRoot. bind casts the given view to FrameLayout, so any other root class
   * throws ClassCastException there.
   */
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final LinearLayout item;

  @NonNull
  public final ImageView itemIcon;

  @NonNull
  public final TextView itemName;

  @NonNull
  public final SignalView itemSignal;

  /**
   * Private. bind is the only caller, and it passes only views it has already checked for null.
   */
  private ItemProxyBinding(@NonNull FrameLayout rootView, @NonNull LinearLayout item,
      @NonNull ImageView itemIcon, @NonNull TextView itemName, @NonNull SignalView itemSignal) {
    this.rootView = rootView;
    this.item = item;
    this.itemIcon = itemIcon;
    this.itemName = itemName;
    this.itemSignal = itemSignal;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemProxyBinding inflate(@NonNull LayoutInflater inflater) {
    // Without a parent, the root is created detached and without container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemProxyBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attach false makes inflate return this layout's root rather than the parent, so bind always
    // gets the right view. Attaching is done by hand afterwards, and a true attachToParent with a
    // null parent makes addView throw.
    View root = inflater.inflate(R.layout.item_proxy, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemProxyBinding bind(@NonNull View rootView) {
    // Each lookup records its id so a missing view can be reported after the block.
    int id;
    missingId: {
      id = R.id.item;
      LinearLayout item = ViewBindings.findChildViewById(rootView, id);
      if (item == null) {
        break missingId;
      }

      id = R.id.item_icon;
      ImageView itemIcon = ViewBindings.findChildViewById(rootView, id);
      if (itemIcon == null) {
        break missingId;
      }

      id = R.id.item_name;
      TextView itemName = ViewBindings.findChildViewById(rootView, id);
      if (itemName == null) {
        break missingId;
      }

      id = R.id.item_signal;
      // A view with this id that is not a SignalView throws ClassCastException here instead of
      // reaching the null check.
      SignalView itemSignal = ViewBindings.findChildViewById(rootView, id);
      if (itemSignal == null) {
        break missingId;
      }

      // Only reached when all four lookups succeeded.
      return new ItemProxyBinding((FrameLayout) rootView, item, itemIcon, itemName, itemSignal);
    }
    // id is the failing lookup. For example, if only item_signal is missing, the message names
    // item_signal even though the other three views were found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
