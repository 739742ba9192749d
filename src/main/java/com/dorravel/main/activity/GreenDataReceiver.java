/*
 * Reacts to the green-view data broadcast: flags the activity for a refresh, restarts the worker
 * that delays that refresh, and, if the content layout is still hidden behind the guide, reveals
 * the layouts chosen for the device model. The worker waits 100 ms and then has the UI thread
 * clear needsRefresh and call updateDisplay, so broadcasts that arrive close together can share
 * one update.
 */
package com.dorravel.main.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import core.bluetooth.app.state.DeviceState;

import com.dorravel.main.R;

/*
 * 그린뷰 데이터처리를 위한 Broadcast Receiver
 * */
class GreenDataReceiver extends BroadcastReceiver {
    final GreenViewActivity greenView;

    GreenDataReceiver(GreenViewActivity greenViewActivity) {
        greenView = greenViewActivity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();

        if ("com.example.bluetooth.le.ACTION_DATA_AVAILABLE_FOR_GREENVIEW"
                .equals(action)) {
            //그린뷰를 갱신해야 함을 알리는 불리언.
            greenView.needsRefresh = true;

            // 쓰레드가 실행중이었다면 먼저 끈다.
            if (greenView.refreshThread != null) {
                // Cutting the old wait short makes that worker post its refresh at once; the first
                // refresh to run clears needsRefresh, so any later one does nothing.
                greenView.refreshThread.interrupt();
            }

            /*
             * 그린뷰로 진입한 UI를 다시 호출하는 부분.
             * */
            if (greenView.initGreenviewLayout.getVisibility() == View.INVISIBLE) {
                // Models outside these cases keep their swipe indicators unchanged.
                switch (DeviceState.deviceModel) {
                    case "W10":
                    case "V10":
                    case "W11 Premium":
                    case "W11":
                    case "VOICE":
                        greenView.swipeCircle1.setVisibility(View.VISIBLE);
                        greenView.swipeCircle2.setVisibility(View.VISIBLE);
                        greenView.swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                        greenView.swipeCircle2.setImageResource(R.drawable.ic_swipe_nor);
                        break;
                }

                greenView.initGreenviewLayout.setVisibility(View.VISIBLE);
                greenView.initGreenviewGuideLayout.setVisibility(View.GONE);

                // VOICE gets the dynamic green map, and the other listed models get the big
                // numbers.
                if (DeviceState.deviceModel != null) {
                    switch (DeviceState.deviceModel) {
                        case "V10":
                        case "W10":
                        case "W11":
                        case "W11 Premium":
                            greenView.greenviewDynamicviewLayout.setVisibility(View.GONE);
                            greenView.greenviewBigNumberLayout.setVisibility(View.VISIBLE);
                            break;
                        case "VOICE":
                            greenView.greenviewDynamicviewLayout.setVisibility(View.VISIBLE);
                            greenView.greenviewBigNumberLayout.setVisibility(View.GONE);
                            break;
                    }
                }
            }

            // The worker keeps the intent so the refresh can pass its GreenView_DATA extra on.
            greenView.refreshThread = new Thread(new GreenDataRunnable(this, intent));
            greenView.refreshThread.start();
        }
    }
}
