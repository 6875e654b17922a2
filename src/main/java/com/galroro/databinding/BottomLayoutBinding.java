/*
 * Abstract binding type for the bottom layout; it declares no view fields, so callers get only the
 * root view and the binding lifecycle that ViewDataBinding provides.
 */
package com.galroro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle onto R.layout.bottom_layout.
 */
public abstract class BottomLayoutBinding extends ViewDataBinding {
  protected BottomLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
