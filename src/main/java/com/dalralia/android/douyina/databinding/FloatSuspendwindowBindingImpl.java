/*
 * Concrete binding for float_suspendwindow with no variables or observed fields. The constructor
 * maps the layout into a 22-slot array, where the root FrameLayout sits in slot 0 and each id in
 * the table owns one of slots 1 to 21. It then casts each slot into the parent's constructor. A
 * single dirty-flag long under the instance lock records whether a rebind is pending;
 * executeBindings only clears it because no view values are computed.
 */
package com.dalralia.android.douyina.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.dalralia.android.douyina.R;

public class FloatSuspendwindowBindingImpl extends FloatSuspendwindowBinding {

  @Nullable
  private static final ViewDataBinding.IncludedLayouts sIncludes;
  @Nullable
  private static final SparseIntArray sViewsWithIds;
  static {
    sIncludes = null;
    sViewsWithIds = new SparseIntArray();
    // The constructor casts must use these same slot numbers; for example, rv_camera in slot 21
    // becomes rvCamera.
    sViewsWithIds.put(R.id.cl_float_container, 1);
    sViewsWithIds.put(R.id.gridlayout_control, 2);
    sViewsWithIds.put(R.id.iv_float_close, 3);
    sViewsWithIds.put(R.id.iv_float_horizontal, 4);
    sViewsWithIds.put(R.id.iv_float_restart, 5);
    sViewsWithIds.put(R.id.iv_float_camera, 6);
    sViewsWithIds.put(R.id.iv_float_eye, 7);
    sViewsWithIds.put(R.id.frameview, 8);
    sViewsWithIds.put(R.id.nestedscrollview, 9);
    sViewsWithIds.put(R.id.layout_content, 10);
    sViewsWithIds.put(R.id.reading_area_view, 11);
    sViewsWithIds.put(R.id.tv_text, 12);
    sViewsWithIds.put(R.id.bottom_control, 13);
    sViewsWithIds.put(R.id.iv_float_setting, 14);
    sViewsWithIds.put(R.id.iv_check_moudle, 15);
    sViewsWithIds.put(R.id.iv_float_play_pause, 16);
    sViewsWithIds.put(R.id.iv_float_drag, 17);
    sViewsWithIds.put(R.id.tv_countdown, 18);
    sViewsWithIds.put(R.id.tv_toast, 19);
    sViewsWithIds.put(R.id.referenceline, 20);
    sViewsWithIds.put(R.id.rv_camera, 21);
  }

  public FloatSuspendwindowBindingImpl(@Nullable DataBindingComponent bindingComponent,
      @NonNull View root) {
    // 22 counts the root in slot 0 plus the 21 mapped ids.
    this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
  }
  private FloatSuspendwindowBindingImpl(DataBindingComponent bindingComponent, View root,
      Object[] bindings) {
    // Arguments follow the parent's parameter order, so the indexes jump around: bottomControl
    // reads slot 13, clFloatContainer slot 1 and clFloatRootview slot 0, the root.
    super(bindingComponent, root, 0
      , (android.widget.RelativeLayout) bindings[13]
      , (android.widget.RelativeLayout) bindings[1]
      , (android.widget.FrameLayout) bindings[0]
      , (com.dalralia.prompt.tici.widget.FrameView) bindings[8]
      , (android.widget.GridLayout) bindings[2]
      , (android.widget.ImageView) bindings[15]
      , (android.widget.ImageView) bindings[6]
      , (android.widget.ImageView) bindings[3]
      , (com.dalralia.prompt.tici.widget.ScaleImage) bindings[17]
      , (android.widget.ImageView) bindings[7]
      , (android.widget.ImageView) bindings[4]
      , (android.widget.ImageView) bindings[16]
      , (android.widget.ImageView) bindings[5]
      , (android.widget.ImageView) bindings[14]
      , (android.widget.LinearLayout) bindings[10]
      , (androidx.core.widget.NestedScrollView) bindings[9]
      , (android.view.View) bindings[11]
      , (android.widget.ImageView) bindings[20]
      , (com.dalralia.prompt.tici.widget.CustomRecyclerView) bindings[21]
      , (android.widget.TextView) bindings[18]
      , (com.dalralia.prompt.tici.widget.MirrorTextView) bindings[12]
      , (android.widget.TextView) bindings[19]
      );
    // The root is also a public field here, so its tag is cleared through clFloatRootview before
    // setRootTag stores this binding on it.
    clFloatRootview.setTag(null);
    setRootTag(root);
    // invalidateAll runs last, so the first rebind is requested only after every field is set.
    invalidateAll();
  }

  @Override
  public void invalidateAll() {
    synchronized(this) {
        // Replaces the initial all-ones value with the single bit 0x1; either nonzero value makes
        // hasPendingBindings report true.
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
    // Returns false because no observable field is registered; the local field count passed to the
    // parent is 0.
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
