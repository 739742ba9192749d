package app.courses.list;

import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;

public final class CoursePagerAdapter extends FragmentStateAdapter
{

    public CoursePagerAdapter(Fragment fragment) {
        super(fragment);
    }

    @Override
    public final int getItemCount() {
        // The count is fixed, so the pager always has exactly three pages.
        return 3;
    }

}
