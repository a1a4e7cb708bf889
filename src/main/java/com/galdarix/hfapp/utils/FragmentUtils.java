/*
 * Looks the fragment up by its class name and hides every other fragment added to the same
 * container. It then either creates and adds the fragment or shows the existing one, all in one
 * transaction. The fragment returned is the one now visible, so repeated calls with the same class
 * reuse a single instance per manager.
 */
package com.galdarix.hfapp.utils;

import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

/**
 * Tab switching in one container: the fragment of the given class is added once (tagged with its class
 * name) and shown; the container's other fragments are hidden.
 */
public class FragmentUtils {

    public static Fragment addFragment(FragmentManager manager, Class<? extends Fragment> clazz, int containerId) {
        return addFragment(manager, clazz, containerId, null);
    }

    public static Fragment addFragment(FragmentManager manager, Class<? extends Fragment> clazz, int containerId, Bundle args) {
        String tag = clazz.getName();
        Fragment fragment = manager.findFragmentByTag(tag);
        FragmentTransaction transaction = manager.beginTransaction();
        // getId() is the container a fragment was added to, so fragments in other containers are
        // left untouched.
        for (Fragment other : manager.getFragments()) {
            if (other != fragment && other.getId() == containerId) {
                transaction.hide(other);
            }
        }
        if (fragment == null) {
            try {
                // Needs a public no-argument constructor; reflection failures come back as
                // IllegalArgumentException.
                fragment = clazz.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalArgumentException(e);
            }
            if (args != null) {
                fragment.setArguments(args);
            }
            transaction.add(containerId, fragment, tag);
        } else {
            // setArguments throws once the fragment's state is saved, so new args are dropped in
            // that case.
            if (args != null && !fragment.isStateSaved()) {
                fragment.setArguments(args);
            }
            transaction.show(fragment);
        }
        // Allowing state loss lets the call run after onSaveInstanceState; the change is then lost
        // if the activity is recreated.
        transaction.commitAllowingStateLoss();
        return fragment;
    }
}
