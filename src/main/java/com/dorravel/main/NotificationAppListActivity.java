package com.dorravel.main;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import app.common.base.BaseActivity;

import com.dorravel.app.notification.BlockList;
import com.dorravel.app.notification.IgnoreList;
import com.dorravel.customs.TextViewEx;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * The apps whose notifications go to the watch (the settings' Notifications row): every app the
 * phone can launch, less the ignore list, ticked unless it is on the block list. A tap puts the app
 * on the block list or takes it off, and the list is saved at once.
 */
public class NotificationAppListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_app_list);
        ((TextViewEx) findViewById(R.id.top_title)).setText(getString(R.string.Notifications_word));
        findViewById(R.id.top_back).setOnClickListener(view -> finish());

        PackageManager packageManager = getPackageManager();
        List<String> packages = new ArrayList<>();
        List<CharSequence> labels = new ArrayList<>();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        for (ResolveInfo app : packageManager.queryIntentActivities(launcher, 0)) {
            String packageName = app.activityInfo.packageName;
            if (!packages.contains(packageName) && !IgnoreList.getInstance().getIgnoreList().contains(packageName)) {
                packages.add(packageName);
                labels.add(app.loadLabel(packageManager));
            }
        }

        HashSet<CharSequence> blocked = BlockList.getInstance().getBlockList();
        ListView list = findViewById(R.id.notification_app_list);
        list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, labels));
        for (int i = 0; i < packages.size(); i++) {
            list.setItemChecked(i, !blocked.contains(packages.get(i)));
        }
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.isItemChecked(position)) {
                blocked.remove(packages.get(position));
            } else {
                BlockList.getInstance().addBlockItem(packages.get(position));
            }
            BlockList.getInstance().saveBlockList();
        });
    }
}
