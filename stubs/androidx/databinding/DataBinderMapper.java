// Stand-in for the data-binding runtime's DataBinderMapper (androidx.databinding:databinding-runtime, not on
// Maven Central): maps an inflated layout to its generated binding class.
package androidx.databinding;

import android.view.View;

public abstract class DataBinderMapper {
    public abstract ViewDataBinding getDataBinder(DataBindingComponent bindingComponent, View view, int layoutId);
}
