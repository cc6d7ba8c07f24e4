/*
 * Concrete binding for float_suspend_setting, which declares no variables. The constructor
 * collects the layout's views into a seven-slot array keyed by the id table, passes six of them to
 * the parent and keeps the root LinearLayout itself. A single dirty-flag long, read and written
 * under the instance lock, tracks whether a rebind is pending; executeBindings just clears it.
 */
package com.dalralia.android.douyina.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

public class FloatSuspendSettingBindingImpl extends FloatSuspendSettingBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Slots 1 to 6 follow these ids; slot 0 is kept for the root, which is found without an entry
    // here.
    sViewsWithIds.put(R.id.iv_setting_close, 1);
    sViewsWithIds.put(R.id.tab_layout, 2);
    sViewsWithIds.put(R.id.tabitem1, 3);
    sViewsWithIds.put(R.id.tabitem2, 4);
    sViewsWithIds.put(R.id.tabitem3, 5);
    sViewsWithIds.put(R.id.framelayout, 6);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public FloatSuspendSettingBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 7 is the root plus the six mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 7, sIncludes, sViewsWithIds));
  }
  private FloatSuspendSettingBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Slot 6 is passed first because the parent takes framelayout before the close icon and the
    // tabs; a wrong index here would fail a cast or bind the wrong view.
    super(bindingComponent, root, 0
      , (android.widget.FrameLayout) bindings[6]
      , (android.widget.ImageView) bindings[1]
      , (com.google.android.material.tabs.TabLayout) bindings[2]
      , (com.google.android.material.tabs.TabItem) bindings[3]
      , (com.google.android.material.tabs.TabItem) bindings[4]
      , (com.google.android.material.tabs.TabItem) bindings[5]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the root's tag lets setRootTag put this binding there instead.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // 0x1 is the only flag bit; any nonzero value keeps hasPendingBindings true until
        // executeBindings runs.
        mDirtyFlags = 0x1L;
    }
    requestRebind();
  }

  @Override
  public boolean hasPendingBindings() {
    synchronized(this) {
      if (mDirtyFlags != 0) {
        return true;
      }
    }
    return false;
  }

  @Override
  public boolean setVariable(int variableId, @Nullable Object variable)  {
    // Returns true for any id and stores nothing.
    boolean variableSet = true;
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    // No fields are observed (the local field count above is 0), so no change ever triggers a
    // rebind.
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
