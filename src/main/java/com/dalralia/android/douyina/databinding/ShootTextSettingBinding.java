/*
 * Gives typed access to the six views with ids in shoot_text_setting, held in final fields that
 * the constructor sets once. The subclass casts each view from a slot of its bindings array and
 * passes them in the order the fields are declared. A new view needs a field, a constructor
 * parameter and a matching argument in the subclass. Every inflate and bind overload goes through
 * ViewDataBinding with R.layout.shoot_text_setting, and the overloads without a component use
 * DataBindingUtil's default.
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
import androidx.recyclerview.widget.RecyclerView;

import com.dalralia.android.douyina.R;

/**
 * Base for shoot_text_setting: a close icon, text size and speed seek bars with their labels, and
 * the text colour list.
 */
public abstract class ShootTextSettingBinding extends ViewDataBinding {
  /**
   * The close icon, taken from slot 1.
   */
  @NonNull
  public final ImageView ivClose;

  /**
   * The text colour list from slot 6. This binding sets no adapter or layout manager on it.
   */
  @NonNull
  public final RecyclerView rvTextcolors;

  /**
   * seekbarPlayspeed comes from slot 5 and seekbarTextsize from slot 3. Each has a label,
   * tvPlayspeed in slot 4 and tvTextsize in slot 2.
   */
  @NonNull
  public final SeekBar seekbarPlayspeed;

  @NonNull
  public final SeekBar seekbarTextsize;

  @NonNull
  public final TextView tvPlayspeed;

  @NonNull
  public final TextView tvTextsize;

  /**
   * The parameter order ivClose, rvTextcolors, seekbarPlayspeed, seekbarTextsize, tvPlayspeed,
   * tvTextsize must match the subclass's arguments.
   */
  protected ShootTextSettingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivClose, RecyclerView rvTextcolors, SeekBar seekbarPlayspeed,
      SeekBar seekbarTextsize, TextView tvPlayspeed, TextView tvTextsize) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivClose = ivClose;
    this.rvTextcolors = rvTextcolors;
    this.seekbarPlayspeed = seekbarPlayspeed;
    this.seekbarTextsize = seekbarTextsize;
    this.tvPlayspeed = tvPlayspeed;
    this.tvTextsize = tvTextsize;
  }

  @NonNull
  public static ShootTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Inflates the layout against root and attaches the view only when attachToRoot is true.
    return ViewDataBinding.<ShootTextSettingBinding>inflateInternal(inflater, R.layout.shoot_text_setting, root, attachToRoot, component);
  }

  @NonNull
  public static ShootTextSettingBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootTextSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the returned root view is detached.
    return ViewDataBinding.<ShootTextSettingBinding>inflateInternal(inflater, R.layout.shoot_text_setting, null, false, component);
  }

  @NonNull
  public static ShootTextSettingBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ShootTextSettingBinding bind(@NonNull View view, @Nullable Object component) {
    // Returns the binding for a view already inflated from this layout. The cast assumes the
    // mapper recognises R.layout.shoot_text_setting.
    return (ShootTextSettingBinding)bind(component, view, R.layout.shoot_text_setting);
  }
}
