/*
 * Wraps the privacy dialog layout as a typed holder: a LinearLayout root with a banner image and
 * title, content, agree and not-now text views. Callers either inflate the layout, and every
 * inflate path ends in bind, or pass an already inflated view straight to bind. bind looks up each
 * child by id and builds the holder only when all five are found. All fields are final, so the
 * views a holder exposes never change after bind returns.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class PrivacyDialogLayoutBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView privacyBanner;

  @NonNull
  public final TextView privacyPolicyAgree;

  @NonNull
  public final TextView privacyPolicyContent;

  @NonNull
  public final TextView privacyPolicyNotnow;

  @NonNull
  public final TextView privacyPolicyTitle;

  private PrivacyDialogLayoutBinding(@NonNull LinearLayout rootView,
      @NonNull ImageView privacyBanner, @NonNull TextView privacyPolicyAgree,
      @NonNull TextView privacyPolicyContent, @NonNull TextView privacyPolicyNotnow,
      @NonNull TextView privacyPolicyTitle) {
    this.rootView = rootView;
    this.privacyBanner = privacyBanner;
    this.privacyPolicyAgree = privacyPolicyAgree;
    this.privacyPolicyContent = privacyPolicyContent;
    this.privacyPolicyNotnow = privacyPolicyNotnow;
    this.privacyPolicyTitle = privacyPolicyTitle;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Passes a null parent, so the root's XML layout params are not resolved against any container
   * and the view is returned detached.
   */
  @NonNull
  public static PrivacyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static PrivacyDialogLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attachToRoot false even when attaching, so the parent only supplies layout
    // params and the add happens below. Passing attachToParent true requires a non-null parent,
    // because addView is called on it.
    View root = inflater.inflate(R.layout.privacy_dialog_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static PrivacyDialogLayoutBinding bind(@NonNull View rootView) {
    // Each lookup records its id first so a missing view can be reported by name.
    int id;
    // The labeled block lets any failed lookup jump to the error path with id still holding the
    // missing view's id. Falling through to the return means all five views were found.
    missingId: {
      id = R.id.privacy_banner;
      ImageView privacyBanner = ViewBindings.findChildViewById(rootView, id);
      if (privacyBanner == null) {
        break missingId;
      }

      id = R.id.privacy_policy_agree;
      TextView privacyPolicyAgree = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyAgree == null) {
        break missingId;
      }

      id = R.id.privacy_policy_content;
      TextView privacyPolicyContent = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyContent == null) {
        break missingId;
      }

      id = R.id.privacy_policy_notnow;
      TextView privacyPolicyNotnow = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyNotnow == null) {
        break missingId;
      }

      id = R.id.privacy_policy_title;
      TextView privacyPolicyTitle = ViewBindings.findChildViewById(rootView, id);
      if (privacyPolicyTitle == null) {
        break missingId;
      }

      // The cast assumes the layout's root is a LinearLayout; a root of any other type throws
      // ClassCastException here.
      return new PrivacyDialogLayoutBinding((LinearLayout) rootView, privacyBanner,
          privacyPolicyAgree, privacyPolicyContent, privacyPolicyNotnow, privacyPolicyTitle);
    }
    // Only the first missing view in lookup order (banner, agree, content, not-now, title) is
    // reported, even when several are absent. getResourceName turns the numeric id into its full
    // resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
