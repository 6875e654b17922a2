/*
 * Gives typed access to the five views of live_loading, three ImageViews, a TextView and the
 * RelativeLayout root. The static factories inflate that layout or wrap an existing tree. Each of
 * them passes R.layout.live_loading to the library, which creates the concrete subclass. That
 * subclass sets every final field through the protected constructor.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;

@SuppressWarnings("unchecked")
public abstract class LiveLoadingBinding extends ViewDataBinding {
  @NonNull
  public final ImageView imgLoading;

  @NonNull
  public final ImageView imgRun;

  @NonNull
  public final ImageView loadBg;

  @NonNull
  public final TextView loadName;

  @NonNull
  public final RelativeLayout loadRoot;

  /**
   * Views must be passed in this exact order; three parameters share the ImageView type, so a
   * swapped argument would compile and bind the wrong image.
   */
  protected LiveLoadingBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView imgLoading, ImageView imgRun, ImageView loadBg, TextView loadName,
      RelativeLayout loadRoot) {
    super(_bindingComponent, _root, _localFieldCount);
    this.imgLoading = imgLoading;
    this.imgRun = imgRun;
    this.loadBg = loadBg;
    this.loadName = loadName;
    this.loadRoot = loadRoot;
  }

  @NonNull
  public static LiveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Uses the default binding component, null unless one was installed app-wide.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LiveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // attachToRoot decides whether the inflated tree is added to root or root only provides layout
    // params.
    return ViewDataBinding.<LiveLoadingBinding>inflateInternal(inflater, R.layout.live_loading, root, attachToRoot, component);
  }

  @NonNull
  public static LiveLoadingBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent and returns a detached tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LiveLoadingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // No container is given, so the caller must attach loadRoot's tree itself.
    return ViewDataBinding.<LiveLoadingBinding>inflateInternal(inflater, R.layout.live_loading, null, false, component);
  }

  public static LiveLoadingBinding bind(@NonNull View view) {
    // The view passed must be the root of a live_loading inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LiveLoadingBinding bind(@NonNull View view, @Nullable Object component) {
    // Casting is sound only because the id handed down is live_loading's own.
    return (LiveLoadingBinding)bind(component, view, R.layout.live_loading);
  }
}
