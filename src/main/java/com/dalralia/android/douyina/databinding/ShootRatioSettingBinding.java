/*
 * Gives typed access to the seven views with ids in shoot_ratio_setting, held in final fields that
 * the constructor sets once. The field names drop the underscores of the ids, so ratio169 is the
 * view with id ratio_16_9 and ratioFull is ratio_full. The subclass passes the views by position
 * in the order the fields are declared, and the constructor parameters repeat that order. Every
 * inflate and bind overload goes through ViewDataBinding with R.layout.shoot_ratio_setting.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

/**
 * Base for shoot_ratio_setting: a close icon, five ratio images (each tagged with its ratio number)
 * and the mirror switch.
 */
public abstract class ShootRatioSettingBinding extends ViewDataBinding {
  /**
   * The only SwitchCompat here, so its checked state is held by the widget itself; it comes from
   * slot 7.
   */
  @NonNull
  public final SwitchCompat btnOpenMirror;

  @NonNull
  public final ImageView ivClose;

  /**
   * ratio11 through ratioFull are plain ImageViews, and this binding attaches no click handling to
   * them.
   */
  @NonNull
  public final ImageView ratio11;

  @NonNull
  public final ImageView ratio169;

  @NonNull
  public final ImageView ratio34;

  @NonNull
  public final ImageView ratio916;

  @NonNull
  public final ImageView ratioFull;

  /**
   * The parameter order must match the subclass's argument order, with btnOpenMirror first and
   * ratioFull last. _localFieldCount is 0 because nothing is observed.
   */
  protected ShootRatioSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      SwitchCompat btnOpenMirror, ImageView ivClose, ImageView ratio11, ImageView ratio169,
      ImageView ratio34, ImageView ratio916, ImageView ratioFull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.btnOpenMirror = btnOpenMirror;
    this.ivClose = ivClose;
    this.ratio11 = ratio11;
    this.ratio169 = ratio169;
    this.ratio34 = ratio34;
    this.ratio916 = ratio916;
    this.ratioFull = ratioFull;
  }

  @NonNull
  public static ShootRatioSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootRatioSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout against root and attaches the view only when attachToRoot is true.
    return ViewDataBinding.<ShootRatioSettingBinding>inflateInternal(inflater, R.layout.shoot_ratio_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ShootRatioSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootRatioSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the view is inflated detached.
    return ViewDataBinding.<ShootRatioSettingBinding>inflateInternal(inflater, R.layout.shoot_ratio_setting, null, false, component);
  }

  @NonNull
  public static ShootRatioSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootRatioSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout. The cast assumes the
    // mapper recognises the layout id.
    return (ShootRatioSettingBinding)bind(component, view, R.layout.shoot_ratio_setting);
  }
}
