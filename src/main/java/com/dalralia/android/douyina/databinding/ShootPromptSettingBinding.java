/*
 * Declares typed view fields for the shoot prompt settings panel: a close icon, three seek bars
 * for left-right position, top position and alpha, and their three labels. The class is abstract.
 * Its static inflate and bind methods hand off to ViewDataBinding, which returns the binding
 * registered for R.layout.shoot_prompt_setting and fills these fields through the protected
 * constructor. Overloads without a component pass DataBindingUtil.getDefaultComponent() and
 * forward to the deprecated component overloads.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

public abstract class ShootPromptSettingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView ivClose;

  @NonNull
  public final SeekBar seekbarAdjustLeftRight;

  @NonNull
  public final SeekBar seekbarAdjustTop;

  @NonNull
  public final SeekBar seekbarAlpha;

  @NonNull
  public final TextView tvAdjust2;

  @NonNull
  public final TextView tvAdjust3;

  @NonNull
  public final TextView tvAlpha;

  /**
   * The three SeekBar and three TextView parameters are assigned positionally. A subclass must
   * pass them in this order, or seek bars and labels swap fields with no cast error.
   */
  protected ShootPromptSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, SeekBar seekbarAdjustLeftRight, SeekBar seekbarAdjustTop,
      SeekBar seekbarAlpha, TextView tvAdjust2, TextView tvAdjust3, TextView tvAlpha) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.seekbarAdjustLeftRight = seekbarAdjustLeftRight;
    this.seekbarAdjustTop = seekbarAdjustTop;
    this.seekbarAlpha = seekbarAlpha;
    this.tvAdjust2 = tvAdjust2;
    this.tvAdjust3 = tvAdjust3;
    this.tvAlpha = tvAlpha;
  }

  @NonNull
  public static ShootPromptSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootPromptSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // inflateInternal inflates shoot_prompt_setting and returns its binding; when attachToRoot is
    // true, the view is also added to root, so root must then be non-null.
    return ViewDataBinding.<ShootPromptSettingBinding>inflateInternal(inflater, R.layout.shoot_prompt_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ShootPromptSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootPromptSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passes null and false, so the view comes back detached, with its root layout params not
    // resolved against any container.
    return ViewDataBinding.<ShootPromptSettingBinding>inflateInternal(inflater, R.layout.shoot_prompt_setting, null, false, component);
  }

  @NonNull
  public static ShootPromptSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootPromptSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The inherited bind(component, view, layoutId) returns the binding for this layout id; the
    // cast depends on the view having been inflated from shoot_prompt_setting.
    return (ShootPromptSettingBinding)bind(component, view, R.layout.shoot_prompt_setting);
  }
}
