/*
 * Gives typed access to the two views of login_layout, the RelativeLayout root loadRoot and the
 * TextView loadText. The static factories inflate the layout or wrap an existing tree. All of them
 * hand R.layout.login_layout to the library, which builds the concrete subclass and fills the two
 * final fields.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

@SuppressWarnings("unchecked")
public abstract class LoginLayoutBinding extends ViewDataBinding {
  @NonNull
  public final RelativeLayout loadRoot;

  @NonNull
  public final TextView loadText;

  /**
   * Subclasses pass the root first and the text view second; both must be non-null.
   */
  protected LoginLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      RelativeLayout loadRoot, TextView loadText) {
    super(_bindingComponent, _root, _localFieldCount);
    this.loadRoot = loadRoot;
    this.loadText = loadText;
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, null unless set globally.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot true the new tree joins root; otherwise root only shapes layout params.
    return ViewDataBinding.<LoginLayoutBinding>inflateInternal(inflater, R.layout.login_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates without a parent, producing a detached tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LoginLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The caller is responsible for placing the returned root in a container.
    return ViewDataBinding.<LoginLayoutBinding>inflateInternal(inflater, R.layout.login_layout, null, false, component);
  }

  public static LoginLayoutBinding bind(@NonNull View view) {
    // The view must be the root of an inflated login_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LoginLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast is valid only because the id matches this layout.
    return (LoginLayoutBinding)bind(component, view, R.layout.login_layout);
  }
}
