/*
 * Binding type for an EPG list row that exposes the row's channel name text and its play-tag image
 * to the adapter code.
 */
package com.galroro.databinding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle onto R.layout.epg_item.
 */
public abstract class EpgItemBinding extends ViewDataBinding {
  @NonNull
  public final TextView channelName;

  @NonNull
  public final ImageView imgPlayTag;

  /**
   * Both views are final and annotated non-null, so they are fixed for the life of the binding;
   * the subclass passes them in from its mapped array.
   */
  protected EpgItemBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView channelName, ImageView imgPlayTag) {
    super(_bindingComponent, _root, _localFieldCount);
    this.channelName = channelName;
    this.imgPlayTag = imgPlayTag;
  }
}
