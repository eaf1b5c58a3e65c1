/*
 * Maps the app's seven data-binding layouts to their generated binding classes, so that the
 * data-binding runtime can build a binding from an inflated root view. The layoutIds table turns a
 * layout resource id into a local index from 1 to 7. getDataBinder uses that index to pick a
 * binding class after checking the root view's tag. getLayoutId runs the same table backwards,
 * from a tag string to a resource id. collectDependencies hands the runtime one more mapper, so
 * layouts from the base adapters library are resolved as well.
 */
package com.solvonex.mowen.sceneplugin;

import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import app.sheet.databinding.AppBarBindingImpl;
import app.sheet.databinding.DividerBindingImpl;
import app.sheet.databinding.IconTextBindingImpl;
import app.sheet.databinding.ManagerBindingImpl;
import app.sheet.databinding.SeekBarBindingImpl;
import app.sheet.databinding.SheetSettingsBindingImpl;
import app.sheet.databinding.SwitchBindingImpl;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

    /**
     * Keys are layout resource ids and values are local indices from 1 to 7. Index 0 is never
     * used, because SparseIntArray.get returns 0 for a missing key. Both getDataBinder and
     * getLayoutId depend on that to detect a layout this mapper does not own. The capacity of 7
     * only presizes the array.
     */
    public static final SparseIntArray layoutIds = new SparseIntArray(7);

    static {
        layoutIds.put(R.layout.activity_advanced, 1);
        layoutIds.put(R.layout.activity_camera_edit, 2);
        layoutIds.put(R.layout.activity_image_edit, 3);
        layoutIds.put(R.layout.custom_row, 4);
        layoutIds.put(R.layout.custom_row_divider, 5);
        layoutIds.put(R.layout.custom_row_progress, 6);
        layoutIds.put(R.layout.custom_row_switch, 7);
    }

    @Override
    public List<DataBinderMapper> collectDependencies() {
        ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
        // The runtime consults the returned mappers too, so bindings defined in the base adapters
        // module resolve through this same entry point.
        result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
        return result;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        // An unknown layout id maps to 0 and falls through to the final return null, leaving the
        // layout to other mappers. For example, R.layout.custom_row maps to 4, which selects
        // IconTextBindingImpl.
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            // The root tag written at inflation is the only check that the view really came from
            // the expected layout. A missing tag is an error, not a miss.
            final Object tag = view.getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
            switch(localizedLayoutId) {
                case  1: {
                    // Only the exact "_0" root tag is accepted. Any other tag throws instead of
                    // returning null, so a mismatched view fails loudly rather than getting a
                    // wrong binding.
                    if ("layout/activity_advanced_0".equals(tag)) {
                        return new SheetSettingsBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_advanced is invalid. Received: " + tag);
                }
                case  2: {
                    if ("layout/activity_camera_edit_0".equals(tag)) {
                        return new AppBarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_camera_edit is invalid. Received: " + tag);
                }
                case  3: {
                    if ("layout/activity_image_edit_0".equals(tag)) {
                        return new ManagerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for activity_image_edit is invalid. Received: " + tag);
                }
                case  4: {
                    if ("layout/custom_row_0".equals(tag)) {
                        return new IconTextBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_row is invalid. Received: " + tag);
                }
                case  5: {
                    if ("layout/custom_row_divider_0".equals(tag)) {
                        return new DividerBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_row_divider is invalid. Received: " + tag);
                }
                case  6: {
                    if ("layout/custom_row_progress_0".equals(tag)) {
                        return new SeekBarBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_row_progress is invalid. Received: " + tag);
                }
                case  7: {
                    if ("layout/custom_row_switch_0".equals(tag)) {
                        return new SwitchBindingImpl(bindingComponent, view);
                    }
                    throw new IllegalArgumentException("The tag for custom_row_switch is invalid. Received: " + tag);
                }
            }
        }
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] views, int layoutId) {
        if(views == null || views.length == 0) {
            return null;
        }
        int localizedLayoutId = layoutIds.get(layoutId);
        if(localizedLayoutId > 0) {
            final Object tag = views[0].getTag();
            if(tag == null) {
                throw new RuntimeException("view must have a tag");
            }
        }
        return null;
    }

    /**
     * The layout whose root carries the given "layout/<name>_0" tag, or 0.
     */
    @Override
    public int getLayoutId(String tag) {
        // The names array must stay in the same order as the values 1 to 7 in layoutIds, because
        // names[value - 1] rebuilds each layout's tag. Adding a layout means updating the static
        // table, this array and the switch in getDataBinder together.
        String[] names = {"activity_advanced", "activity_camera_edit", "activity_image_edit", "custom_row",
                "custom_row_divider", "custom_row_progress", "custom_row_switch"};
        for (int i = 0; i < layoutIds.size(); i++) {
            // SparseIntArray keeps its entries sorted by key, not by insertion, so index i is not
            // the local index. valueAt(i) gives it instead. For example, the entry with value 4
            // gives names[3], "custom_row", so a tag of "layout/custom_row_0" returns that entry's
            // key, R.layout.custom_row.
            if (("layout/" + names[layoutIds.valueAt(i) - 1] + "_0").equals(tag)) {
                return layoutIds.keyAt(i);
            }
        }
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        // Only the item and _all binding ids have names here, and any other id gives null.
        return id == BR.item ? "item" : id == BR._all ? "_all" : null;
    }
}
