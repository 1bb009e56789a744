/*
 * Binds the activity_log_in layout: a FrameLayout root holding two EditText fields, three
 * TextViews and two ImageViews, each kept as a public final field. inflate creates the view tree
 * and hands it to bind, which finds each child by id in a fixed order and builds the binding only
 * when all seven are found. The first missing child stops the search and raises
 * NullPointerException naming that id's resource.
 */
package com.github.kr328.main.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.github.kr328.main.R;

public final class ActivityLogInBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final EditText logEmail;

  @NonNull
  public final TextView logFail;

  @NonNull
  public final TextView logLog;

  @NonNull
  public final EditText logPwd;

  @NonNull
  public final ImageView logQr;

  @NonNull
  public final ImageView logSuc;

  @NonNull
  public final TextView title;

  private ActivityLogInBinding(@NonNull FrameLayout rootView, @NonNull EditText logEmail,
      @NonNull TextView logFail, @NonNull TextView logLog, @NonNull EditText logPwd,
      @NonNull ImageView logQr, @NonNull ImageView logSuc, @NonNull TextView title) {
    this.rootView = rootView;
    this.logEmail = logEmail;
    this.logFail = logFail;
    this.logLog = logLog;
    this.logPwd = logPwd;
    this.logQr = logQr;
    this.logSuc = logSuc;
    this.title = title;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLogInBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated unattached, then added to parent only if requested, so the returned root is the
    // layout itself; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.activity_log_in, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLogInBinding bind(@NonNull View rootView) {
    // id holds the view being looked up, so a missing one can be reported by name.
    int id;
    // Labelled block: any break jumps past the return to the error path below, with id still
    // holding the view that failed.
    missingId: {
      id = R.id.log_email;
      // findChildViewById searches below rootView; a null result means no descendant carries this
      // id.
      EditText logEmail = ViewBindings.findChildViewById(rootView, id);
      if (logEmail == null) {
        break missingId;
      }

      id = R.id.log_fail;
      TextView logFail = ViewBindings.findChildViewById(rootView, id);
      if (logFail == null) {
        break missingId;
      }

      id = R.id.log_log;
      TextView logLog = ViewBindings.findChildViewById(rootView, id);
      if (logLog == null) {
        break missingId;
      }

      id = R.id.log_pwd;
      EditText logPwd = ViewBindings.findChildViewById(rootView, id);
      if (logPwd == null) {
        break missingId;
      }

      id = R.id.log_qr;
      ImageView logQr = ViewBindings.findChildViewById(rootView, id);
      if (logQr == null) {
        break missingId;
      }

      id = R.id.log_suc;
      ImageView logSuc = ViewBindings.findChildViewById(rootView, id);
      if (logSuc == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // Reached only when all seven lookups succeeded; rootView must be a FrameLayout or the cast
      // throws ClassCastException.
      return new ActivityLogInBinding((FrameLayout) rootView, logEmail, logFail, logLog, logPwd,
          logQr, logSuc, title);
    }
    // Turns the numeric id into its resource name, e.g. "<package>:id/log_pwd" when the fourth
    // lookup fails, so the message names the view.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
