/*
 * View binding for the purchase layout. inflate builds the layout, and bind looks up every
 * required child by id, failing as soon as one is missing. The public fields hold the name, the
 * period and pay lists, the coupon entry and couponInfo rows, the price views and the buy button,
 * so the screen reads these fields instead of calling findViewById.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;

public final class ActivityBuySubBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView back;

  @NonNull
  public final TextView buy;

  @NonNull
  public final EditText coupon;

  @NonNull
  public final LinearLayout couponInfo;

  @NonNull
  public final TextView money;

  @NonNull
  public final TextView name;

  @NonNull
  public final ListView pay;

  @NonNull
  public final TextView per;

  @NonNull
  public final ListView period;

  @NonNull
  public final TextView price;

  @NonNull
  public final LinearLayout type;

  @NonNull
  public final TextView useCoupon;

  @NonNull
  public final TextView youhui;

  @NonNull
  public final TextView yue;

  /**
   * Private, so only bind creates a binding, and only after every view has been found.
   */
  private ActivityBuySubBinding(@NonNull LinearLayout rootView, @NonNull TextView back,
      @NonNull TextView buy, @NonNull EditText coupon, @NonNull LinearLayout couponInfo,
      @NonNull TextView money, @NonNull TextView name, @NonNull ListView pay,
      @NonNull TextView per, @NonNull ListView period, @NonNull TextView price,
      @NonNull LinearLayout type, @NonNull TextView useCoupon, @NonNull TextView youhui,
      @NonNull TextView yue) {
    this.rootView = rootView;
    this.back = back;
    this.buy = buy;
    this.coupon = coupon;
    this.couponInfo = couponInfo;
    this.money = money;
    this.name = name;
    this.pay = pay;
    this.per = per;
    this.period = period;
    this.price = price;
    this.type = type;
    this.useCoupon = useCoupon;
    this.youhui = youhui;
    this.yue = yue;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityBuySubBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityBuySubBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates without attaching and adds the root afterwards, so bind always gets the layout root
    // and not the parent that an attaching inflate would return.
    View root = inflater.inflate(R.layout.activity_buy_sub, parent, false);
    if (attachToParent) {
      // parent has to be non-null whenever attachToParent is true, or this call throws.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityBuySubBinding bind(@NonNull View rootView) {
    // Holds the id of the most recent lookup, so the failure message can name the view that was
    // missing.
    int id;
    // Each lookup breaks out of this labelled block at the first missing view, and only a complete
    // set reaches the constructor call. A later lookup never runs once an earlier one fails.
    missingId: {
      id = R.id.back;
      // findChildViewById searches the root's descendants. Its generic result is cast to the
      // local's type, so a view of the wrong class fails with ClassCastException and not with the
      // missing-view message.
      TextView back = ViewBindings.findChildViewById(rootView, id);
      if (back == null) {
        break missingId;
      }

      id = R.id.buy;
      TextView buy = ViewBindings.findChildViewById(rootView, id);
      if (buy == null) {
        break missingId;
      }

      id = R.id.coupon;
      EditText coupon = ViewBindings.findChildViewById(rootView, id);
      if (coupon == null) {
        break missingId;
      }

      id = R.id.coupon_info;
      LinearLayout couponInfo = ViewBindings.findChildViewById(rootView, id);
      if (couponInfo == null) {
        break missingId;
      }

      id = R.id.money;
      TextView money = ViewBindings.findChildViewById(rootView, id);
      if (money == null) {
        break missingId;
      }

      id = R.id.name;
      TextView name = ViewBindings.findChildViewById(rootView, id);
      if (name == null) {
        break missingId;
      }

      id = R.id.pay;
      ListView pay = ViewBindings.findChildViewById(rootView, id);
      if (pay == null) {
        break missingId;
      }

      id = R.id.per;
      TextView per = ViewBindings.findChildViewById(rootView, id);
      if (per == null) {
        break missingId;
      }

      id = R.id.period;
      ListView period = ViewBindings.findChildViewById(rootView, id);
      if (period == null) {
        break missingId;
      }

      id = R.id.price;
      TextView price = ViewBindings.findChildViewById(rootView, id);
      if (price == null) {
        break missingId;
      }

      id = R.id.type;
      LinearLayout type = ViewBindings.findChildViewById(rootView, id);
      if (type == null) {
        break missingId;
      }

      id = R.id.use_coupon;
      TextView useCoupon = ViewBindings.findChildViewById(rootView, id);
      if (useCoupon == null) {
        break missingId;
      }

      id = R.id.youhui;
      TextView youhui = ViewBindings.findChildViewById(rootView, id);
      if (youhui == null) {
        break missingId;
      }

      id = R.id.yue;
      TextView yue = ViewBindings.findChildViewById(rootView, id);
      if (yue == null) {
        break missingId;
      }

      // The cast throws here if the root isn't a LinearLayout, even when every child was found.
      return new ActivityBuySubBinding((LinearLayout) rootView, back, buy, coupon, couponInfo,
          money, name, pay, per, period, price, type, useCoupon, youhui, yue);
    }
    // getResourceName gives the package:type/name form. For example, a missing fourth view reports
    // com.github.kr328.main:id/coupon_info.
    String missingId = rootView.getResources().getResourceName(id);
    // Callers see a missing view as a NullPointerException carrying this message.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
