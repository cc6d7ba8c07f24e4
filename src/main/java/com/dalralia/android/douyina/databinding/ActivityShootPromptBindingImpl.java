/*
 * The concrete binding for activity_shoot_prompt. The static table gives each id a slot from 1 to
 * 20. mapBindings walks the inflated root into a 21-slot array and puts the root in slot 0. The
 * private constructor casts each slot to its view type and passes it to the base class. The layout
 * has no variables and observes no fields, so the remaining methods only track whether a rebind is
 * pending.
 */
package com.dalralia.android.douyina.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalralia.android.douyina.R;

public class ActivityShootPromptBindingImpl extends ActivityShootPromptBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // The layout has no included layouts.
        sIncludes = null;
        // Each number is a position in the bindings array, and slot 0 is kept for the root, which
        // needs no entry. For example, R.id.aibutton maps to 8, so bindings[8] is cast to CheckBox
        // and becomes aibutton.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.previewview, 1);
        sViewsWithIds.put(R.id.nestedscrollview, 2);
        sViewsWithIds.put(R.id.textcontext, 3);
        sViewsWithIds.put(R.id.tv_toast, 4);
        sViewsWithIds.put(R.id.tv_countdown, 5);
        sViewsWithIds.put(R.id.iv_back, 6);
        sViewsWithIds.put(R.id.iv_camera_switch, 7);
        sViewsWithIds.put(R.id.aibutton, 8);
        sViewsWithIds.put(R.id.layout_befor_recored, 9);
        sViewsWithIds.put(R.id.setting_text, 10);
        sViewsWithIds.put(R.id.area_prompt, 11);
        sViewsWithIds.put(R.id.shoot_ratio, 12);
        sViewsWithIds.put(R.id.board_hide, 13);
        sViewsWithIds.put(R.id.icon_record, 14);
        sViewsWithIds.put(R.id.layout_recoreding, 15);
        sViewsWithIds.put(R.id.tv_recored_time, 16);
        sViewsWithIds.put(R.id.icon_delete_back, 17);
        sViewsWithIds.put(R.id.icon_recording, 18);
        sViewsWithIds.put(R.id.icon_finish, 19);
        sViewsWithIds.put(R.id.tv_continue, 20);
    }
    @NonNull
    private final android.widget.RelativeLayout mboundView0;

    public ActivityShootPromptBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // 21 is the 20 id slots plus the root in slot 0.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 21, sIncludes, sViewsWithIds));
    }
    private ActivityShootPromptBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The arguments follow the base constructor's order, not the slot order. bindings[8] comes
        // first, bindings[2] twelfth and bindings[1] thirteenth.
        super(bindingComponent, root, 0
            , (android.widget.CheckBox) bindings[8]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[17]
            , (android.widget.TextView) bindings[19]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[7]
            , (android.widget.LinearLayout) bindings[9]
            , (android.widget.RelativeLayout) bindings[15]
            , (androidx.core.widget.NestedScrollView) bindings[2]
            , (androidx.camera.view.PreviewView) bindings[1]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[3]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[5]
            , (android.widget.TextView) bindings[16]
            , (android.widget.TextView) bindings[4]
            );
        // The root RelativeLayout from slot 0, kept privately because the base class has no field
        // for it.
        this.mboundView0 = (android.widget.RelativeLayout) bindings[0];
        // Clears the tag the mapping used. setRootTag then records this binding on the root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit means a full rebind is due. requestRebind schedules
                // executeBindings, which clears the bit, so hasPendingBindings is true only in
                // between.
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
            // The layout has no variables, so nothing is stored.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed, so this never reports a change.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to run; clearing the flags ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
