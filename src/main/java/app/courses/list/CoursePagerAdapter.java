/*
 * Supplies a ViewPager2 with three fragment pages, creating a new fragment each time a position is
 * requested.
 */
package app.courses.list;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import app.course.ui.CourseNearbyFragment;
import app.course.ui.FavoriteCourseFragment;
import app.course.ui.RegionSearchFragment;

public final class CoursePagerAdapter extends FragmentStateAdapter
{

    public CoursePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        return 3;
    }

    @Override
    public final Fragment createFragment(int position) {
        // Positions follow the tab tags in FavoriteCourseFragment: favourites, nearby courses,
        // region search.
        switch (position) {
            // Switch case labels require RECENT_TAG and HURDLE_TAG to be distinct compile-time int
            // constants.
            case FavoriteCourseFragment.RECENT_TAG:
                return new CourseNearbyFragment();
            case FavoriteCourseFragment.HURDLE_TAG:
                return new RegionSearchFragment();
            // Any position that matches neither tag constant gets FavoriteCourseFragment.
            default:
                return new FavoriteCourseFragment();
        }
    }

}
