/*
 * Routes Bluetooth broadcasts to CastActivity. A disconnect clears AppState.gattConnected, and an
 * auto-update passes its extra to handleAutoUpdate. Each green-view packet sets pendingRefresh and
 * starts a thread whose task posts the delayed refresh to the UI thread. The first packet after
 * the guide screen also switches the activity from preparing to casting.
 */
package com.dorravel.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import app.common.util.AppState;

class GattEventReceiver
extends BroadcastReceiver {
    /**
     * Held so the update tasks can reach the activity's package-private fields.
     */
    final CastActivity castActivity;

    GattEventReceiver(CastActivity castActivity) {
        this.castActivity = castActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action != null) {
            switch (action) {
                case "com.example.bluetooth.le.ACTION_GATT_DISCONNECTED": {
                    if (AppState.gattConnected) {
                        AppState.gattConnected = false;
                    }
                    break;
                }
                case "com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW": {
                    // The flag is set first; the refresh posted through GreenViewUpdateTask and
                    // DelayedRefreshTask acts only if no switchPage call has cleared it by then.
                    this.castActivity.pendingRefresh = true;
                    if (this.castActivity.updateThread != null) {
                        this.castActivity.updateThread.interrupt();
                    }
                    // INVISIBLE means still preparing: this shows the casting layout, removes the
                    // guide, selects the first swipe dot and picks the main page form by model,
                    // VOICE getting the dynamic layout.
                    if (this.castActivity.initGreenViewLayout.getVisibility() == View.INVISIBLE) {
                        switch (String.valueOf(AppState.deviceModel)) {
                            case "W10": 
                            case "W11": 
                            case "W11 Premium": 
                            case "VOICE": {
                                this.castActivity.swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                                this.castActivity.swipeCircle2.setImageResource(R.drawable.ic_swipe_nor2);
                                break;
                            }
                            default: {
                                break;
                            }
                        }
                        this.castActivity.initGreenViewLayout.setVisibility(View.VISIBLE);
                        this.castActivity.initGreenViewGuideLayout.setVisibility(View.GONE);
                        String model = AppState.deviceModel;
                        if (model != null) {
                            switch (model) {
                                case "V10": 
                                case "W10": 
                                case "W11": 
                                case "W11 Premium": {
                                    this.castActivity.greenViewDynamicLayout.setVisibility(View.GONE);
                                    this.castActivity.greenViewBigNumberLayout.setVisibility(View.VISIBLE);
                                    break;
                                }
                                case "VOICE": {
                                    this.castActivity.greenViewDynamicLayout.setVisibility(View.VISIBLE);
                                    this.castActivity.greenViewBigNumberLayout.setVisibility(View.GONE);
                                    break;
                                }
                                default: {
                                    break;
                                }
                            }
                        }
                    }
                    // One short thread per packet; its task only posts work to the UI thread.
                    this.castActivity.updateThread = new Thread(new GreenViewUpdateTask(this, intent));
                    this.castActivity.updateThread.start();
                    break;
                }
                case "com.dorravel.services.ACTION_GATT_AUTO_UPDATE": {
                    this.castActivity.handleAutoUpdate(intent.getStringExtra("com.dorravel.services.AUTO_UPDATE_DATA"));
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }
}
