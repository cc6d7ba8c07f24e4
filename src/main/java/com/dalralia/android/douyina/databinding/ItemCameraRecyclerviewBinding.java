/*
 * Binds the item_camera_recyclerview layout, whose root is itself an ImageView, so the binding
 * holds that one view twice: as rootView and as itemImageview. inflate creates the view and bind
 * wraps it without any child lookup.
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

public final class ItemCameraRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final ImageView rootView;

  @NonNull
  public final ImageView itemImageview;

  private ItemCameraRecyclerviewBinding(@NonNull ImageView rootView,
      @NonNull ImageView itemImageview) {
    this.rootView = rootView;
    this.itemImageview = itemImageview;
  }

  @Override
  @NonNull
  public ImageView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCameraRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemCameraRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_camera_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCameraRecyclerviewBinding bind(@NonNull View rootView) {
    // With no children to search, the only check is for a null root, which throws
    // NullPointerException with the message rootView.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The root is cast rather than searched: a root that is not an ImageView throws
    // ClassCastException.
    ImageView itemImageview = (ImageView) rootView;

    return new ItemCameraRecyclerviewBinding((ImageView) rootView, itemImageview);
  }
}
