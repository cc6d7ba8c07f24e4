/*
 * Concrete binding for dialog_delete_back with no variables or expressions. The constructor maps
 * the layout's views into an array indexed by the id table, passes the three text views to the
 * parent and then schedules a rebind. The dirty-flag methods share one long, guarded by the
 * instance lock, and executeBindings only clears it because there are no values to write into the
 * views.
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

public class DialogDeleteBackBindingImpl extends DialogDeleteBackBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // Each id owns one slot in the bindings array; slot 0 is the root LinearLayout, which needs no
    // entry here.
    sViewsWithIds.put(R.id.tv_permission_tips, 1);
    sViewsWithIds.put(R.id.tv_save_video, 2);
    sViewsWithIds.put(R.id.tv_delete_video, 3);
  }
  // views
  @NonNull
  private final LinearLayout mboundView0;

  public DialogDeleteBackBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 4 is the array size: the root plus the three mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 4, sIncludes, sViewsWithIds));
  }
  private DialogDeleteBackBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Local field count 0 means nothing is observed. Slots 3, 1 and 2 go to the delete, tips and
    // save views to match the parent's parameter order.
    super(bindingComponent, root, 0
      , (android.widget.TextView) bindings[3]
      , (android.widget.TextView) bindings[1]
      , (android.widget.TextView) bindings[2]
      );
    this.mboundView0 = (android.widget.LinearLayout) bindings[0];
    // Clearing the root's tag lets setRootTag store this binding on it for later bind calls.
    this.mboundView0.setTag(null);
    setRootTag(root);
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // The single bit 0x1 marks everything stale; requestRebind then schedules executeBindings.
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
    boolean variableSet = true;
      // Returns true for any id and stores nothing.
      return variableSet;
  }

  @Override
  protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
    return false;
  }

  @Override
  protected void executeBindings() {
    synchronized(this) {
      // Clearing the flags is the whole rebind; hasPendingBindings then returns false until
      // invalidateAll runs again.
      mDirtyFlags = 0;
    }
  }
  // dirty flag
  private  long mDirtyFlags = 0xffffffffffffffffL;
}
