/*
 * Concrete binding for the prompt board settings layout. Its constructor has mapBindings walk the
 * root view and fill a 22-slot array: slot 0 holds the root LinearLayout, and slots 1 to 21 hold
 * the views listed in sViewsWithIds. Those slots are then cast and passed to the parent
 * constructor in its parameter order. The layout declares no variables or observable fields, so
 * the only state is one dirty flag, which invalidateAll sets, executeBindings clears and
 * hasPendingBindings reads.
 */
package com.dalralia.android.douyina.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalralia.android.douyina.R;

public class PromptBoardSettingBindingImpl extends PromptBoardSettingBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Gives each view id its slot in the bindings array, numbered in the order set here rather
        // than in field order. For example, R.id.btn_blut_tooth maps to 14, and bindings[14] is
        // the first view argument below.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.toogle, 1);
        sViewsWithIds.put(R.id.btn_smart_prompt, 2);
        sViewsWithIds.put(R.id.btn_constant_speed, 3);
        sViewsWithIds.put(R.id.tv_mode_description, 4);
        sViewsWithIds.put(R.id.tv_textsize, 5);
        sViewsWithIds.put(R.id.seekbar_textsize, 6);
        sViewsWithIds.put(R.id.tv_playspeed, 7);
        sViewsWithIds.put(R.id.seekbar_playspeed, 8);
        sViewsWithIds.put(R.id.rv_textcolors, 9);
        sViewsWithIds.put(R.id.rv_bgcolors, 10);
        sViewsWithIds.put(R.id.tv_lazyplay, 11);
        sViewsWithIds.put(R.id.seekbar_lazyplay, 12);
        sViewsWithIds.put(R.id.btn_loop_roll, 13);
        sViewsWithIds.put(R.id.btn_blut_tooth, 14);
        sViewsWithIds.put(R.id.btn_reference, 15);
        sViewsWithIds.put(R.id.btn_heightlight, 16);
        sViewsWithIds.put(R.id.layout_heightlight, 17);
        sViewsWithIds.put(R.id.tv_heightlightcontrol, 18);
        sViewsWithIds.put(R.id.seekbar_hightlightcontrol, 19);
        sViewsWithIds.put(R.id.tv_none_hightlightControl, 20);
        sViewsWithIds.put(R.id.seekbar_none_hightlightControl, 21);
    }
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public PromptBoardSettingBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size 22 must be one more than the highest slot (21) in sViewsWithIds, because
        // slot 0 is taken by the root.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 22, sIncludes, sViewsWithIds));
    }
    private PromptBoardSettingBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // The 0 is the local field count, because no observable fields exist. Each cast must match
        // the view type in the layout, or construction fails with ClassCastException.
        super(bindingComponent, root, 0
            , (androidx.appcompat.widget.SwitchCompat) bindings[14]
            , (android.widget.TextView) bindings[3]
            , (androidx.appcompat.widget.SwitchCompat) bindings[16]
            , (androidx.appcompat.widget.SwitchCompat) bindings[13]
            , (androidx.appcompat.widget.SwitchCompat) bindings[15]
            , (android.widget.TextView) bindings[2]
            , (android.widget.LinearLayout) bindings[17]
            , (androidx.recyclerview.widget.RecyclerView) bindings[10]
            , (androidx.recyclerview.widget.RecyclerView) bindings[9]
            , (android.widget.SeekBar) bindings[19]
            , (android.widget.SeekBar) bindings[12]
            , (android.widget.SeekBar) bindings[21]
            , (android.widget.SeekBar) bindings[8]
            , (android.widget.SeekBar) bindings[6]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[18]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[4]
            , (android.widget.TextView) bindings[20]
            , (android.widget.TextView) bindings[7]
            , (android.widget.TextView) bindings[5]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the tag on the root LinearLayout after mapping. setRootTag then stores this
        // binding on root so it can be looked up from the view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Replaces the initial all-ones value with the single bit 0x1 and schedules a
                // rebind.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads the flag under the same lock used by its writers. The result is true from
            // construction until the first executeBindings runs.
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
        // Returns false for every change, because no observable fields are registered.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // With no expressions to evaluate, a rebind only marks the binding clean.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
