/* Stand-in for the androidx data binding runtime (not served here): only the members the generated binding classes call. */
package androidx.databinding.library.baseAdapters;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

/** The data binding library's own mapper: it maps no layouts. */
public class DataBinderMapperImpl extends DataBinderMapper {
    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId) {
        return null;
    }

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View[] view, int layoutId) {
        return null;
    }

    @Override
    public int getLayoutId(String tag) {
        return 0;
    }

    @Override
    public String convertBrIdToString(int id) {
        return id == 0 ? "_all" : null;
    }

    @Override
    public boolean equals(Object other) {
        // The library's class keeps Object.equals; this override lets
        // MergedDataBinderMapper.addMapper skip a second instance.
        return other instanceof DataBinderMapperImpl;
    }

    @Override
    public int hashCode() {
        return DataBinderMapperImpl.class.hashCode();
    }
}
