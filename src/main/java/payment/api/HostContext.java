/*
 * Mutable holder for a label and the Activity or Fragment that hosts an operation; every field is
 * public and also reachable through plain getters and setters, and nothing checks that a host is
 * set.
 */
package payment.api;

import android.app.Activity;

import androidx.fragment.app.Fragment;

public class HostContext {
    public String label;

    public Activity activity;

    public Fragment fragment;

    public String getLabel() {
        return label;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public void setFragment(Fragment fragment) {
        this.fragment = fragment;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Activity getActivity() {
        return activity;
    }

    public Fragment getFragment() {
        return fragment;
    }
}
