/*
 * Binds the fragment_switch_over_reading layout to final fields: a LinearLayout root with three
 * TextViews, a RecyclerView and a SwipeRefreshLayout. The inflate overloads create the tree and
 * hand it to bind, which finds all five children by id before the private constructor stores them.
 * A missing child aborts with an exception instead of yielding a partial binding.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dalralia.android.douyina.R;

public final class FragmentSwitchOverReadingBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView btnCaptionNext;

  @NonNull
  public final TextView btnCaptionPrev;

  @NonNull
  public final RecyclerView rvCaption;

  @NonNull
  public final SwipeRefreshLayout swipeCaption;

  @NonNull
  public final TextView tvCaptionPage;

  private FragmentSwitchOverReadingBinding(@NonNull LinearLayout rootView,
      @NonNull TextView btnCaptionNext, @NonNull TextView btnCaptionPrev,
      @NonNull RecyclerView rvCaption, @NonNull SwipeRefreshLayout swipeCaption,
      @NonNull TextView tvCaptionPage) {
    this.rootView = rootView;
    this.btnCaptionNext = btnCaptionNext;
    this.btnCaptionPrev = btnCaptionPrev;
    this.rvCaption = rvCaption;
    this.swipeCaption = swipeCaption;
    this.tvCaptionPage = tvCaptionPage;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  /**
   * Creates a detached tree; with no parent, the root LinearLayout's layout_ attributes are not
   * applied.
   */
  @NonNull
  public static FragmentSwitchOverReadingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  /**
   * attachToRoot is always false here so root stays the LinearLayout that bind expects. Attaching,
   * when requested, happens through addView and needs a non-null parent.
   */
  @NonNull
  public static FragmentSwitchOverReadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_switch_over_reading, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentSwitchOverReadingBinding bind(@NonNull View rootView) {
    int id;
    // Lookups run in field order, each setting id before searching, so the first null breaks out
    // with id naming that view.
    missingId: {
      id = R.id.btn_caption_next;
      TextView btnCaptionNext = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionNext == null) {
        break missingId;
      }

      id = R.id.btn_caption_prev;
      TextView btnCaptionPrev = ViewBindings.findChildViewById(rootView, id);
      if (btnCaptionPrev == null) {
        break missingId;
      }

      id = R.id.rv_caption;
      RecyclerView rvCaption = ViewBindings.findChildViewById(rootView, id);
      if (rvCaption == null) {
        break missingId;
      }

      id = R.id.swipe_caption;
      SwipeRefreshLayout swipeCaption = ViewBindings.findChildViewById(rootView, id);
      if (swipeCaption == null) {
        break missingId;
      }

      id = R.id.tv_caption_page;
      TextView tvCaptionPage = ViewBindings.findChildViewById(rootView, id);
      if (tvCaptionPage == null) {
        break missingId;
      }

      // A root that is not a LinearLayout throws ClassCastException here.
      return new FragmentSwitchOverReadingBinding((LinearLayout) rootView, btnCaptionNext,
          btnCaptionPrev, rvCaption, swipeCaption, tvCaptionPage);
    }
    // Example: without swipe_caption, the message ends with the resource name of
    // R.id.swipe_caption, and tv_caption_page is never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
