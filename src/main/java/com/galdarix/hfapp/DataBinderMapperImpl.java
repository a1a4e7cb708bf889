package com.galdarix.hfapp;

import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import com.galdarix.hfapp.databinding.ActivityTextAppletBadgeBindingImpl;

/**
 * The app's data-binding mapper (as the Android Gradle plugin generates it): the one data-binding
 * layout, activity_text_applet_badge, to its binding.
 */
public class DataBinderMapperImpl extends DataBinderMapper {

    @Override
    public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
        if (layoutId == R.layout.activity_text_applet_badge) {
            Object tag = view.getTag();
            if ("layout/activity_text_applet_badge_0".equals(tag)) {
                return new ActivityTextAppletBadgeBindingImpl(component, view);
            }
            throw new IllegalArgumentException("The tag for activity_text_applet_badge is invalid. Received: " + tag);
        }
        return null;
    }
}
