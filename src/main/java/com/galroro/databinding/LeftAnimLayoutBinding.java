/*
 * Gives typed access to the views of the left_anim_layout resource and offers static factories
 * that either inflate that layout or attach to an already inflated tree. Each factory ends in the
 * library's inflateInternal or bind, always with R.layout.left_anim_layout. The library then
 * builds the concrete subclass, which fills the final fields through the protected constructor.
 * Callers reach each view through a field rather than a findViewById lookup.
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
public abstract class LeftAnimLayoutBinding extends ViewDataBinding {
  @NonNull
  public final ImageView gunghuanImg;

  @NonNull
  public final ImageView imgNotice;

  @NonNull
  public final RelativeLayout leftAnimLeftRoot;

  @NonNull
  public final RelativeLayout leftAnimRoot;

  @NonNull
  public final TextView loadChalName;

  @NonNull
  public final View view1;

  @NonNull
  public final View view2;

  @NonNull
  public final View view3;

  /**
   * Only subclasses call this, and they must pass views already resolved from the inflated tree,
   * because every field is final and marked non-null; _localFieldCount tells the base class how
   * many observable fields it must watch.
   */
  protected LeftAnimLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView gunghuanImg, ImageView imgNotice, RelativeLayout leftAnimLeftRoot,
      RelativeLayout leftAnimRoot, TextView loadChalName, View view1, View view2, View view3) {
    super(_bindingComponent, _root, _localFieldCount);
    this.gunghuanImg = gunghuanImg;
    this.imgNotice = imgNotice;
    this.leftAnimLeftRoot = leftAnimLeftRoot;
    this.leftAnimRoot = leftAnimRoot;
    this.loadChalName = loadChalName;
    this.view1 = view1;
    this.view2 = view2;
    this.view3 = view3;
  }

  @NonNull
  public static LeftAnimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Falls back to the process-wide default component, which stays null unless the app installed
    // one through DataBindingUtil.setDefaultComponent.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeftAnimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // With attachToRoot false the parent only supplies layout params; with true the inflated tree
    // is also added to it.
    return ViewDataBinding.<LeftAnimLayoutBinding>inflateInternal(inflater, R.layout.left_anim_layout, root, attachToRoot, component);
  }

  @NonNull
  public static LeftAnimLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Same as the three-argument form with no parent, so the returned tree is detached.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static LeftAnimLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // A null parent means the root's layout_* attributes are not resolved against any container.
    return ViewDataBinding.<LeftAnimLayoutBinding>inflateInternal(inflater, R.layout.left_anim_layout, null, false, component);
  }

  public static LeftAnimLayoutBinding bind(@NonNull View view) {
    // The view must be the root of a left_anim_layout inflation.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static LeftAnimLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast holds only because the layout id passed down is this class's own layout.
    return (LeftAnimLayoutBinding)bind(component, view, R.layout.left_anim_layout);
  }
}
