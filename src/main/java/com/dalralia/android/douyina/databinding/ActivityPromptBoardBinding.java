/*
 * Gives typed access to the activity_prompt_board layout. The constructor takes the root
 * DrawerLayout and the bindings of its two included layouts. Every inflate and bind overload ends
 * in ViewDataBinding with R.layout.activity_prompt_board, which returns the concrete subclass. The
 * overloads without a component fetch DataBindingUtil's default component and pass it to the
 * deprecated overloads that take one.
 */
package com.dalralia.android.douyina.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.drawerlayout.widget.DrawerLayout;

import com.dalralia.android.douyina.R;

/**
 * Base for activity_prompt_board: the DrawerLayout root with the board content and its settings
 * drawer as included bindings.
 */
public abstract class ActivityPromptBoardBinding extends ViewDataBinding {
  /**
   * The layout root, which the subclass takes from binding slot 0.
   */
  @NonNull
  public final DrawerLayout drawerLayout;

  /**
   * The binding of the included prompt_board_content layout, which the subclass takes from slot 1
   * when it maps the root.
   */
  @NonNull
  public final PromptBoardContentBinding layoutContent;

  /**
   * The binding of the included prompt_board_setting layout, taken from slot 2.
   */
  @NonNull
  public final PromptBoardSettingBinding layoutSetting;

  /**
   * _localFieldCount is the number of observed fields the binding tracks, and the subclass passes
   * 0. Each later argument is stored as it is.
   */
  protected ActivityPromptBoardBinding(Object _bindingComponent, View _root, int _localFieldCount,
      DrawerLayout drawerLayout, PromptBoardContentBinding layoutContent,
      PromptBoardSettingBinding layoutSetting) {
    super(_bindingComponent, _root, _localFieldCount);
    this.drawerLayout = drawerLayout;
    this.layoutContent = layoutContent;
    this.layoutSetting = layoutSetting;
  }

  @NonNull
  public static ActivityPromptBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Adds the default component so callers do not have to pass one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPromptBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // root and attachToRoot go to the LayoutInflater unchanged. With attachToRoot false, root
    // still supplies layout parameters, but the new view is not added to it.
    return ViewDataBinding.<ActivityPromptBoardBinding>inflateInternal(inflater, R.layout.activity_prompt_board, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityPromptBoardBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPromptBoardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // There is no parent, so the view comes back detached and without a parent's layout
    // parameters.
    return ViewDataBinding.<ActivityPromptBoardBinding>inflateInternal(inflater, R.layout.activity_prompt_board, null, false, component);
  }

  @NonNull
  public static ActivityPromptBoardBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ActivityPromptBoardBinding bind(@NonNull View view, @Nullable Object component) {
    // Use this for a view already inflated from this layout. The cast assumes the mapper returns
    // this layout's binding for the id.
    return (ActivityPromptBoardBinding)bind(component, view, R.layout.activity_prompt_board);
  }
}
