/*
 * Exposes six views of float_suspend_setting as public final fields set by the protected
 * constructor: a FrameLayout container, a close ImageView, a TabLayout and three TabItems. Static
 * inflate and bind overloads without a component pass the default data-binding component on to the
 * deprecated overloads. Those call ViewDataBinding.inflateInternal or ViewDataBinding.bind with
 * this layout id. The runtime returns the concrete subclass, which finds and casts the views
 * before handing them here.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;
import com.google.android.material.tabs.TabItem;
import com.google.android.material.tabs.TabLayout;

public abstract class FloatSuspendSettingBinding extends ViewDataBinding {
  @NonNull
  public final FrameLayout framelayout;

  @NonNull
  public final ImageView ivSettingClose;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TabItem tabitem1;

  @NonNull
  public final TabItem tabitem2;

  @NonNull
  public final TabItem tabitem3;

  /**
   * Parameters arrive in field order, not in the order the layout lists the views, so the subclass
   * must pick each one from the matching array slot.
   */
  protected FloatSuspendSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      FrameLayout framelayout, ImageView ivSettingClose, TabLayout tabLayout, TabItem tabitem1,
      TabItem tabitem2, TabItem tabitem3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.framelayout = framelayout;
    this.ivSettingClose = ivSettingClose;
    this.tabLayout = tabLayout;
    this.tabitem1 = tabitem1;
    this.tabitem2 = tabitem2;
    this.tabitem3 = tabitem3;
  }

  @NonNull
  public static FloatSuspendSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FloatSuspendSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are forwarded unchanged; with attachToRoot false the layout is
    // inflated but not added to root.
    return ViewDataBinding.<FloatSuspendSettingBinding>inflateInternal(inflater, R.layout.float_suspend_setting, root, attachToRoot, component);
  }

  @NonNull
  public static FloatSuspendSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static FloatSuspendSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag give an unattached view with no parent layout
    // parameters.
    return ViewDataBinding.<FloatSuspendSettingBinding>inflateInternal(inflater, R.layout.float_suspend_setting, null, false, component);
  }

  public static FloatSuspendSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static FloatSuspendSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only for a view inflated from float_suspend_setting.
    return (FloatSuspendSettingBinding)bind(component, view, R.layout.float_suspend_setting);
  }
}
