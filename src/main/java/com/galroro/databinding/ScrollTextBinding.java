/*
 * Gives typed access to scroll_text, whose only bound view is a ScrollTextView exposed as
 * scrollText. The static factories inflate the layout or wrap an existing tree. Every factory
 * passes R.layout.scroll_text to the library, which returns the concrete subclass that sets the
 * field.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;
import com.views.ScrollTextView;

@SuppressWarnings("unchecked")
public abstract class ScrollTextBinding extends ViewDataBinding {
  @NonNull
  public final ScrollTextView scrollText;

  /**
   * The single view must be supplied non-null, since the field is final and has no other
   * assignment.
   */
  protected ScrollTextBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ScrollTextView scrollText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.scrollText = scrollText;
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default component, null unless installed app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the tree to root; false uses root only for layout params.
    return ViewDataBinding.<ScrollTextBinding>inflateInternal(inflater, R.layout.scroll_text, root, attachToRoot, component);
  }

  @NonNull
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ScrollTextBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller must attach the returned root itself.
    return ViewDataBinding.<ScrollTextBinding>inflateInternal(inflater, R.layout.scroll_text, null, false, component);
  }

  public static ScrollTextBinding bind(@NonNull View view) {
    // The view must be the root of an inflated scroll_text.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ScrollTextBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid because the layout id matches this binding.
    return (ScrollTextBinding)bind(component, view, R.layout.scroll_text);
  }
}
