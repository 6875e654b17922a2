/*
 * Binding type for the exit screen layout. It gives callers typed access to four text views
 * (title, version, id, day) and two buttons (exit, setting), which they fill in and wire up
 * themselves.
 */
package com.galroro.databinding;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.databinding.ViewDataBinding;

/**
 * Typed handle onto R.layout.exit_layout.
 */
public abstract class ExitLayoutBinding extends ViewDataBinding {
  @NonNull
  public final TextView exitDay;

  @NonNull
  public final Button exitExit;

  @NonNull
  public final TextView exitId;

  @NonNull
  public final Button exitSetting;

  @NonNull
  public final TextView exitTitle;

  @NonNull
  public final TextView exitVersion;

  /**
   * The view parameters are ordered by field name rather than by their place in the layout. A
   * subclass has to match each array slot to the right parameter position; the Impl, for example,
   * passes exitDay, slot 4, first.
   */
  protected ExitLayoutBinding(Object _bindingComponent, View _root, int _localFieldCount, TextView exitDay, Button exitExit, TextView exitId, Button exitSetting, TextView exitTitle, TextView exitVersion) {
    super(_bindingComponent, _root, _localFieldCount);
    this.exitDay = exitDay;
    this.exitExit = exitExit;
    this.exitId = exitId;
    this.exitSetting = exitSetting;
    this.exitTitle = exitTitle;
    this.exitVersion = exitVersion;
  }
}
