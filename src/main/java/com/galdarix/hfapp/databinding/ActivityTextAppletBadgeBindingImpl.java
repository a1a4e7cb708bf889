/*
 * Implements the binding with two dirty bits kept in mDirtyFlags: 0x1 is set when the bean
 * changes, and 0x2 is set by invalidateAll. Setters mark bits under the object lock and request a
 * rebind. executeBindings later takes a snapshot of the bits, clears them, reads the bean's uiName
 * and writes it into the TextView. The EditText is looked up but never written here.
 */
package com.galdarix.hfapp.databinding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.galdarix.hfapp.R;

public class ActivityTextAppletBadgeBindingImpl extends ActivityTextAppletBadgeBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final android.util.SparseIntArray sViewsWithIds;
    static {
        sIncludes = null;
        // Maps the EditText's id to slot 2 of the bindings array. The root and the TextView fill
        // slots 0 and 1 without an entry here.
        sViewsWithIds = new android.util.SparseIntArray();
        sViewsWithIds.put(R.id.et_applet_json_str, 2);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public ActivityTextAppletBadgeBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // mapBindings fills an array of 3 views. Its indices must match the casts in the private
        // constructor.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 3, sIncludes, sViewsWithIds));
    }
    private ActivityTextAppletBadgeBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        super(bindingComponent, root, 0
            , (android.widget.EditText) bindings[2]
            , (android.widget.TextView) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        this.mboundView0.setTag(null);
        this.tvSendAppletJsonStr.setTag(null);
        setRootTag(root);
        // Makes the first executeBindings write the TextView even if setAppletName is never
        // called. With a null bean, the text is set to null.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // Assigns rather than ORs. Any pending 0x1 is overwritten, but the 0x3 mask in
                // executeBindings still runs the full update.
                mDirtyFlags = 0x2L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        boolean variableSet = true;
        // Id 1 is the only variable this binding accepts. Any other id returns false and changes
        // nothing.
        if (1 == variableId) {
            setAppletName((com.galdarix.hfapp.bean.home.SendAppletTextBean) variable);
        }
        else {
            variableSet = false;
        }
            return variableSet;
    }

    public void setAppletName(@Nullable com.galdarix.hfapp.bean.home.SendAppletTextBean AppletName) {
        this.mAppletName = AppletName;
        synchronized(this) {
            // The OR keeps 0x2 set if an invalidateAll is still waiting for its rebind.
            mDirtyFlags |= 0x1L;
        }
        notifyPropertyChanged(1);
        super.requestRebind();
    }

    @Override
    protected void executeBindings() {
        long dirtyFlags = 0;
        synchronized(this) {
            // Copying and clearing the bits under the lock means a setter call made during this
            // method sets fresh bits for the next pass instead of losing them.
            dirtyFlags = mDirtyFlags;
            mDirtyFlags = 0;
        }
        com.galdarix.hfapp.bean.home.SendAppletTextBean appletName = mAppletName;
        java.lang.String appletNameUiName = null;

        // Either bit triggers the read. For example, after invalidateAll, 0x2 & 0x3 = 2, which is
        // not 0.
        if ((dirtyFlags & 0x3L) != 0) {



                if (appletName != null) {
                    // read appletName.uiName
                    appletNameUiName = appletName.getUiName();
                }
        }
        // batch finished
        if ((dirtyFlags & 0x3L) != 0) {

            androidx.databinding.adapters.TextViewBindingAdapter.setText(this.tvSendAppletJsonStr, appletNameUiName);
        }
    }

    /**
     * Always false, because no observable fields are registered (the local field count is 0), so a
     * field change never causes a rebind.
     */
    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        return false;
    }

    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
    /* flag mapping
        flag 0 (0x1L): appletName
        flag 1 (0x2L): null
    flag mapping end*/
}
