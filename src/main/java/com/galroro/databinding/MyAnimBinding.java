/*
 * Gives typed access to my_anim, a layout holding an IjkVideoView, a TextView and a ViewStub
 * wrapped in a ViewStubProxy. The static factories inflate the layout or wrap an existing tree,
 * each passing R.layout.my_anim to the library, which supplies the concrete subclass. The stub's
 * content only exists after it is inflated, so loginUiV gives deferred access to it.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.databinding.ViewStubProxy;

import com.galroro.R;
import com.widget.media.IjkVideoView;

@SuppressWarnings("unchecked")
public abstract class MyAnimBinding extends ViewDataBinding {
  @NonNull
  public final TextView inputId;

  /**
   * The proxy is always present, but the inflated stub view and its binding exist only after
   * inflation.
   */
  @NonNull
  public final ViewStubProxy loginUiV;

  @NonNull
  public final IjkVideoView videoview;

  /**
   * loginUiV must be a proxy already built around the layout's ViewStub; the subclass wraps the
   * raw stub before calling this.
   */
  protected MyAnimBinding(Object _bindingComponent, View _root, int _localFieldCount,
      TextView inputId, ViewStubProxy loginUiV, IjkVideoView videoview) {
    super(_bindingComponent, _root, _localFieldCount);
    this.inputId = inputId;
    this.loginUiV = loginUiV;
    this.videoview = videoview;
  }

  @NonNull
  public static MyAnimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot) {
    // Falls back to the default component, null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyAnimBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // attachToRoot true adds the tree to root; false uses root only for layout params.
    return ViewDataBinding.<MyAnimBinding>inflateInternal(inflater, R.layout.my_anim, root, attachToRoot, component);
  }

  @NonNull
  public static MyAnimBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static MyAnimBinding inflate(@NonNull LayoutInflater inflater, @Nullable Object component) {
    // Inflates with no parent, so the caller must attach the result.
    return ViewDataBinding.<MyAnimBinding>inflateInternal(inflater, R.layout.my_anim, null, false, component);
  }

  public static MyAnimBinding bind(@NonNull View view) {
    // The view must come from an inflated my_anim.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static MyAnimBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds because the id passed is my_anim's own.
    return (MyAnimBinding)bind(component, view, R.layout.my_anim);
  }
}
