package app.ui.base.screen;

import base.compat.app.ui.WearBaseActivity;

/** The watch app's base screen under the name its intro, shot-distance and unit screens use. */
public class ScreenActivity extends WearBaseActivity {
}
