/*
 * The concrete binding for activity_prompt_board. The static tables tell mapBindings to fill three
 * slots: slot 0 holds the root DrawerLayout, and slots 1 and 2 hold the bindings of the two
 * included layouts. The private constructor casts the slots in that order for the base class. The
 * layout has no variables and observes no fields, so the dirty flag only records that a rebind is
 * pending.
 */
package com.dalralia.android.douyina.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dalralia.android.douyina.R;

public class ActivityPromptBoardBindingImpl extends ActivityPromptBoardBinding  {

    @Nullable
    private static final androidx.databinding.ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        // Three slots: the root plus the two includes.
        sIncludes = new androidx.databinding.ViewDataBinding.IncludedLayouts(3);
        // Both includes sit inside slot 0. prompt_board_content goes to slot 1 and
        // prompt_board_setting to slot 2, and each is inflated with the layout id at the same
        // position in the last array.
        sIncludes.setIncludes(0, 
            new String[] {"prompt_board_content", "prompt_board_setting"},
            new int[] {1, 2},
            new int[] {com.dalralia.android.douyina.R.layout.prompt_board_content,
                com.dalralia.android.douyina.R.layout.prompt_board_setting});
        // No view is reached by its id alone, so there is no id table.
        sViewsWithIds = null;
    }

    public ActivityPromptBoardBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The 3 must match the IncludedLayouts size above, or a slot index would fall outside the
        // array.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityPromptBoardBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (androidx.drawerlayout.widget.DrawerLayout) bindings[0]
            , (com.dalralia.android.douyina.databinding.PromptBoardContentBinding) bindings[1]
            , (com.dalralia.android.douyina.databinding.PromptBoardSettingBinding) bindings[2]
            );
        // Clears the tag that the mapping used on the root view. setRootTag then records this
        // binding on the root, so a later lookup on that view finds it.
        this.drawerLayout.setTag(null);
        setRootTag(root);
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Bit 0x1 marks a full rebind. requestRebind then schedules executeBindings, which
                // clears the flag. For example, right after construction the flags are 0x1 and
                // hasPendingBindings returns true until the rebind runs.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        // The read is locked on this, the same lock that invalidateAll and executeBindings use
        // when they write.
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
            // The layout declares no variables, so nothing is stored for any variableId.
            return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, so no change can mark this binding dirty.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // There are no expressions to evaluate, so the only work is clearing the flags, which
            // ends the pending state.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
