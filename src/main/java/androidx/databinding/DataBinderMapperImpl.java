/*
 * Gives the merged mapper the app package's mapper as its one child, so layout lookups go through
 * that mapper.
 */
package androidx.databinding;

/**
 * The app's merged mapper, which a data binding build generates and DataBindingUtil creates: it
 * asks the app's own mapper and, through it, the library's.
 */
public class DataBinderMapperImpl extends MergedDataBinderMapper {
  DataBinderMapperImpl() {
    addMapper(new com.dalralia.android.douyina.DataBinderMapperImpl());
  }
}
