/*
 * Resolves data-binding objects for the app's eleven binding layouts. A static table turns each
 * layout resource id into a small case number from 1 to 11. Both getDataBinder overloads switch on
 * that number, then check the root view's tag before building the matching binding class. A layout
 * id outside the table yields null rather than an error, while a known layout whose view has no
 * tag, or a different tag, throws. Two more tables answer reverse lookups: tag string to layout
 * id, and binding-variable id to its name.
 */
package com.galroro;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galroro.databinding.BottomLayoutBindingImpl;
import com.galroro.databinding.CenterLoadLayoutBindingImpl;
import com.galroro.databinding.EpgItemBindingImpl;
import com.galroro.databinding.ExitLayoutBindingImpl;
import com.galroro.databinding.KindItemBindingImpl;
import com.galroro.databinding.LeftAnimLayoutBindingImpl;
import com.galroro.databinding.ListLayoutBindingImpl;
import com.galroro.databinding.LiveLoadingBindingImpl;
import com.galroro.databinding.LoginLayoutBindingImpl;
import com.galroro.databinding.MyAnimBindingImpl;
import com.galroro.databinding.ScrollTextBindingImpl;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
    /**
     * Case numbers start at 1 because SparseIntArray.get returns 0 for a missing key, so 0 can
     * only mean the layout id is not one of these.
     */
    private static final int LAYOUT_BOTTOMLAYOUT = 1;
    private static final int LAYOUT_CENTERLOADLAYOUT = 2;
    private static final int LAYOUT_EPGITEM = 3;
    private static final int LAYOUT_EXITLAYOUT = 4;
    private static final int LAYOUT_KINDITEM = 5;
    private static final int LAYOUT_LEFTANIMLAYOUT = 6;
    private static final int LAYOUT_LISTLAYOUT = 7;
    private static final int LAYOUT_LIVELOADING = 8;
    private static final int LAYOUT_LOGINLAYOUT = 9;
    private static final int LAYOUT_MYANIM = 10;
    private static final int LAYOUT_SCROLLTEXT = 11;
    /**
     * Sized for the eleven entries put in by the static block below; after class loading it is
     * only read, never changed.
     */
    private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(11);

    static {
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.bottom_layout, LAYOUT_BOTTOMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.center_load_layout, LAYOUT_CENTERLOADLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.epg_item, LAYOUT_EPGITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.exit_layout, LAYOUT_EXITLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.kind_item, LAYOUT_KINDITEM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.left_anim_layout, LAYOUT_LEFTANIMLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.list_layout, LAYOUT_LISTLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.live_loading, LAYOUT_LIVELOADING);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.login_layout, LAYOUT_LOGINLAYOUT);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.my_anim, LAYOUT_MYANIM);
        INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.scroll_text, LAYOUT_SCROLLTEXT);
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        // Example: a layout id that was never put in the table yields 0, the id > 0 test fails,
        // and the method falls through to return null instead of throwing.
        int id = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
        if (id > 0) {
            // The tag is read from the root view passed in; without it the layout cannot be
            // checked, so a null tag is an error rather than a null result.
            Object tag = view.getTag();
            if (tag == null) {
                throw new RuntimeException("view must have a tag");
            } else {
                switch (id) {
                    case LAYOUT_BOTTOMLAYOUT:
                        // Each tag must equal the layout's name with a _0 suffix, the same strings
                        // keyed in InnerLayoutIdLookup; a view with the right layout id but
                        // another tag is rejected, and the received tag is put in the message.
                        if ("layout/bottom_layout_0".equals(tag)) {
                            return new BottomLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for bottom_layout is invalid. Received: " + tag);
                    case LAYOUT_CENTERLOADLAYOUT:
                        if ("layout/center_load_layout_0".equals(tag)) {
                            return new CenterLoadLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for center_load_layout is invalid. Received: " + tag);
                    case LAYOUT_EPGITEM:
                        if ("layout/epg_item_0".equals(tag)) {
                            return new EpgItemBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for epg_item is invalid. Received: " + tag);
                    case LAYOUT_EXITLAYOUT:
                        if ("layout/exit_layout_0".equals(tag)) {
                            return new ExitLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for exit_layout is invalid. Received: " + tag);
                    case LAYOUT_KINDITEM:
                        if ("layout/kind_item_0".equals(tag)) {
                            return new KindItemBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for kind_item is invalid. Received: " + tag);
                    case LAYOUT_LEFTANIMLAYOUT:
                        if ("layout/left_anim_layout_0".equals(tag)) {
                            return new LeftAnimLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for left_anim_layout is invalid. Received: " + tag);
                    case LAYOUT_LISTLAYOUT:
                        if ("layout/list_layout_0".equals(tag)) {
                            return new ListLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for list_layout is invalid. Received: " + tag);
                    case LAYOUT_LIVELOADING:
                        if ("layout/live_loading_0".equals(tag)) {
                            return new LiveLoadingBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for live_loading is invalid. Received: " + tag);
                    case LAYOUT_LOGINLAYOUT:
                        if ("layout/login_layout_0".equals(tag)) {
                            return new LoginLayoutBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for login_layout is invalid. Received: " + tag);
                    case LAYOUT_MYANIM:
                        if ("layout/my_anim_0".equals(tag)) {
                            // The my_anim binding is built from an array of root views, so the
                            // single view is wrapped in a one-element array here.
                            return new MyAnimBindingImpl(component, new View[]{view});
                        }
                        throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
                    case LAYOUT_SCROLLTEXT:
                        if ("layout/scroll_text_0".equals(tag)) {
                            return new ScrollTextBindingImpl(component, view);
                        }
                        throw new IllegalArgumentException("The tag for scroll_text is invalid. Received: " + tag);
                }
            }
        }

        // Reached only for layout ids outside the table, since every one of the eleven known cases
        // either returns a binding or throws.
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
        // Handles layouts bound from several root views; a null or empty array gives null, and
        // only the first view's tag is checked.
        if (views != null) {
            if (views.length == 0) {
                return null;
            } else {
                int id = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
                if (id > 0) {
                    Object tag = views[0].getTag();
                    if (tag == null) {
                        throw new RuntimeException("view must have a tag");
                    } else {
                        // Only my_anim is accepted here; any other known layout gives null from
                        // this overload, even with a valid tag, and is served by the single-view
                        // overload instead.
                        if (id == LAYOUT_MYANIM) {
                            if ("layout/my_anim_0".equals(tag)) {
                                return new MyAnimBindingImpl(component, views);
                            }
                            throw new IllegalArgumentException("The tag for my_anim is invalid. Received: " + tag);
                        }
                        return null;
                    }
                } else {
                    return null;
                }
            }
        } else {
            return null;
        }
    }

    @Override
    public int getLayoutId(String name) {
        // A null name is answered with 0 before the map lookup; an unknown name also gives 0, the
        // same value that stands for a missing key in the layout table.
        if (name == null) {
            return 0;
        } else {
            Integer id = InnerLayoutIdLookup.sKeys.get(name);
            return id != null ? id : 0;
        }
    }

    @Override
    public String convertBrIdToString(int id) {
        // SparseArray.get returns null for ids not stored, so only id 0 maps to a name and every
        // other id gives null.
        return InnerBrLookup.sKeys.get(id);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        // The list is sized for its one entry, a new instance of the base-adapters library mapper,
        // listed as this mapper's only dependency.
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    /**
     * Maps tag strings such as layout/epg_item_0 back to layout resource ids; as a separate nested
     * class it is initialized, and the map built, only when getLayoutId first reads it.
     */
    private static class InnerLayoutIdLookup {
        static final HashMap<String, Integer> sKeys = new HashMap<String, Integer>(11);

        static {
            sKeys.put("layout/bottom_layout_0", R.layout.bottom_layout);
            sKeys.put("layout/center_load_layout_0", R.layout.center_load_layout);
            sKeys.put("layout/epg_item_0", R.layout.epg_item);
            sKeys.put("layout/exit_layout_0", R.layout.exit_layout);
            sKeys.put("layout/kind_item_0", R.layout.kind_item);
            sKeys.put("layout/left_anim_layout_0", R.layout.left_anim_layout);
            sKeys.put("layout/list_layout_0", R.layout.list_layout);
            sKeys.put("layout/live_loading_0", R.layout.live_loading);
            sKeys.put("layout/login_layout_0", R.layout.login_layout);
            sKeys.put("layout/my_anim_0", R.layout.my_anim);
            sKeys.put("layout/scroll_text_0", R.layout.scroll_text);
        }
    }

    /**
     * Holds names for binding variable ids; only the id 0 entry, named _all, is present.
     */
    private static class InnerBrLookup {
        static final SparseArray<String> sKeys = new SparseArray<String>(1);

        static {
            sKeys.put(0, "_all");
        }
    }
}
