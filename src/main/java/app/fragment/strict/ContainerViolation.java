/*
 * Signals that a fragment was added to a ViewGroup that is not a FragmentContainerView, naming
 * both in the message.
 */
package app.fragment.strict;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;

public final class ContainerViolation extends FragmentViolation {
    public ContainerViolation(Fragment fragment, ViewGroup viewGroup) {
        super(fragment, "Attempting to add fragment " + fragment + " to container " + viewGroup + " which is not a FragmentContainerView");
    }
}
