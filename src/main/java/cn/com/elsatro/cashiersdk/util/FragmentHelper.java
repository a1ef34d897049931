package cn.com.elsatro.cashiersdk.util;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

/**
 * Fragment transactions of the SDK screens. They commit asynchronously, so a presenter attached
 * right after the call is in place when the fragment's view is created.
 */
public class FragmentHelper {

    public static void addFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().add(containerId, fragment).commit();
    }

    /**
     * Replaces the container's fragment.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int containerId) {
        fragmentManager.beginTransaction().replace(containerId, fragment).commit();
    }

    /**
     * Replaces the container's fragment and puts the step on the back stack under tag.
     */
    public static void showFragment(FragmentManager fragmentManager, Fragment fragment, int containerId, String tag) {
        fragmentManager.beginTransaction().replace(containerId, fragment, tag).addToBackStack(tag).commit();
    }
}
