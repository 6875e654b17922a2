/*
 * Stand-in for the data binding runtime (androidx.databinding:databinding-runtime, an AAR that
 * Maven Central does not serve): the mapper from layout ids to the generated binding classes.
 */
package androidx.databinding;

import android.view.View;

import java.util.List;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId);

    public abstract ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId);

    public abstract int getLayoutId(String tag);

    public abstract String convertBrIdToString(int id);

    /**
     * Abstract here; in androidx it has a default body that returns an empty list.
     */
    public abstract List<DataBinderMapper> collectDependencies();
}
