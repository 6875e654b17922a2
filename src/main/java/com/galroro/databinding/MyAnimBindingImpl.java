/*
 * Holds the concrete binding for my_anim, a layout with more than one root view. It resolves three
 * slots across all roots, wraps the ViewStub slot in a ViewStubProxy, and links that proxy back to
 * this binding so the stub's later binding becomes a child. A rebind pass clears the dirty flag,
 * then runs any pending bindings on the stub's child binding if one exists.
 */
package com.galroro.databinding;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.galroro.R;

public class MyAnimBindingImpl extends MyAnimBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes = null;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    static {
        sViewsWithIds = new SparseIntArray();
        // Only the stub needs an id entry, at slot 2; slots 0 and 1 come from tags the layout puts
        // on the other two views.
        sViewsWithIds.put(R.id.login_ui_v, 2);
    }

    public MyAnimBindingImpl(@Nullable DataBindingComponent bindingComponent, @NonNull View[] roots) {
        // mapBindings searches every root, filling 3 slots: the video view, the text view and the
        // stub.
        this(bindingComponent, roots, mapBindings(bindingComponent, roots, 3, sIncludes, sViewsWithIds));
    }
    private MyAnimBindingImpl(DataBindingComponent bindingComponent, View[] roots, Object[] bindings) {
        // roots[0] serves as the base root; slot 0 becomes videoview and slot 1 becomes inputId,
        // both found by tag rather than id.
        super(bindingComponent, roots[0], 0
            , (android.widget.TextView) bindings[1]
            , new ViewStubProxy((android.view.ViewStub) bindings[2])
            , (com.widget.media.IjkVideoView) bindings[0]
            );
        // Both tagged views have their mapping tags cleared once resolved.
        this.inputId.setTag(null);
        // Lets the stub, when inflated, create its binding as a child of this one so
        // executeBindings can reach it.
        this.loginUiV.setContainingBinding(this);
        this.videoview.setTag(null);
        // Tags every root with this binding, not just the first.
        setRootTag(roots);
        // Called after the proxy is linked so the first pass can see it.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // One set bit marks a pending pass.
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
        // my_anim declares no variables, so every id is accepted and ignored.
        boolean variableSet = true;
            return variableSet;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            mDirtyFlags = 0;
        }
        // the stub only has a binding once it has been inflated
        if (loginUiV.getBinding() != null) {
            // Pushes pending updates into the stub's binding in the same pass as this one.
            executeBindingsOn(loginUiV.getBinding());
        }
    }
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // Zero local fields means no observables, so no change triggers a rebind.
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
