/*
 * Binding type for a category list row, exposing just the TextView that shows the kind's name.
 */
package com.galroro.databinding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle onto R.layout.kind_item.
 */
public abstract class KindItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView kindName;

  /**
   * kindName is final and non-null, fixed at construction by the subclass.
   */
  protected KindItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView kindName) {
    super(_bindingComponent, _root, _localFieldCount);
    this.kindName = kindName;
  }
}
