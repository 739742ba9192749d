package com.dorravel.main.activity;

import base.compat.app.ui.WearBaseActivity;

/**
 * The watch app's base screen under the name its menu, exit, reconnecting and green-view screens
 * use (same package, no import).
 */
public class BaseActivity extends WearBaseActivity {
}
