/*
 * Holds the LinearLayout root and four text views of dialog_open_suspend_permission, each found by
 * id once and kept in a final field. Both inflate overloads route through bind, which checks each
 * required child in turn. If a child is missing, bind fails at once and names the first id it
 * could not find, so a caller never receives a binding with a null view. Inflation itself never
 * attaches; when attachment is asked for, it happens through addView before binding.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class DialogOpenSuspendPermissionBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView suspendPermissionTitle;

  @NonNull
  public final TextView tvOpenSuspendPermission;

  @NonNull
  public final TextView tvPermissionTips;

  @NonNull
  public final TextView tvSuspendPermissionCancel;

  private DialogOpenSuspendPermissionBinding(@NonNull LinearLayout rootView,
      @NonNull TextView suspendPermissionTitle, @NonNull TextView tvOpenSuspendPermission,
      @NonNull TextView tvPermissionTips, @NonNull TextView tvSuspendPermissionCancel) {
    this.rootView = rootView;
    this.suspendPermissionTitle = suspendPermissionTitle;
    this.tvOpenSuspendPermission = tvOpenSuspendPermission;
    this.tvPermissionTips = tvPermissionTips;
    this.tvSuspendPermissionCancel = tvSuspendPermissionCancel;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DialogOpenSuspendPermissionBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static DialogOpenSuspendPermissionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The flag given to the inflater is false even when attaching, so it returns the layout's own
    // root rather than the parent; the parent still supplies layout parameters.
    View root = inflater.inflate(R.layout.dialog_open_suspend_permission, parent, false);
    if (attachToParent) {
      // parent must be non-null when attachToParent is true, or this line throws a
      // NullPointerException.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DialogOpenSuspendPermissionBinding bind(@NonNull View rootView) {
    // Each lookup records its id so the failure below can name the missing view.
    int id;
    // The labeled block lets any failed lookup jump past the constructor with id still naming the
    // missing view. For example, if tv_permission_tips is absent, the first two lookups succeed
    // and the exception names tv_permission_tips.
    missingId: {
      id = R.id.suspend_permission_title;
      TextView suspendPermissionTitle = ViewBindings.findChildViewById(rootView, id);
      if (suspendPermissionTitle == null) {
        break missingId;
      }

      id = R.id.tv_open_suspend_permission;
      TextView tvOpenSuspendPermission = ViewBindings.findChildViewById(rootView, id);
      if (tvOpenSuspendPermission == null) {
        break missingId;
      }

      id = R.id.tv_permission_tips;
      TextView tvPermissionTips = ViewBindings.findChildViewById(rootView, id);
      if (tvPermissionTips == null) {
        break missingId;
      }

      id = R.id.tv_suspend_permission_cancel;
      TextView tvSuspendPermissionCancel = ViewBindings.findChildViewById(rootView, id);
      if (tvSuspendPermissionCancel == null) {
        break missingId;
      }

      // rootView must be a LinearLayout; any other root type throws a ClassCastException here.
      return new DialogOpenSuspendPermissionBinding((LinearLayout) rootView,
          suspendPermissionTitle, tvOpenSuspendPermission, tvPermissionTips,
          tvSuspendPermissionCancel);
    }
    // getResourceName turns the numeric id into its package:type/name form for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
