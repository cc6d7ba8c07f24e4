/*
 * Binds the item_caption_recyclerview layout, a FrameLayout root holding three TextViews, to final
 * fields. Both inflate overloads end in bind, which finds the three children by id and builds the
 * binding only if all exist. Otherwise it throws, naming the first one absent.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class ItemCaptionRecyclerviewBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView tvCaptionContent;

  @NonNull
  public final TextView tvCaptionTime;

  @NonNull
  public final TextView tvSwitch;

  private ItemCaptionRecyclerviewBinding(@NonNull FrameLayout rootView,
      @NonNull TextView tvCaptionContent, @NonNull TextView tvCaptionTime,
      @NonNull TextView tvSwitch) {
    this.rootView = rootView;
    this.tvCaptionContent = tvCaptionContent;
    this.tvCaptionTime = tvCaptionTime;
    this.tvSwitch = tvSwitch;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemCaptionRecyclerviewBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * When a parent is given it only supplies layout params, since attachToRoot is false.
   * attachToParent true then adds the root with addView and requires parent to be non-null.
   */
  @NonNull
  public static ItemCaptionRecyclerviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_caption_recyclerview, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemCaptionRecyclerviewBinding bind(@NonNull View rootView) {
    int id;
    // id is set before each lookup so that, on a null result, breaking out of this labelled block
    // leaves the failing id for the message below.
    missingId: {
      id = R.id.tv_caption_content;
      TextView tvCaptionContent = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionContent == null) {
        break missingId;
      }

      id = R.id.tv_caption_time;
      TextView tvCaptionTime = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionTime == null) {
        break missingId;
      }

      id = R.id.tv_switch;
      TextView tvSwitch = ViewBindings.findChildViewById(rootView, id);
      if (tvSwitch == null) {
        break missingId;
      }

      // A root other than a FrameLayout throws ClassCastException.
      return new ItemCaptionRecyclerviewBinding((FrameLayout) rootView, tvCaptionContent,
          tvCaptionTime, tvSwitch);
    }
    // Example: with tv_caption_time absent, tv_caption_content is found and tv_caption_time fails.
    // The exception then names R.id.tv_caption_time by its resource name, and tv_switch is never
    // searched.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
