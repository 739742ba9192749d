/*
 * Common unchecked exception for fragment rule breaches. Subclasses build the message, and the
 * offending fragment stays readable through a public field.
 */
package app.fragment.strict;

import androidx.fragment.app.Fragment;

/**
 * Base class for fragment policy violations.
 */
public abstract class FragmentViolation extends RuntimeException {
    public final Fragment fragment;

    public FragmentViolation(Fragment fragment, String message) {
        super(message);
        this.fragment = fragment;
    }
}
