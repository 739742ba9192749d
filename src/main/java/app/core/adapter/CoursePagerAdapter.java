package app.core.adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentStatePagerAdapter;

import app.core.fragment.CourseBookMarkFragment;
import app.core.fragment.CourseLocationFragment;
import app.core.fragment.CourseSearchFragment;

/**
 * The course manager's pages (CourseManagerActivity's ViewPager), one per tab in the tabs' order:
 * Favorites, Near Clubs, Search. The program's own course pager (app.courses.list) is a ViewPager2
 * adapter built on a fragment, so it cannot serve this screen's ViewPager.
 */
public class CoursePagerAdapter extends FragmentStatePagerAdapter {

    private final int pageCount;

    public CoursePagerAdapter(FragmentManager fragmentManager, int pageCount) {
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
        this.pageCount = pageCount;
    }

    @Override
    public Fragment getItem(int position) {
        switch (position) {
            case 1:
                return new CourseLocationFragment();
            case 2:
                return new CourseSearchFragment();
            default:
                return new CourseBookMarkFragment();
        }
    }

    @Override
    public int getCount() {
        return pageCount;
    }
}
