/*
 * Exposes the three text views of the dialog_delete_back layout as public final fields, with
 * static entry points that either inflate that layout or attach to a view already inflated from
 * it. Each inflate or bind overload without a component argument passes the default data-binding
 * component to its deprecated counterpart. That counterpart hands the layout id to
 * ViewDataBinding.inflateInternal or ViewDataBinding.bind, and the runtime returns the concrete
 * subclass. The subclass supplies the views through the protected constructor.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

public abstract class DialogDeleteBackBinding extends ViewDataBinding {
  @NonNull
  public final TextView tvDeleteVideo;

  @NonNull
  public final TextView tvPermissionTips;

  @NonNull
  public final TextView tvSaveVideo;

  /**
   * The fields are set only here; the subclass passes in views it has already found and cast, so
   * each argument must match the declared field type.
   */
  protected DialogDeleteBackBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView tvDeleteVideo, TextView tvPermissionTips, TextView tvSaveVideo) {
    super(_bindingComponent, _root, _localFieldCount);
    this.tvDeleteVideo = tvDeleteVideo;
    this.tvPermissionTips = tvPermissionTips;
    this.tvSaveVideo = tvSaveVideo;
  }

  @NonNull
  public static DialogDeleteBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDeleteBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot are passed straight through, so with attachToRoot false the inflated
    // layout is not added to root.
    return ViewDataBinding.<DialogDeleteBackBinding>inflateInternal(inflater, R.layout.dialog_delete_back, root, attachToRoot, component);
  }

  @NonNull
  public static DialogDeleteBackBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static DialogDeleteBackBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent and a false attach flag give an unattached view that gets no layout parameters
    // from a parent.
    return ViewDataBinding.<DialogDeleteBackBinding>inflateInternal(inflater, R.layout.dialog_delete_back, null, false, component);
  }

  public static DialogDeleteBackBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static DialogDeleteBackBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only when view was inflated from dialog_delete_back, because the base bind
    // picks the binding by that layout id.
    return (DialogDeleteBackBinding)bind(component, view, R.layout.dialog_delete_back);
  }
}
