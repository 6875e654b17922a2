/*
 * Abstract binding type for the centre loading layout; it adds no view fields, so only the root
 * and the ViewDataBinding lifecycle are exposed.
 */
package com.galroro.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle onto R.layout.center_load_layout.
 */
public abstract class CenterLoadLayoutBinding extends ViewDataBinding {
  protected CenterLoadLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount) {
    super(_bindingComponent, _root, _localFieldCount);
  }
}
