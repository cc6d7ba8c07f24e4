/*
 * Concrete binding for the prompt board content layout. Its constructor has mapBindings walk the
 * root view and fill a 14-slot array: slot 0 holds the root, and slots 1 to 13 hold the views
 * listed in sViewsWithIds. Those slots then go to the parent constructor in its parameter order.
 * The layout declares no variables or observable fields, so executeBindings only clears the dirty
 * flag, while invalidateAll and hasPendingBindings just set and read that flag.
 */
package com.dalralia.android.douyina.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalralia.android.douyina.R;

public class PromptBoardContentBindingImpl extends PromptBoardContentBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps each view id to its slot in the bindings array. For example, R.id.btn_horizonal
        // maps to 11, and bindings[11] becomes the first view argument below. Adding a view means
        // a new id, a new slot, a larger array size in mapBindings and a matching constructor
        // argument.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.nestedscrollview, 1);
        sViewsWithIds.put(R.id.textcontext, 2);
        sViewsWithIds.put(R.id.referenceline, 3);
        sViewsWithIds.put(R.id.tv_countdown, 4);
        sViewsWithIds.put(R.id.tv_toast, 5);
        sViewsWithIds.put(R.id.iv_content_play, 6);
        sViewsWithIds.put(R.id.view_heightlight, 7);
        sViewsWithIds.put(R.id.layout_control, 8);
        sViewsWithIds.put(R.id.icon_back, 9);
        sViewsWithIds.put(R.id.toogle, 10);
        sViewsWithIds.put(R.id.btn_horizonal, 11);
        sViewsWithIds.put(R.id.btn_vertical, 12);
        sViewsWithIds.put(R.id.icon_setting, 13);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public PromptBoardContentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        this(bindingComponent, root, mapBindings(bindingComponent, root, 14, sIncludes, sViewsWithIds));
    }
    private PromptBoardContentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, because there are no observable fields for onFieldChange
        // to watch.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[11]
            , (android.widget.ImageView) bindings[12]
            , (android.widget.ImageView) bindings[9]
            , (android.widget.ImageView) bindings[13]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.RelativeLayout) bindings[8]
            , (androidx.core.widget.NestedScrollView) bindings[1]
            , (android.widget.ImageView) bindings[3]
            , (com.dalralia.prompt.tici.widget.MirrorTextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[10]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[5]
            , (com.dalralia.prompt.tici.widget.HeightLightView) bindings[7]
            );
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag on the root RelativeLayout once mapping is done. setRootTag then stores
        // this binding on root, so it can be looked up from the view later.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with the single bit 0x1 and schedules a
                // rebind; executeBindings later resets the flag to 0.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The flag is read under the same lock that invalidateAll and executeBindings use to
            // write it.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // Reports true for any variable id without storing anything, since the layout declares
            // no variables.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a rebind only marks the binding clean, so
            // hasPendingBindings returns false afterwards.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
