package databinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewbinding.ViewBinding;

/**
 * View binding of the drawer menu (navi_item), built by hand in MainActivity.onCreate. Only the
 * entries the activity binds are kept: mapMenu is the device list, mapDetailMenu the course manager.
 */
public final class NaviItemBinding implements ViewBinding {
    public final LinearLayout rootView;
    public final LinearLayout mapMenu;
    public final LinearLayout mapDetailMenu;
    public final LinearLayout findMeMenu;
    public final LinearLayout menuDorravelSignOut;
    public final TextView userID;

    public NaviItemBinding(LinearLayout rootView, LinearLayout menuDorravelCast, LinearLayout menuDorravelCourseManager, LinearLayout menuDorravelFindMe, LinearLayout menuDorravelFindMyGb, LinearLayout menuDorravelOut, LinearLayout menuDorravelPedometer, LinearLayout naviItem, LinearLayout menuDorravelSignOut, TextView userID) {
        this.rootView = rootView;
        this.mapMenu = menuDorravelFindMyGb;
        this.mapDetailMenu = menuDorravelCourseManager;
        this.findMeMenu = menuDorravelFindMe;
        this.menuDorravelSignOut = menuDorravelSignOut;
        this.userID = userID;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }
}
