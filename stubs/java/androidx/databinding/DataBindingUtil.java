/*
 * Stand-in for the data binding runtime: inflates or takes layouts and binds them through the
 * app's com.galroro.DataBinderMapperImpl and the mappers it depends on.
 */
package androidx.databinding;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

public class DataBindingUtil {
    private static final DataBinderMapper MAPPER = new com.galroro.DataBinderMapperImpl();
    /**
     * Nothing here assigns it, so it stays null; androidx sets it through
     * DataBindingUtil.setDefaultComponent.
     */
    private static DataBindingComponent sDefaultComponent;

    public static DataBindingComponent getDefaultComponent() {
        return sDefaultComponent;
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent) {
        return inflate(inflater, layoutId, parent, attachToParent, sDefaultComponent);
    }

    public static <T extends ViewDataBinding> T inflate(LayoutInflater inflater, int layoutId, ViewGroup parent,
                                                        boolean attachToParent, DataBindingComponent component) {
        boolean useChildren = parent != null && attachToParent;
        int startChildren = useChildren ? parent.getChildCount() : 0;
        View view = inflater.inflate(layoutId, parent, attachToParent);
        return useChildren ? bindToAddedViews(component, parent, startChildren, layoutId) : bind(component, view, layoutId);
    }

    public static <T extends ViewDataBinding> T setContentView(Activity activity, int layoutId) {
        activity.setContentView(layoutId);
        ViewGroup content = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        return bindToAddedViews(sDefaultComponent, content, 0, layoutId);
    }

    @SuppressWarnings("unchecked")
    static <T extends ViewDataBinding> T bind(DataBindingComponent component, View root, int layoutId) {
        // Returns a binding already made for this root; androidx's package-level bind asks the
        // mapper every time and checks for an existing binding only in its public bind(View).
        ViewDataBinding bound = ViewDataBinding.getBinding(root);
        return (T) (bound != null ? bound : fromMappers(m -> m.getDataBinder(component, root, layoutId)));
    }

    @SuppressWarnings("unchecked")
    private static <T extends ViewDataBinding> T bindToAddedViews(DataBindingComponent component, ViewGroup parent,
                                                                  int startChildren, int layoutId) {
        int added = parent.getChildCount() - startChildren;
        if (added == 1) {
            return bind(component, parent.getChildAt(startChildren), layoutId);
        }
        View[] views = new View[added];
        for (int i = 0; i < added; i++) {
            views[i] = parent.getChildAt(i + startChildren);
        }
        return (T) fromMappers(m -> m.getDataBinder(component, views, layoutId));
    }

    private static ViewDataBinding fromMappers(Function<DataBinderMapper, ViewDataBinding> get) {
        List<DataBinderMapper> mappers = new ArrayList<>();
        mappers.add(MAPPER);
        for (int i = 0; i < mappers.size(); i++) {
            ViewDataBinding binding = get.apply(mappers.get(i));
            if (binding != null) return binding;
            mappers.addAll(mappers.get(i).collectDependencies());
        }
        return null;
    }
}
