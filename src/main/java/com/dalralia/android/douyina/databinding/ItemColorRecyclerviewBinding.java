/*
 * Binds the item_color_recyclerview layout, a RelativeLayout root holding a RadiuImageView and an
 * ImageView, to final fields. Inflation through either overload ends in bind. bind looks up both
 * children by id and calls the private constructor only when both are found.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;
import com.dalralia.prompt.tici.widget.RadiuImageView;

public final class ItemColorRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RadiuImageView itemBlockcolor;

  @NonNull
  public final ImageView ivColorChecked;

  private ItemColorRecyclerviewBinding(@NonNull RelativeLayout rootView,
      @NonNull RadiuImageView itemBlockcolor, @NonNull ImageView ivColorChecked) {
    this.rootView = rootView;
    this.itemBlockcolor = itemBlockcolor;
    this.ivColorChecked = ivColorChecked;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemColorRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is fixed at false so root is the inflated RelativeLayout. attachToParent true
   * attaches it via addView and needs a non-null parent.
   */
  @NonNull
  public static ItemColorRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_color_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemColorRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.item_blockcolor;
      // The view is found by id like any other; if the view with id item_blockcolor is not a
      // RadiuImageView, this assignment fails with ClassCastException.
      RadiuImageView itemBlockcolor = ViewBindings.findChildViewById(rootView, id);
      if (itemBlockcolor == null) {
        break missingId;
      }

      id = R.id.iv_color_checked;
      ImageView ivColorChecked = ViewBindings.findChildViewById(rootView, id);
      if (ivColorChecked == null) {
        break missingId;
      }

      return new ItemColorRecyclerviewBinding((RelativeLayout) rootView, itemBlockcolor,
          ivColorChecked);
    }
    // Example: if iv_color_checked is missing, the NullPointerException names
    // R.id.iv_color_checked. If item_blockcolor is missing instead, the second lookup never runs.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
