/*
 * Holds the concrete binding for list_layout. It collects the layout's views into a thirteen-slot
 * array and hands them to the parent constructor in its parameter order. It then tracks pending
 * rebinds in mDirtyFlags under the instance lock. The layout declares no variables, so each pass
 * only resets that flag.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class ListLayoutBindingImpl extends ListLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Slots 1 to 12 hold views found by id; slot 0 is reserved for the layout's root.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_arrow, 1);
        sViewsWithIds.put(R.id.imgLine1, 2);
        sViewsWithIds.put(R.id.kind_layout, 3);
        sViewsWithIds.put(R.id.kind_list, 4);
        sViewsWithIds.put(R.id.emptyType, 5);
        sViewsWithIds.put(R.id.imgLine2, 6);
        sViewsWithIds.put(R.id.channelLayout, 7);
        sViewsWithIds.put(R.id.editLiveFav, 8);
        sViewsWithIds.put(R.id.chal_list, 9);
        sViewsWithIds.put(R.id.emptyChannel, 10);
        sViewsWithIds.put(R.id.imgLine3, 11);
        sViewsWithIds.put(R.id.right_arrow, 12);
    }

    public ListLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 13 equals the twelve mapped ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 13, sIncludes, sViewsWithIds));
    }
    private ListLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // For example, slot 9 (chal_list) becomes chalList and slot 4 (kind_list) becomes
        // kindList; slot 0, the root itself, becomes listRoot.
        super(bindingComponent, root, 0
            , (com.utils.MListView) bindings[9]
            , (android.widget.LinearLayout) bindings[7]
            , (android.widget.TextView) bindings[8]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[5]
            , (android.widget.ImageView) bindings[2]
            , (android.widget.ImageView) bindings[6]
            , (android.widget.ImageView) bindings[11]
            , (android.widget.LinearLayout) bindings[3]
            , (com.utils.MListView) bindings[4]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.LinearLayout) bindings[0]
            , (android.widget.RelativeLayout) bindings[12]
            );
        // listRoot is the root here, so this clears the tag that located it during mapping.
        this.listRoot.setTag(null);
        // Attaches this binding to the root view for later lookup by bind.
        setRootTag(root);
        // Must follow the field setup so the scheduled pass runs on a complete object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Any non-zero value marks work pending; one bit covers this layout.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Starts true for a new instance because the field is initialised with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // No variables are declared, so any id is reported as set and ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting the flag is the entire pass; no view properties are bound.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observables are tracked with a local field count of 0, so there is never a change to
        // react to.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
