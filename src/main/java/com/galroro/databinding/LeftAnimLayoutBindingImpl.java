/*
 * Holds the concrete binding for left_anim_layout. It resolves the layout's views into an array,
 * passes them to the abstract parent's constructor, and keeps a dirty-flag word that drives the
 * library's rebind cycle. invalidateAll, hasPendingBindings and executeBindings all share
 * mDirtyFlags under the instance lock. Because the layout declares no variables, a rebind pass
 * only clears that flag.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

public class LeftAnimLayoutBindingImpl extends LeftAnimLayoutBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        // Maps each view id to its slot in the bindings array; slot 0 is kept for the layout root,
        // so the ids take slots 1 through 8.
        sViewsWithIds = new SparseIntArray();
        sViewsWithIds.put(R.id.left_anim_root, 1);
        sViewsWithIds.put(R.id.left_anim_left_root, 2);
        sViewsWithIds.put(R.id.gunghuan_img, 3);
        sViewsWithIds.put(R.id.img_notice, 4);
        sViewsWithIds.put(R.id.view1, 5);
        sViewsWithIds.put(R.id.view2, 6);
        sViewsWithIds.put(R.id.view3, 7);
        sViewsWithIds.put(R.id.load_chal_name, 8);
    }
    // views
    @NonNull
    private final RelativeLayout rootLayout;

    public LeftAnimLayoutBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View root) {
        // Length 9 is one root slot plus the eight ids above; mapBindings walks the tree from root
        // and puts each matching view at its slot.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 9, sIncludes, sViewsWithIds));
    }
    private LeftAnimLayoutBindingImpl(DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Slots are handed over in parameter order, not slot order: slot 3 becomes gunghuanImg,
        // and slot 1, the view with id left_anim_root, becomes leftAnimRoot, which is a different
        // view from the root kept in slot 0.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[3]
            , (android.widget.ImageView) bindings[4]
            , (android.widget.RelativeLayout) bindings[2]
            , (android.widget.RelativeLayout) bindings[1]
            , (android.widget.TextView) bindings[8]
            , (android.view.View) bindings[5]
            , (android.view.View) bindings[6]
            , (android.view.View) bindings[7]
            );
        this.rootLayout = (android.widget.RelativeLayout) bindings[0];
        // Drops the tag that mapBindings matched the root by, leaving the view's tag free.
        this.rootLayout.setTag(null);
        // Records this binding on the root so the static bind and DataBindingUtil.getBinding can
        // find it later.
        setRootTag(root);
        // Runs last, after every field is set, so the first scheduled pass sees a fully built
        // object.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One bit is enough since nothing else is tracked; any non-zero value means a pass
                // is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // Reads under the same lock the writers take; the field starts with every bit set, so
            // even a fresh instance reports pending work.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
            // The layout has no variables, so every id is accepted and nothing is stored.
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Clearing the flag is the whole pass, since there are no expressions to evaluate.
            mDirtyFlags = 0;
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // With a local field count of zero no observable is registered, so this never asks for a
        // rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
