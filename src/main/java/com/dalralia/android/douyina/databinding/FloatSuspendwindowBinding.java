/*
 * Static factories create or attach to the float_suspendwindow layout and return the concrete
 * subclass built by the data-binding runtime. Overloads without a component argument forward the
 * default component to their deprecated counterparts. Those counterparts pass the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind. The protected constructor is the only
 * place views reach the public fields, so callers see exactly the views the subclass found and
 * cast.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;
import com.dalralia.prompt.tici.widget.CustomRecyclerView;
import com.dalralia.prompt.tici.widget.FrameView;
import com.dalralia.prompt.tici.widget.MirrorTextView;
import com.dalralia.prompt.tici.widget.ScaleImage;

/**
 * Binding for float_suspendwindow with 22 view fields, each set once in the constructor. Several
 * fields use widgets from com.dalralia.prompt.tici.widget, so the casts in the subclass must match
 * the types the layout declares.
 */
public abstract class FloatSuspendwindowBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout bottomControl;

  @NonNull
  public final RelativeLayout clFloatContainer;

  /**
   * Holds the layout root; the subclass fills it from slot 0 of its binding array rather than from
   * an id lookup.
   */
  @NonNull
  public final FrameLayout clFloatRootview;

  @NonNull
  public final FrameView frameview;

  @NonNull
  public final GridLayout gridlayoutControl;

  @NonNull
  public final ImageView ivCheckMoudle;

  @NonNull
  public final ImageView ivFloatCamera;

  @NonNull
  public final ImageView ivFloatClose;

  @NonNull
  public final ScaleImage ivFloatDrag;

  @NonNull
  public final ImageView ivFloatEye;

  @NonNull
  public final ImageView ivFloatHorizontal;

  @NonNull
  public final ImageView ivFloatPlayPause;

  @NonNull
  public final ImageView ivFloatRestart;

  @NonNull
  public final ImageView ivFloatSetting;

  @NonNull
  public final LinearLayout layoutContent;

  @NonNull
  public final NestedScrollView nestedscrollview;

  /**
   * Typed only as View, so a caller needing a more specific type must cast it.
   */
  @NonNull
  public final View readingAreaView;

  @NonNull
  public final ImageView referenceline;

  @NonNull
  public final CustomRecyclerView rvCamera;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final MirrorTextView tvText;

  @NonNull
  public final TextView tvToast;

  /**
   * Parameters follow field order, which differs from the slot order in the subclass. For example,
   * bottomControl comes first here but reads slot 13, and clFloatRootview is third but reads slot
   * 0.
   */
  protected FloatSuspendwindowBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout bottomControl, RelativeLayout clFloatContainer,
      FrameLayout clFloatRootview, FrameView frameview, GridLayout gridlayoutControl,
      ImageView ivCheckMoudle, ImageView ivFloatCamera, ImageView ivFloatClose,
      ScaleImage ivFloatDrag, ImageView ivFloatEye, ImageView ivFloatHorizontal,
      ImageView ivFloatPlayPause, ImageView ivFloatRestart, ImageView ivFloatSetting,
      LinearLayout layoutContent, NestedScrollView nestedscrollview, View readingAreaView,
      ImageView referenceline, CustomRecyclerView rvCamera, TextView tvCountdown, MirrorTextView tvText,
      TextView tvToast) {
    super(_bindingComponent, _root, _localFieldCount);
    this.bottomControl = bottomControl;
    this.clFloatContainer = clFloatContainer;
    this.clFloatRootview = clFloatRootview;
    this.frameview = frameview;
    this.gridlayoutControl = gridlayoutControl;
    this.ivCheckMoudle = ivCheckMoudle;
    this.ivFloatCamera = ivFloatCamera;
    this.ivFloatClose = ivFloatClose;
    this.ivFloatDrag = ivFloatDrag;
    this.ivFloatEye = ivFloatEye;
    this.ivFloatHorizontal = ivFloatHorizontal;
    this.ivFloatPlayPause = ivFloatPlayPause;
    this.ivFloatRestart = ivFloatRestart;
    this.ivFloatSetting = ivFloatSetting;
    this.layoutContent = layoutContent;
    this.nestedscrollview = nestedscrollview;
    this.readingAreaView = readingAreaView;
    this.referenceline = referenceline;
    this.rvCamera = rvCamera;
    this.tvCountdown = tvCountdown;
    this.tvText = tvText;
    this.tvToast = tvToast;
  }

  @NonNull
  public static FloatSuspendwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FloatSuspendwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged; with attachToRoot false the inflated layout
    // is not added to root.
    return ViewDataBinding.<FloatSuspendwindowBinding>inflateInternal(inflater, R.layout.float_suspendwindow, root, attachToRoot, component);
  }

  @NonNull
  public static FloatSuspendwindowBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FloatSuspendwindowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag give an unattached view with no layout parameters from
    // a parent.
    return ViewDataBinding.<FloatSuspendwindowBinding>inflateInternal(inflater, R.layout.float_suspendwindow, null, false, component);
  }

  public static FloatSuspendwindowBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FloatSuspendwindowBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from float_suspendwindow, since the base bind
    // picks the binding by that layout id.
    return (FloatSuspendwindowBinding)bind(component, view, R.layout.float_suspendwindow);
  }
}
