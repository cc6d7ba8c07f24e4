/*
 * Binds the item_color_custom layout, whose root is an ImageView, so rootView and itemCustomColor
 * refer to the same view object. There are no children to look up; bind only checks for null and
 * casts.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dalralia.android.douyina.R;

public final class ItemColorCustomBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView itemCustomColor;

  private ItemColorCustomBinding(@NonNull ImageView rootView, @NonNull ImageView itemCustomColor) {
    this.rootView = rootView;
    this.itemCustomColor = itemCustomColor;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemColorCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_color_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorCustomBinding bind(@NonNull View rootView) {
    // Explicit null check, since no lookup would otherwise catch a null root; it throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // A root that is not an ImageView throws ClassCastException here.
    ImageView itemCustomColor = (ImageView) rootView;

    return new ItemColorCustomBinding((ImageView) rootView, itemCustomColor);
  }
}
