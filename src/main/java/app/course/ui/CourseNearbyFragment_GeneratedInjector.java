package app.course.ui;

/**
 * HiltFragmentBase2.inject() casts get2() to this type and calls injectFragment at most once per
 * fragment.
 */
public interface CourseNearbyFragment_GeneratedInjector {
    void injectFragment();
}
