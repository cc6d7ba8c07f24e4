/*
 * Binds the float_suspend_mininize layout: a ConstraintLayout root holding one AppCompatImageView
 * with the id minimize. Inflation goes through bind, which looks that child up. It then either
 * wraps both views in a new binding or throws a NullPointerException naming the missing id.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class FloatSuspendMininizeBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView minimize;

  private FloatSuspendMininizeBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView minimize) {
    this.rootView = rootView;
    this.minimize = minimize;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FloatSuspendMininizeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FloatSuspendMininizeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent is applied afterwards through addView, so the inflater returns the layout
    // root itself; a true flag with a null parent throws.
    View root = inflater.inflate(R.layout.float_suspend_mininize, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FloatSuspendMininizeBinding bind(@NonNull View rootView) {
    int id;
    // With a single lookup the labeled block has one exit to the error path; id is set before the
    // lookup so the message can name it.
    missingId: {
      id = R.id.minimize;
      AppCompatImageView minimize = ViewBindings.findChildViewById(rootView, id);
      if (minimize == null) {
        break missingId;
      }

      // rootView must be the layout's ConstraintLayout; any other view type fails this cast.
      return new FloatSuspendMininizeBinding((ConstraintLayout) rootView, minimize);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
