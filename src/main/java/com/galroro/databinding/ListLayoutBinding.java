/*
 * Gives typed access to the thirteen views of list_layout, among them two MListView lists,
 * empty-state texts and left and right arrow containers. Static factories either inflate the
 * layout or wrap an existing tree. All of them pass R.layout.list_layout to the library, which
 * returns the concrete subclass. That subclass assigns every final field once, through the
 * protected constructor.
 */
package com.galroro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.galroro.R;
import com.utils.MListView;

@SuppressWarnings("unchecked")
public abstract class ListLayoutBinding extends ViewDataBinding {
  @NonNull
  public final MListView chalList;

  @NonNull
  public final LinearLayout channelLayout;

  @NonNull
  public final TextView editLiveFav;

  @NonNull
  public final TextView emptyChannel;

  @NonNull
  public final TextView emptyType;

  @NonNull
  public final ImageView imgLine1;

  @NonNull
  public final ImageView imgLine2;

  @NonNull
  public final ImageView imgLine3;

  @NonNull
  public final LinearLayout kindLayout;

  @NonNull
  public final MListView kindList;

  @NonNull
  public final RelativeLayout leftArrow;

  @NonNull
  public final LinearLayout listRoot;

  @NonNull
  public final RelativeLayout rightArrow;

  /**
   * Parameter order is fixed and all thirteen views are required; the subclass maps its array
   * slots onto this order, so reordering parameters here silently swaps views of the same type,
   * such as the two MListView lists or the three TextViews.
   */
  protected ListLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount,
      MListView chalList, LinearLayout channelLayout, TextView editLiveFav, TextView emptyChannel,
      TextView emptyType, ImageView imgLine1, ImageView imgLine2, ImageView imgLine3,
      LinearLayout kindLayout, MListView kindList, RelativeLayout leftArrow,
      LinearLayout listRoot, RelativeLayout rightArrow) {
    super(_bindingComponent, _root, _localFieldCount);
    this.chalList = chalList;
    this.channelLayout = channelLayout;
    this.editLiveFav = editLiveFav;
    this.emptyChannel = emptyChannel;
    this.emptyType = emptyType;
    this.imgLine1 = imgLine1;
    this.imgLine2 = imgLine2;
    this.imgLine3 = imgLine3;
    this.kindLayout = kindLayout;
    this.kindList = kindList;
    this.leftArrow = leftArrow;
    this.listRoot = listRoot;
    this.rightArrow = rightArrow;
  }

  @NonNull
  public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Delegates with the default component, null unless the app set one.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path converges here; attachToRoot true adds the new tree to root, false uses
    // root only for layout params.
    return ViewDataBinding.<ListLayoutBinding>inflateInternal(inflater, R.layout.list_layout, root, attachToRoot, component);
  }

  @NonNull
  public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut for inflating with no parent, giving a detached tree.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ListLayoutBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Passing null and false means the caller must add listRoot's tree to a container itself.
    return ViewDataBinding.<ListLayoutBinding>inflateInternal(inflater, R.layout.list_layout, null, false, component);
  }

  public static ListLayoutBinding bind(@NonNull View view) {
    // Expects the root view of an inflated list_layout.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ListLayoutBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on the layout id matching this binding's own layout.
    return (ListLayoutBinding)bind(component, view, R.layout.list_layout);
  }
}
