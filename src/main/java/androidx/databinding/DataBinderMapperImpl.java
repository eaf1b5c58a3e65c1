/*
 * Registers the app module's own binding mapper here, so lookups through this merged mapper reach
 * the app's layouts.
 */
package androidx.databinding;

/** Normally generated: DataBindingUtil instantiates this class to find the app's bindings. */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
    DataBinderMapperImpl() {
        addMapper(new com.solvonex.mowen.sceneplugin.DataBinderMapperImpl());
    }
}
