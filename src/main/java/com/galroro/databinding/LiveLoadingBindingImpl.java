/*
 * Holds the concrete binding for live_loading. It resolves the layout's views into a five-slot
 * array and feeds them to the parent constructor. It then manages a dirty flag that the library's
 * rebind cycle reads and clears. No variables exist in the layout, so a pass does nothing beyond
 * resetting the flag.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LiveLoadingBindingImpl extends LiveLoadingBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Ids occupy slots 1 to 4; slot 0 belongs to the root, which becomes loadRoot.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.load_bg, 1);
        sViewsWithIds.put(R.id.load_name, 2);
        sViewsWithIds.put(R.id.img_loading, 3);
        sViewsWithIds.put(R.id.img_run, 4);
    }

    public LiveLoadingBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // 5 is the four ids plus the root slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 5, sIncludes, sViewsWithIds));
    }
    private LiveLoadingBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slot 3 (img_loading) becomes imgLoading and slot 1 (load_bg) becomes loadBg, following
        // parameter order rather than slot order.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.ImageView) bindings[1]
            , (android.widget.TextView) bindings[2]
            , (android.widget.RelativeLayout) bindings[0]
            );
        // Clears the root's mapping tag now that it has been resolved.
        this.loadRoot.setTag(null);
        setRootTag(root);
        // Called last so the first scheduled pass sees all fields assigned.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit marks a pending pass; nothing finer is tracked.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // True for a new instance, since the field starts with every bit set.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Accepts any variable id without storing it, as the layout defines none.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // The whole pass is this reset.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Nothing is observed with zero local fields, so this never asks for a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
