/*
 * Declares typed view fields for the prompt board content layout: a scroll container with mirrored
 * text, a reference line, countdown and toast labels, a play icon, a highlight overlay, and a
 * control bar holding back, toggle, orientation and setting buttons. The class is abstract. Its
 * static inflate and bind methods hand off to ViewDataBinding, which returns the binding
 * registered for R.layout.prompt_board_content, and that binding fills these fields through the
 * protected constructor. Overloads without a component argument pass
 * DataBindingUtil.getDefaultComponent(), so each path ends in one of the deprecated component
 * overloads.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.widget.NestedScrollView;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;
import com.dalralia.prompt.tici.widget.HeightLightView;
import com.dalralia.prompt.tici.widget.MirrorTextView;

public abstract class PromptBoardContentBinding extends ViewDataBinding {
  @NonNull
  public final ImageView btnHorizonal;

  @NonNull
  public final ImageView btnVertical;

  @NonNull
  public final ImageView iconBack;

  @NonNull
  public final ImageView iconSetting;

  @NonNull
  public final ImageView ivContentPlay;

  @NonNull
  public final RelativeLayout layoutControl;

  @NonNull
  public final NestedScrollView nestedscrollview;

  @NonNull
  public final ImageView referenceline;

  @NonNull
  public final MirrorTextView textcontext;

  @NonNull
  public final RelativeLayout toogle;

  @NonNull
  public final TextView tvCountdown;

  @NonNull
  public final TextView tvToast;

  @NonNull
  public final HeightLightView viewHeightlight;

  /**
   * _localFieldCount is the number of observable fields the concrete binding tracks. The view
   * arguments must arrive in this exact order, because the concrete class passes them positionally
   * from its bindings array.
   */
  protected PromptBoardContentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView btnHorizonal, ImageView btnVertical, ImageView iconBack, ImageView iconSetting,
      ImageView ivContentPlay, RelativeLayout layoutControl, NestedScrollView nestedscrollview,
      ImageView referenceline, MirrorTextView textcontext, RelativeLayout toogle, TextView tvCountdown,
      TextView tvToast, HeightLightView viewHeightlight) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnHorizonal = btnHorizonal;
    this.btnVertical = btnVertical;
    this.iconBack = iconBack;
    this.iconSetting = iconSetting;
    this.ivContentPlay = ivContentPlay;
    this.layoutControl = layoutControl;
    this.nestedscrollview = nestedscrollview;
    this.referenceline = referenceline;
    this.textcontext = textcontext;
    this.toogle = toogle;
    this.tvCountdown = tvCountdown;
    this.tvToast = tvToast;
    this.viewHeightlight = viewHeightlight;
  }

  @NonNull
  public static PromptBoardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates the layout and returns its binding; when attachToRoot is true, the
    // inflated view is also added to root.
    return ViewDataBinding.<PromptBoardContentBinding>inflateInternal(inflater, R.layout.prompt_board_content, root, attachToRoot, component);
  }

  @NonNull
  public static PromptBoardContentBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardContentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The same as the three-argument form with no parent and no attach, so the root's layout
    // params are not resolved against any container.
    return ViewDataBinding.<PromptBoardContentBinding>inflateInternal(inflater, R.layout.prompt_board_content, null, false, component);
  }

  @NonNull
  public static PromptBoardContentBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static PromptBoardContentBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(component, view, layoutId) returns the binding for this layout id; the
    // cast depends on the view having been inflated from prompt_board_content.
    return (PromptBoardContentBinding)bind(component, view, R.layout.prompt_board_content);
  }
}
