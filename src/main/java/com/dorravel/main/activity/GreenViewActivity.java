/*
 * Shows hole, par, front/center/back distances, slope, flag direction, a drawn green outline and a
 * list of hazard targets, read from the shared DeviceState and redrawn by updateDisplay whenever
 * the data receiver's delayed refresh fires. A ViewFlipper holds the main page (the big-number or
 * dynamic-map layout, chosen by device model) and the target page. Flings, taps and long presses
 * move between the pages, change holes or leave, and several of them send short text commands to
 * the device through sendCommand's GATT write. The receiver is registered in onResume and
 * unregistered in onPause, so updates arrive only while the activity is in the foreground.
 * needsRefresh is shared with the receiver's helpers, which set and consume it; switchView also
 * consumes it, so a pending update is applied once, into the layout just shown.
 */
package com.dorravel.main.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.dorravel.main.R;

import core.base.app.adapter.TargetListAdapter;
import core.bluetooth.app.gatt.GattUuids;
import core.bluetooth.app.service.BleServiceManager;
import core.base.app.model.TargetItem;
import core.bluetooth.app.state.DeviceState;
import core.base.app.util.NoticeHelper;
import core.base.app.util.ShotMapper;

import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class GreenViewActivity extends BaseActivity {

    private static final String TAG = GreenViewActivity.class.getSimpleName();

    /**
     * Page indicators for the flipper: circle 1 selected marks the main page and circle 2 marks
     * the target page. The receiver and the gesture handlers both set them, and they are hidden
     * while the on-green layout is up.
     */
    ImageView swipeCircle1;
    ImageView swipeCircle2;

    /**
     * Child 0 holds the main page and child 1 holds the target page. Taps on the main layout,
     * guide single taps and left swipes are ignored while child 1 shows, and right swipes are
     * ignored while child 0 shows.
     */
    private ViewFlipper viewFlipper;

    /* GreenView 진입 Layout */
    RelativeLayout initGreenviewLayout;
    /**
     * Visible from the end of onCreate until the first data broadcast swaps in the content layout.
     * While it shows, a single tap sends L2, a right swipe sends P: and closes the activity, and
     * the page gestures are off.
     */
    ScalableLayout initGreenviewGuideLayout;

    /* GreenView Big Number Layout */
    ScalableLayout greenviewBigNumberLayout;

    /* GreenView Dynamic View Layout */
    ScalableLayout greenviewDynamicviewLayout;
    /**
     * Parent of the canvas view; its width, read at draw time, is the only input for the drawing
     * scale, the stroke widths and the circle sizes.
     */
    private RelativeLayout dynamicGreenLayout;
    /**
     * Draws the green outline and pin marks; it is created in onCreate but only added to
     * dynamicGreenLayout by refreshDynamicView.
     */
    private GreenCanvasView dynamicGreenView;

    /* GreenView Check Target View Layout */
    private ScalableLayout greenviewTargetviewLayout;

    /**
     * Holds the big-number and dynamic layouts; tapping it moves between them through switchView.
     */
    private ScalableLayout greenviewMainLayout;
    /**
     * Shown only while DeviceState.slope is non-zero.
     */
    private RelativeLayout slopeLayout;

    /* GreenView BigNumber Text */
    private TextView parNumTxt;
    private TextView holeNumTxt;
    private TextView backDistanceTxt;
    private TextView frontDistanceTxt;
    private TextView centerDistanceTxt;
    private TextView yardMeterTxt;
    private TextView slopeTxt;

    /* GreenView dynamicView SimpleText */
    private TextView parNumSimpleTxt;
    private TextView holeNumSimpleTxt;
    private TextView frontDistanceSimpleTxt;
    private TextView backDistanceSimpleTxt;
    private TextView centerDistanceSimpleTxt;
    private TextView yardMeterSimpleTxt;
    private TextView slopeSimpleTxt;

    /* GreenView TargetView Text */
    private TextView targetviewHoleNumTxt;
    private TextView targetviewYardMeterTxt;
    private TextView targetviewParNumTxt;

    /* On-Green Text */
    private ScalableLayout ongreenLayout;
    private TextView ongreenHoleTxt;
    private TextView ongreenParTxt;
    private TextView ongreenYardMeterTxt;

    /* 화살표 view */
    private ImageView directionSimpleImg;
    /**
     * Arrow showing DeviceState.flagDirection; directionSimpleImg is its simple counterpart, which
     * is hidden for direction 0.
     */
    private ImageView directionImg;

    /* Target View */
    private TextView guideText;
    private ListView targetList;
    /**
     * Rows for the target page, cleared and refilled by each updateTargetList call.
     */
    private ArrayList<TargetItem> targetItems;

    /**
     * Built in onCreate and fed every touch by dispatchTouchEvent before the views get it.
     */
    private GestureDetector gestureDetector;

    /**
     * Obtained once per activity instance and bound to it in onCreate through init(this).
     */
    private BleServiceManager settingsManager = BleServiceManager.getInstance();

    //그린뷰 관련 변수 선언
    private Path outlinePath = null;
    /**
     * Green outline and guide line with their paints, rebuilt by initPaths and read by
     * GreenCanvasView.onDraw; they stay null until the green is first redrawn.
     */
    private Path guidePath = null;
    private Paint outlinePaint = null;
    private Paint guidePaint = null;

    /**
     * Pixel positions computed by initPaths: the top and bottom ends of the dashed guide line, its
     * x, and the pin's y. onDraw puts a circle at each of the three y values.
     */
    private int flagTopY = 0;
    private int flagBottomY = 0;
    private int flagX = 0;
    private float flagMidY = 0;
    /**
     * Set true by GreenDataReceiver for every data broadcast, and cleared by whichever runs first,
     * GreenDelayedRefresh or switchView, just before it calls updateDisplay; all reads and writes
     * happen on the main thread.
     */
    boolean needsRefresh = false;

    /**
     * Announces the hole-change strings on vertical swipes.
     */
    private NoticeHelper noticeHelper = null;
    private boolean paused = false;

    // 그린뷰 데이터 갱신 스레드
    Thread refreshThread = null;

    /**
     * Context used to load the flip animations inside the gesture listener.
     */
    private Activity activity = null;

    /**
     * Posted 500 ms after leaving the target page. It sends R1 only if DeviceState.restoreMode is
     * 1 when it runs, so a mode change during the delay is respected.
     */
    private Runnable resetRunnable = new Runnable() {
        @Override
        public void run() {
            if (DeviceState.restoreMode == 1) {
                sendCommand("VXPCB,R1");
            }
            // Drops any further copies still queued on DeviceState.handler, so several long
            // presses in a row still send R1 once.
            DeviceState.handler.removeCallbacks(resetRunnable);
        }
    };

    /**
     * Registered in onResume and unregistered in onPause, so broadcasts reach it only while the
     * activity is in the foreground.
     */
    private final BroadcastReceiver dataReceiver = new GreenDataReceiver(this);

    /**
     * bytes 를 unsigned int로 변경하기 위한 함수
     */
    public static int[] toUnsignedInts(byte[] input) {
        // The result has the same length as the input; an empty array gives an empty array.
        int[] result = new int[input.length];
        for (int i = 0; i < input.length; ++i) {
            // Masking with 0xff lifts negative bytes into 128..255, and the shifted zero
            // contributes nothing. Example: byte -1 becomes 255, byte -128 becomes 128, and byte
            // 72 stays 72.
            result[i] = 0x00 << 24 | input[i] & 0xff;
        }
        return result;
    }

    /**
     * 동적맵 Refresh 함수
     */
    private void refreshDynamicView() {
        // initPaths must run before the view is re-added, because onDraw reads the paths and flag
        // positions it sets.
        initPaths();
        dynamicGreenView.destroyDrawingCache();
        // Removing and re-adding the canvas forces a fresh layout and draw with the new paths. The
        // first time, the canvas is not yet a child, so the removal does nothing and the add
        // attaches it.
        dynamicGreenLayout.removeView(dynamicGreenView);
        dynamicGreenLayout.destroyDrawingCache();
        dynamicGreenLayout.addView(dynamicGreenView);
    }

    /**
     * 그린 데이터의 Path를 설정하기 위한 함수
     */
    private void initPaths() {
        // We create our paths as well as their paint universe
        //그린, 가이드라인, 깃발의 페인트 속성을 새로 만드는 함수

        int x;
        int y;
        int layoutWidth;
        // Fresh paints and paths on every call, so nothing from the previous green carries over.
        outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        guidePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        outlinePath = new Path();
        guidePath = new Path();

        // Every coordinate is scaled by the integer layoutWidth / 70. If the layout has not been
        // measured yet, its width is 0 and every point collapses to the origin.
        layoutWidth = dynamicGreenLayout.getWidth();

        //그린 데이터를 그리기 위한 페인트 및 OutlinePath 추가
        outlinePaint.setColor(Color.WHITE);
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(layoutWidth / 30);
        guidePaint.setColor(Color.parseColor("#FF9900"));
        guidePaint.setStyle(Paint.Style.STROKE);
        guidePaint.setStrokeWidth(layoutWidth / 100);

        // 그린 데이터의 x, y 좌표
        int[] xInts = toUnsignedInts(DeviceState.greenX);
        // DeviceState.greenX and greenY hold signed bytes, so they are widened first to keep
        // values above 127 from being read as negative.
        int[] yInts = toUnsignedInts(DeviceState.greenY);

        // The unsigned coordinates go through ShotMapper, and the x and y arrays it returns
        // replace the raw ones for all drawing below.
        ShotMapper.getInstance().setGreenData("VOICEX", xInts, yInts, xInts.length, DeviceState.greenDataSize);

        xInts = ShotMapper.getInstance().getXs();
        yInts = ShotMapper.getInstance().getYs();
        // The first two values returned are used below as the y positions of the guide line's top
        // and bottom ends, in the same units as the green points.
        int[] flagArr = ShotMapper.getInstance().getPinRange(xInts, yInts, DeviceState.pinX);

        final int rotationAngle = flagArr[0];

        // Same transform as the outline's y values: subtract 55, then scale. With width 350 (scale
        // 5) and flagArr[0] = 60, the top end sits at y = 25.
        flagTopY = ((rotationAngle) - 55) * (layoutWidth / 70);
        flagBottomY = ((flagArr[1]) - 55) * (layoutWidth / 70);

        // 그린 데이터 좌표 x,y를 매칭해서 위치를 조절해주는 부분
        outlinePath.moveTo(((0 + xInts[0]) + 8) * (layoutWidth / 70),
                ((-55 + yInts[0])) * (layoutWidth / 70));
        // Each point maps to ((8 + x) * scale, (y - 55) * scale); with scale 5, the point (20, 60)
        // lands at (140, 25). The first point is added again here because the loop starts at index
        // 0.
        for (int i = 0; i < xInts.length; i++) {
            x = (8 + xInts[i]) * (layoutWidth / 70);
            y = (-55 + yInts[i]) * (layoutWidth / 70);
            outlinePath.lineTo(x, y);
        }
        // Moves the final vertex back onto the start point before closing, so the outline ends
        // exactly where it began.
        outlinePath.setLastPoint(((0 + xInts[0]) + 8) * (layoutWidth / 70),
                ((-55 + yInts[0])) * (layoutWidth / 70));
        // Closing the path lets the stroke join the last point back to the first.
        outlinePath.close();

        //가이드라인의 x, y 설정
        x = flagX = (8 + DeviceState.pinX) * (layoutWidth / 70);
        // The pin position from DeviceState is scaled with the same offsets as the outline, and
        // flagX keeps its x for onDraw.
        y = (-55 + DeviceState.pinY) * (layoutWidth / 70);

        // Kept for onDraw, which draws the third circle at this y.
        flagMidY = y;
        guidePath.moveTo(x, flagTopY);
        // Adds one vertical step per pixel from the top end to the bottom end; if flagTopY is not
        // above flagBottomY, the loop adds nothing.
        for (int i = flagTopY; i < flagBottomY; i++) {
            guidePath.lineTo(x, i);
        }
        guidePath.setLastPoint(x, flagBottomY);
        guidePath.close();

        // Dashes are half a stroke long, with gaps one stroke long; width 350 gives intervals {5,
        // 11}, since 11 / 2 is 5 in integer math.
        float[] intervals = {(layoutWidth / 30) / 2, layoutWidth / 30};
        float phase = 0;

        DashPathEffect dashPathEffect = new DashPathEffect(intervals, phase);
        guidePaint.setPathEffect(dashPathEffect);
    }

    /**
     * Redraws the screen from DeviceState in this order: slope, green outline, unit and distance
     * texts, whichever layout is visible, and finally the on-green switch. It is called from
     * GreenDelayedRefresh and from switchView.
     */
    @SuppressLint("SetTextI18n")
    final void updateDisplay(String stringExtra) {
        // Only the value "1" triggers an update; any other extra leaves the screen as it is. Every
        // value shown is read from DeviceState, not from the intent.
        if (stringExtra.equals("1")) {
            String defaultYardMeter;

            String frontText = "0";
            String backText = "0";
            String centerText = "0";


            // A zero slope hides the slope layout and leaves the old slope texts in place.
            if(DeviceState.slope != 0) {
                slopeLayout.setVisibility(View.VISIBLE);

                    // Positive values get an explicit plus sign, decided by the first character of
                    // the text: 3 shows as "+3", and -2 stays "-2".
                    if (String.valueOf(DeviceState.slope).substring(0, 1).equals("-")) {
                        slopeTxt.setText(String.valueOf(DeviceState.slope));
                        slopeSimpleTxt.setText(String.valueOf(DeviceState.slope));
                    } else {
                        slopeTxt.setText("+" + String.valueOf(DeviceState.slope));
                        slopeSimpleTxt.setText("+" + String.valueOf(DeviceState.slope));
                    }

            }else if(DeviceState.slope == 0){
                slopeLayout.setVisibility(View.INVISIBLE);
            }

            // The green is rebuilt only when DeviceState.redrawGreen asks for it, and the flag is
            // cleared first, so each request causes one rebuild.
            if (DeviceState.redrawGreen) {
                DeviceState.redrawGreen = false;
                greenviewDynamicviewLayout.destroyDrawingCache();
                refreshDynamicView();
            }

            // Distance unit 1 labels values with Y and unit 0 with M; both copy the three
            // distances into the texts.
            if (DeviceState.deviceModel != null) {
                switch (DeviceState.deviceModel) {
                    case "W10":
                    case "W11":
                    case "V10":
                    case "VOICE":
                    case "W11 Premium":
                        if (DeviceState.distanceUnit == 1) {
                            // yard
                            defaultYardMeter = "Y";
                            frontText = String.valueOf(DeviceState.frontDistance);
                            centerText = String.valueOf(DeviceState.centerDistance);
                            backText = String.valueOf(DeviceState.backDistance);

                            // If any one distance reaches 999, all three show 999: front 120,
                            // center 135 and back 1000 give "999" for each.
                            if (DeviceState.centerDistance >= 999 || DeviceState.backDistance >= 999 || DeviceState.frontDistance >= 999) {
                                frontText = String.valueOf(999);
                                centerText = String.valueOf(999);
                                backText = String.valueOf(999);
                            }
                        } else if (DeviceState.distanceUnit == 0) {
                            // M
                            defaultYardMeter = "M";
                            frontText = String.valueOf(DeviceState.frontDistance);
                            centerText = String.valueOf(DeviceState.centerDistance);
                            backText = String.valueOf(DeviceState.backDistance);

                            if (DeviceState.centerDistance >= 999 || DeviceState.backDistance >= 999 || DeviceState.frontDistance >= 999) {
                                frontText = String.valueOf(999);
                                centerText = String.valueOf(999);
                                backText = String.valueOf(999);
                            }
                        } else {
                            // Unit values other than 0 and 1 leave the unit labels as they were
                            // and the three texts at "0", unless the cap below replaces them.
                            break;
                        }
                        // The same unit letter goes to the big-number, simple, on-green and target
                        // views, and all four are made visible.
                        yardMeterTxt.setText(defaultYardMeter);
                        yardMeterSimpleTxt.setText(defaultYardMeter);
                        ongreenYardMeterTxt.setText(defaultYardMeter);
                        targetviewYardMeterTxt.setText(defaultYardMeter);
                        yardMeterTxt.setVisibility(View.VISIBLE);
                        yardMeterSimpleTxt.setVisibility(View.VISIBLE);
                        ongreenYardMeterTxt.setVisibility(View.VISIBLE);
                        targetviewYardMeterTxt.setVisibility(View.VISIBLE);
                        break;
                }
            }

            // Applies the 999 cap again outside the model switch, so unlisted models and other
            // units show "999" instead of "0" when a distance reaches 999.
            if (DeviceState.centerDistance >= 999 || DeviceState.backDistance >= 999 || DeviceState.frontDistance >= 999) {
                frontText = String.valueOf(999);
                centerText = String.valueOf(999);
                backText = String.valueOf(999);
            }


            // A center distance of 0 is shown as no data: dashes for hole and distances, a single
            // dash for par, and the plain flag arrow.
            if (DeviceState.centerDistance == 0) {
                greenviewDynamicviewLayout.destroyDrawingCache();
                greenviewBigNumberLayout.destroyDrawingCache();

                    holeNumTxt.setText("--");
                    parNumTxt.setText("-");
                    centerDistanceTxt.setText("--");
                    frontDistanceTxt.setText("--");
                    backDistanceTxt.setText("--");

                    holeNumSimpleTxt.setText("--");
                    parNumSimpleTxt.setText("-");
                    centerDistanceSimpleTxt.setText("--");
                    backDistanceSimpleTxt.setText("--");
                    frontDistanceSimpleTxt.setText("--");


                    ongreenHoleTxt.setText("--");
                    ongreenParTxt.setText("-");

                    targetviewHoleNumTxt.setText("--");
                    targetviewParNumTxt.setText("-");

                    directionImg.setImageResource(R.drawable.ic_direction_flag);
                    // The simple arrow's visibility is left as it was.
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag);
            }

            // The dynamic and big-number branches write the same texts and arrows and differ only
            // in which layout's cache they drop; the dynamic branch wins when both layouts are
            // visible.
            if (DeviceState.centerDistance != 0 && greenviewDynamicviewLayout.getVisibility() == View.VISIBLE) {
                greenviewBigNumberLayout.destroyDrawingCache();
                // A hole number below 10 is prefixed with "0", so hole 5 shows as "05".
                holeNumTxt.setText((DeviceState.holeNumber < 10 ? "0" : "") + String.valueOf(DeviceState.holeNumber));
                parNumTxt.setText(String.valueOf(DeviceState.par));
                centerDistanceTxt.setText(centerText);
                frontDistanceTxt.setText(frontText);
                backDistanceTxt.setText(backText);

                holeNumSimpleTxt.setText((DeviceState.holeNumber < 10 ? "0" : "") + String.valueOf(DeviceState.holeNumber));
                parNumSimpleTxt.setText(String.valueOf(DeviceState.par));
                centerDistanceSimpleTxt.setText(centerText);
                backDistanceSimpleTxt.setText(backText);
                frontDistanceSimpleTxt.setText(frontText);

                // Flag direction 0 shows the plain flag, 1 the right arrow and 2 the left arrow;
                // any other value keeps the previous image.
                if (DeviceState.flagDirection == 0) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag);
                } else if (DeviceState.flagDirection == 1) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag_right);
                } else if (DeviceState.flagDirection == 2) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag_left);
                }

                // The simple view hides its arrow for direction 0 and shows it only for 1 or 2.
                if (DeviceState.flagDirection == 0) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag);
                    directionSimpleImg.setVisibility(View.GONE);
                } else if (DeviceState.flagDirection == 1) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag_right);
                    directionSimpleImg.setVisibility(View.VISIBLE);
                } else if (DeviceState.flagDirection == 2) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag_left);
                    directionSimpleImg.setVisibility(View.VISIBLE);
                }
            } else if (DeviceState.centerDistance != 0 && greenviewBigNumberLayout.getVisibility() == View.VISIBLE) {
                // Runs when the dynamic layout is hidden but the big-number layout shows, with the
                // same texts and arrows as the branch above.
                greenviewDynamicviewLayout.destroyDrawingCache();
                holeNumTxt.setText((DeviceState.holeNumber < 10 ? "0" : "") + String.valueOf(DeviceState.holeNumber));
                parNumTxt.setText(String.valueOf(DeviceState.par));
                centerDistanceTxt.setText(centerText);
                frontDistanceTxt.setText(frontText);
                backDistanceTxt.setText(backText);

                holeNumSimpleTxt.setText((DeviceState.holeNumber < 10 ? "0" : "") + String.valueOf(DeviceState.holeNumber));
                parNumSimpleTxt.setText(String.valueOf(DeviceState.par));
                centerDistanceSimpleTxt.setText(centerText);
                backDistanceSimpleTxt.setText(backText);
                frontDistanceSimpleTxt.setText(frontText);

                if (DeviceState.flagDirection == 0) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag);
                } else if (DeviceState.flagDirection == 1) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag_right);
                } else if (DeviceState.flagDirection == 2) {
                    directionImg.setImageResource(R.drawable.ic_direction_flag_left);
                }

                if (DeviceState.flagDirection == 0) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag);
                    directionSimpleImg.setVisibility(View.GONE);
                } else if (DeviceState.flagDirection == 1) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag_right);
                    directionSimpleImg.setVisibility(View.VISIBLE);
                } else if (DeviceState.flagDirection == 2) {
                    directionSimpleImg.setImageResource(R.drawable.ic_direction_flag_left);
                    directionSimpleImg.setVisibility(View.VISIBLE);
                }
            } else if (greenviewTargetviewLayout.getVisibility() == View.VISIBLE) {
                // Reached only with a zero center distance or with no main layout showing. It
                // marks the target page in the indicators and fills the page's header and list
                // from DeviceState.targetData.
                swipeCircle1.setImageResource(R.drawable.ic_swipe_nor);
                swipeCircle2.setImageResource(R.drawable.ic_swipe_sel);
                greenviewBigNumberLayout.destroyDrawingCache();
                // Without targetData, the header and list keep their old contents.
                if (DeviceState.targetData != null) {
                    // targetData[2] is the hole number, padded like the other hole texts, and
                    // targetData[1] is the par.
                    targetviewHoleNumTxt.setText((DeviceState.targetData[2] < 10 ? "0" : "") + String.valueOf(DeviceState.targetData[2]));
                    targetviewParNumTxt.setText(String.valueOf(DeviceState.targetData[1]));
                    updateTargetList();
                }
            }
            // updateDisplay is only called on the UI thread here, so runOnUiThread runs this block
            // at once rather than queueing it.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Entering the green swaps the flipper for the on-green layout and hides the
                    // indicators. The hole and par texts are set only on that switch, not on later
                    // updates while on the green.
                    if (DeviceState.onGreen == 1) {
                        if (ongreenLayout.getVisibility() == View.INVISIBLE) {
                            if (viewFlipper.getVisibility() == View.VISIBLE) {
                                viewFlipper.setVisibility(View.INVISIBLE);
                            }
                            ongreenLayout.setVisibility(View.VISIBLE);
                            ongreenHoleTxt.setText((DeviceState.holeNumber < 10 ? "0" : "") + String.valueOf(DeviceState.holeNumber));
                            ongreenParTxt.setText(String.valueOf(DeviceState.par));
                            swipeCircle1.setVisibility(View.GONE);
                            swipeCircle2.setVisibility(View.GONE);
                        }
                    } else {
                        // Leaving the green restores the flipper and indicators, but only if the
                        // on-green layout was showing.
                        if (ongreenLayout.getVisibility() == View.VISIBLE) {
                            if (viewFlipper.getVisibility() == View.INVISIBLE) {
                                viewFlipper.setVisibility(View.VISIBLE);
                            }
                            ongreenLayout.setVisibility(View.INVISIBLE);
                            swipeCircle1.setVisibility(View.VISIBLE);
                            swipeCircle2.setVisibility(View.VISIBLE);
                        }
                    }
                }
            });
        }
    }

    /**
     * PCB에 명령어를 전송하기 위한 함수
     */
    private void sendCommand(String command) {
        // Writes only while DeviceState.connected is set; otherwise the command is dropped
        // silently.
        try {
            if (DeviceState.connected) {
                // getService or getCharacteristic returns null when the UUID is absent, and the
                // chained call then throws into the catch below.
                BluetoothGattCharacteristic characteristic = DeviceState.bluetoothGatt
                        .getService(
                                UUID.fromString(
                                        GattUuids.SERVICE_UUID))
                        .getCharacteristic(
                                UUID.fromString(
                                        GattUuids.WRITE_CHARACTERISTIC_UUID));
                // The command text is stored as the characteristic value and written in one
                // request; the result of writeCharacteristic is not checked.
                characteristic.setValue(command);
                DeviceState.bluetoothGatt.writeCharacteristic(characteristic);
            }
        } catch (Exception e) {
            // Any failure is logged without the exception, and the caller carries on as if the
            // command was sent.
            Log.i(TAG, "Send_Data Error");
        }
    }

    /*
     * 메인(빅넘버, 동적맵)과 타켓뷰 사이의 화면 전환을 수행하는 함수.
     * 0: 메인 화면 복귀, 1: 타켓뷰, 3: 동적맵(VOICE) 또는 빅넘버, 4: 빅넘버
     * */
    private void switchView(int state) {
        // Every case that shows new content consumes a pending needsRefresh itself, so the data is
        // drawn into the layout that has just become visible.
        switch (state) {
            case 0:
                greenviewTargetviewLayout.setVisibility(View.GONE);
                greenviewMainLayout.setVisibility(View.VISIBLE);

                if (DeviceState.deviceModel != null) {
                    switch (DeviceState.deviceModel) {
                        case "W11":
                        case "W10":
                        case "V10":
                        case "W11 Premium":
                            greenviewDynamicviewLayout.setVisibility(View.GONE);
                            greenviewBigNumberLayout.setVisibility(View.VISIBLE);
                            break;
                        case "VOICE":
                            greenviewBigNumberLayout.setVisibility(View.GONE);
                            greenviewDynamicviewLayout.setVisibility(View.VISIBLE);

                            break;
                    }
                }
                // Back on the main page, the green is not redrawn until something sets redrawGreen
                // again.
                DeviceState.redrawGreen = false;
                greenviewTargetviewLayout.destroyDrawingCache();
                // The canvas is hidden while the target page shows; making it visible again lets
                // onDraw run.
                if (dynamicGreenView.getVisibility() == View.INVISIBLE) {
                    dynamicGreenView.setVisibility(View.VISIBLE);
                }
                if (needsRefresh) {
                    needsRefresh = false;
                    invalidateOptionsMenu();
                    updateDisplay("1");
                }
                break;

            case 1:
                // Entering the target page sends P? to the device before hiding every main layout.
                sendCommand("VXPCB,P?");
                greenviewBigNumberLayout.setVisibility(View.GONE);
                greenviewDynamicviewLayout.setVisibility(View.GONE);
                greenviewMainLayout.setVisibility(View.GONE);
                greenviewTargetviewLayout.setVisibility(View.VISIBLE);
                greenviewBigNumberLayout.destroyDrawingCache();
                greenviewDynamicviewLayout.destroyDrawingCache();
                greenviewMainLayout.destroyDrawingCache();
                dynamicGreenView.destroyDrawingCache();
                // An invisible view is not drawn, which stops the canvas's continuous redraw while
                // the target page is up.
                dynamicGreenView.setVisibility(View.INVISIBLE);
                if (needsRefresh) {
                    needsRefresh = false;
                    invalidateOptionsMenu();
                    updateDisplay("1");
                }
                break;
            // Puts the big-number layout in place of the dynamic one, whatever the device model.
            case 4:
                greenviewDynamicviewLayout.setVisibility(View.GONE);
                greenviewBigNumberLayout.setVisibility(View.VISIBLE);
                greenviewDynamicviewLayout.destroyDrawingCache();
                dynamicGreenView.destroyDrawingCache();
                dynamicGreenView.setVisibility(View.INVISIBLE);
                if (needsRefresh) {
                    needsRefresh = false;
                    invalidateOptionsMenu();
                    updateDisplay("1");
                }
                break;
            // Shows the dynamic layout first, then corrects it by model below; non-VOICE models
            // end on the big-number layout again.
            case 3:
                greenviewBigNumberLayout.setVisibility(View.GONE);
                greenviewDynamicviewLayout.setVisibility(View.VISIBLE);
                greenviewBigNumberLayout.destroyDrawingCache();

                if (dynamicGreenView.getVisibility() == View.INVISIBLE) {
                    dynamicGreenView.setVisibility(View.VISIBLE);
                }
                if (needsRefresh) {
                    needsRefresh = false;
                    invalidateOptionsMenu();
                    updateDisplay("1");
                }
                if (DeviceState.deviceModel != null) {
                    switch (DeviceState.deviceModel) {
                        case "W11":
                        case "W10":
                        case "V10":
                        case "W11 Premium":
                            DeviceState.redrawGreen = false;
                            greenviewDynamicviewLayout.setVisibility(View.GONE);
                            greenviewBigNumberLayout.setVisibility(View.VISIBLE);
                            break;
                        case "VOICE":
                            // Set after any pending updateDisplay above has run, so the green is
                            // rebuilt on the next data update, not this one.
                            DeviceState.redrawGreen = true;
                            greenviewBigNumberLayout.setVisibility(View.GONE);
                            greenviewDynamicviewLayout.setVisibility(View.VISIBLE);

                            break;
                    }
                }
                break;
        }
    }

    /**
     * 타켓뷰 리스트업
     */
    private void updateTargetList() {
        // targetData[15] is the number of targets; 0 or less shows the guide text instead of the
        // list.
        if (DeviceState.targetData[15] > 0) {
            targetList.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.INVISIBLE);
            targetList.scrollTo(0, 0);

            // Cleared before refilling, so rows from the previous hole do not remain.
            targetItems.clear();

            if (DeviceState.deviceModel != null) {
                switch (DeviceState.deviceModel) {
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                    case "V10":
                    case "VOICE":
                        String value = "";
                        int direction = 0;
                        int position = 0;
                        int type = 0;
                        // Target i reads four slots starting at 3 + 4 * i (value, direction,
                        // position and type), so target 1 uses slots 7 to 10. Both distance units
                        // read the same slots.
                        for (int i = 0; i < DeviceState.targetData[15]; i++) {
                            if (i == 2) {
                                if (DeviceState.distanceUnit == 1) {
                                    value = String.valueOf(DeviceState.targetData[11]);
                                    direction = DeviceState.targetData[12];
                                    position = DeviceState.targetData[13];
                                    type = DeviceState.targetData[14];
                                } else if (DeviceState.distanceUnit == 0) {
                                    value = String.valueOf(DeviceState.targetData[11]);
                                    direction = DeviceState.targetData[12];
                                    position = DeviceState.targetData[13];
                                    type = DeviceState.targetData[14];
                                }
                            } else if (i == 1) {
                                if (DeviceState.distanceUnit == 1) {
                                    value = String.valueOf(DeviceState.targetData[7]);
                                    direction = DeviceState.targetData[8];
                                    position = DeviceState.targetData[9];
                                    type = DeviceState.targetData[10];
                                } else if (DeviceState.distanceUnit == 0) {
                                    value = String.valueOf(DeviceState.targetData[7]);
                                    direction = DeviceState.targetData[8];
                                    position = DeviceState.targetData[9];
                                    type = DeviceState.targetData[10];
                                }
                            } else if (i == 0) {
                                if (DeviceState.distanceUnit == 1) {
                                    value = String.valueOf(DeviceState.targetData[3]);
                                    direction = DeviceState.targetData[4];
                                    position = DeviceState.targetData[5];
                                    type = DeviceState.targetData[6];
                                } else if (DeviceState.distanceUnit == 0) {
                                    value = String.valueOf(DeviceState.targetData[3]);
                                    direction = DeviceState.targetData[4];
                                    position = DeviceState.targetData[5];
                                    type = DeviceState.targetData[6];
                                }
                            }
                            // Distances above 999 are shown as 999, matching the cap on the main
                            // page.
                            if (Integer.parseInt(value) > 999) {
                                value = "999";
                            }

                            // direction 1: 왼쪽, 2: 오른쪽 / position 3: 시작, 2: 끝
                            if (direction == 1) {
                                // Any direction other than 1 or 2 is treated as center, as is any
                                // position other than 3 or 2. Example: slots {150, 1, 3, 1} give a
                                // left_start row with the left bunker image and the value "150".
                                if (position == 3) {
                                    String photoName = imageForHazard(type, direction);
                                    targetItems.add(new TargetItem("left_start", photoName, value));
                                } else {
                                    String photoName = imageForHazard(type, direction);
                                    if (position == 2) {
                                        targetItems.add(new TargetItem("left_end", photoName, value));
                                    } else {
                                        targetItems.add(new TargetItem("left_center", photoName, value));
                                    }
                                }
                            } else if (direction == 2) {
                                String photoName = imageForHazard(type, direction);
                                if (position == 3) {
                                    targetItems.add(new TargetItem("right_start", photoName, value));
                                } else if (position == 2) {
                                    targetItems.add(new TargetItem("right_end", photoName, value));
                                } else {
                                    targetItems.add(new TargetItem("right_center", photoName, value));
                                }
                            } else {
                                String photoName = imageForHazard(type, direction);
                                if (position == 3) {
                                    targetItems.add(new TargetItem("center_start", photoName, value));
                                } else if (position == 2) {
                                    targetItems.add(new TargetItem("center_end", photoName, value));
                                } else {
                                    targetItems.add(new TargetItem("center_center", photoName, value));
                                }
                            }
                        }
                        break;
                }
            }

            // VOICE lists the targets in reverse slot order.
            switch (DeviceState.deviceModel) {
                case "VOICE":
                    Collections.reverse(targetItems);
                    break;
            }

            // A new adapter is set on each call, and the list is scrolled back to the top.
            TargetListAdapter adapter = new TargetListAdapter(GreenViewActivity.this, targetItems);
            adapter.notifyDataSetChanged();
            targetList.setAdapter(adapter);
            targetList.setDivider(new ColorDrawable(Color.parseColor("#333333")));
            targetList.setDividerHeight(1);
            targetList.scrollTo(0, 0);
            targetList.setVisibility(View.VISIBLE);
            guideText.setVisibility(View.INVISIBLE);
        } else {
            // With no targets, the guide text takes the list's place.
            targetList.setVisibility(View.INVISIBLE);
            guideText.setVisibility(View.VISIBLE);
            targetList.scrollTo(0, 0);
        }
    }

    // 해저드 종류와 방향에 맞는 이미지 이름을 반환하는 함수.
    public String imageForHazard(int hazardType, int hazardDirection) {
        // Maps a hazard type code to a drawable reference string; several codes share one image.
        switch (hazardType) {
            case 1:
            case 41:
                // Bunkers and doglegs use the left image only for direction 1; every other
                // direction gets the right image.
                if (hazardDirection == 1) return "@drawable/img_left_bunker";
                else return "@drawable/img_right_bunker";
            case 2:   return "@drawable/img_bunkers";
            case 3:
            case 4:
            case 39:
            case 40:
            case 45:
            case 63:
            case 101: return "@drawable/img_water";
            case 5:
            case 42:
            case 46:
            case 70:
            case 72:
            case 92:
            case 99:  return "@drawable/img_tree";
            case 6:
            case 7:
            case 88:  return "@drawable/img_trees";
            case 8:
            case 34:
            case 64:
            case 89:  return "@drawable/img_creek";
            case 10:  return "@drawable/img_downhill";
            case 11:  return "@drawable/img_uphill";
            case 12:  return "@drawable/img_cliff";
            case 13:
            case 14:
            case 43:
            case 81:
            case 86:
            case 100: return "@drawable/img_hill";
            case 15:
            case 37:  return "@drawable/img_pond";
            case 18:  return "@drawable/img_50yard";
            case 19:  return "@drawable/img_100yard";
            case 20:  return "@drawable/img_150yard";
            case 21:  return "@drawable/img_200yard";
            case 22:  return "@drawable/img_50meter";
            case 23:  return "@drawable/img_100meter";
            case 24:  return "@drawable/img_150meter";
            case 25:  return "@drawable/img_200meter";
            case 26:
            case 66:
            case 69:
            case 71:  return "@drawable/img_bridge";
            case 27:
                if (hazardDirection == 1) return "@drawable/img_left_dogleg";
                else return "@drawable/img_right_dogleg";
            case 28:
            case 95:  return "@drawable/img_rock";
            case 29:
            case 96:  return "@drawable/img_tunnel";
            case 30:
            case 65:
            case 67:  return "@drawable/img_out_of_bound";
            case 31:  return "@drawable/img_sand";
            case 33:
            case 91:
            case 104: return "@drawable/img_hole";
            case 35:
            case 48:
            case 85:
            case 102: return "@drawable/img_post";
            case 36:  return "@drawable/img_cart_path";
            case 38:  return "@drawable/img_garden";
            case 47:
            case 80:  return "@drawable/img_fairway";
            case 49:
            case 75:  return "@drawable/img_bush";
            case 62:  return "@drawable/img_tower";
            case 68:  return "@drawable/img_ob_tree";
            case 73:  return "@drawable/img_250meter";
            case 74:  return "@drawable/img_250yard";
            case 78:  return "@drawable/img_rough";
            case 84:
            case 98:  return "@drawable/wall";
            case 90:
            case 93:  return "@drawable/img_fence";
            case 94:  return "@drawable/img_stump";
            case 97:  return "@drawable/img_beach";
            case 105: return "@drawable/img_short_tree";
            case 106: return "@drawable/img_windmill";
            // Unlisted codes, including 0 and negative values, get the generic target image.
            default:  return "@drawable/img_target";
        }
    }

    /**
     * 터치이벤트 발생시 제스처 메소드를 실행하기 위한 함수
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The gesture detector sees each event first; the views below receive the event only when
        // the detector does not report it as handled.
        boolean handled = gestureDetector.onTouchEvent(ev);
        return (handled || super.dispatchTouchEvent(ev));
    }


    // 그린뷰 상에 동적으로 변화하는 그린화면을 그려주는 Inner Class.
    @SuppressLint("ViewConstructor")
    class GreenCanvasView extends View {

        public GreenCanvasView(Context c) {
            super(c);
        }

        @SuppressLint("MissingSuperCall")
        @Override
        protected void onDraw(Canvas canvas) {
            // Calling invalidate from onDraw schedules another draw, so while visible the canvas
            // redraws every frame with the latest paths and flag positions.
            this.destroyDrawingCache();
            this.invalidate();

            canvas.save();
            // Draws the outline, then the dashed guide, then the three pin circles on top.
            canvas.drawPath(outlinePath, outlinePaint);
            canvas.drawPath(guidePath, guidePaint);

            // A fresh paint per frame, in the same orange as the guide line.
            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#FF9900"));

            // The circle radius is layoutWidth / 25 in integer math, which is 14 px for a 350 px
            // layout.
            int layoutWidth = dynamicGreenLayout.getWidth();

            /* 깃발 위치(앞, 중앙, 뒤) 원 */
            canvas.drawCircle(flagX, flagTopY, layoutWidth / 25, paint);
            canvas.drawCircle(flagX, flagMidY, layoutWidth / 25, paint);
            canvas.drawCircle(flagX, flagBottomY, layoutWidth / 25, paint);
            try {
                // Matches the save above; any exception from it is only printed.
                canvas.restore();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * 해당 View가 Create가 되었을 시 수행되는 함수
     */
    @Override
    @SuppressLint({"WrongViewCast", "ClickableViewAccessibility", "CommitPrefEdits"})
    protected void onCreate(Bundle savedInstanceState) {
        // Binds all views and wires the tap and gesture handlers, then hides the content layout
        // behind the guide until the data receiver reveals it.
        super.onCreate(savedInstanceState);
        Log.d(TAG, "onCreate");
        this.setContentView(R.layout.activity_green_view);
        noticeHelper = new NoticeHelper();
        activity = this;

        settingsManager.init(this);
        getSharedPreferences("WEAR_PEDO_YARD_METER", Context.MODE_PRIVATE);

        slopeLayout = (RelativeLayout) findViewById(R.id.slope_layout);
        ongreenLayout = (ScalableLayout) findViewById(R.id.ongreen_Layout);

        initGreenviewGuideLayout = (ScalableLayout) findViewById(R.id.init_greenview_guide_layout);
        initGreenviewLayout = (RelativeLayout) findViewById(R.id.init_greenview_layout);

        greenviewBigNumberLayout = (ScalableLayout) findViewById(R.id.greenview_big_number_layout);
        greenviewDynamicviewLayout = (ScalableLayout) findViewById(R.id.greenview_dynamicview_layout);
        greenviewTargetviewLayout = (ScalableLayout) findViewById(R.id.greenview_targetview_layout);
        greenviewMainLayout = (ScalableLayout) findViewById(R.id.greenview_main_layout);

        // A tap on the main layout, ignored while the guide or the target page shows, moves
        // between the dynamic and big-number layouts.
        greenviewMainLayout.setSoundEffectsEnabled(false);
        greenviewMainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (initGreenviewGuideLayout.getVisibility() != View.VISIBLE) {
                    if (viewFlipper.getDisplayedChild() == 1) {
                        return;
                    }

                    if (greenviewMainLayout.getVisibility() == View.VISIBLE) {
                        if (greenviewDynamicviewLayout.getVisibility() == View.VISIBLE) {
                            // From the dynamic layout, a tap always moves to big numbers; from big
                            // numbers, switchView(3) only reaches the dynamic layout for VOICE, so
                            // other models stay on big numbers.
                            switchView(4);
                        } else if (greenviewBigNumberLayout.getVisibility() == View.VISIBLE) {
                            switchView(3);
                        }
                    } else {
                        return;
                    }
                }
            }
        });

        // Target List 관련 View 초기화
        targetItems = new ArrayList<TargetItem>();
        targetviewHoleNumTxt = (TextView) findViewById(R.id.targetview_hole_num_txt);
        targetviewYardMeterTxt = (TextView) findViewById(R.id.targetview_yard_meter_txt);
        targetviewParNumTxt = (TextView) findViewById(R.id.targetview_par_num_txt);
        guideText = (TextView) findViewById(R.id.guide_text);
        targetItems = new ArrayList<TargetItem>();
        targetList = (ListView) findViewById(R.id.target_list);
        targetList.scrollTo(0, 0);
        // The target list starts hidden behind the guide text until updateTargetList finds
        // targets.
        targetList.setVisibility(View.INVISIBLE);
        guideText.setVisibility(View.VISIBLE);

        //BigNumber View 관련 초기화
        holeNumTxt = (TextView) findViewById(R.id.hole_num_txt);

        parNumTxt = (TextView) findViewById(R.id.par_num_txt);
        centerDistanceTxt = (TextView) findViewById(R.id.center_distance_txt);
        backDistanceTxt = (TextView) findViewById(R.id.back_distance_txt);
        frontDistanceTxt = (TextView) findViewById(R.id.front_distance_txt);
        yardMeterTxt = (TextView) findViewById(R.id.yard_meter_txt);
        slopeTxt = (TextView) findViewById(R.id.slope_txt);
        directionImg = (ImageView) findViewById(R.id.direction_img);

        holeNumSimpleTxt = (TextView) findViewById(R.id.hole_num_simple_txt);
        parNumSimpleTxt = (TextView) findViewById(R.id.par_num_simple_txt);
        centerDistanceSimpleTxt = (TextView) findViewById(R.id.center_distance_simple_txt);
        backDistanceSimpleTxt = (TextView) findViewById(R.id.back_distance_simple_txt);
        frontDistanceSimpleTxt = (TextView) findViewById(R.id.front_distance_simple_txt);
        yardMeterSimpleTxt = (TextView) findViewById(R.id.yard_meter_simple_txt);
        slopeSimpleTxt = (TextView) findViewById(R.id.slope_simple_txt);
        directionSimpleImg = (ImageView) findViewById(R.id.direction_simple_img);

        // Only VOICE shows the slope in the simple view.
        switch (DeviceState.deviceModel) {
            case "VOICE":
                slopeSimpleTxt.setVisibility(View.VISIBLE);
                break;

            default:
                slopeSimpleTxt.setVisibility(View.GONE);
                break;
        }

        ongreenHoleTxt = (TextView) findViewById(R.id.ongreen_hole_txt);
        ongreenYardMeterTxt = (TextView) findViewById(R.id.ongreen_yard_meter_txt);
        ongreenParTxt = (TextView) findViewById(R.id.ongreen_par_txt);

        swipeCircle1 = (ImageView) findViewById(R.id.swipe_circle_1);
        swipeCircle2 = (ImageView) findViewById(R.id.swipe_circle_2);
        // Starts with circle 1 selected, matching the main page at child 0.
        swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
        swipeCircle2.setImageResource(R.drawable.ic_swipe_nor);

        /**
         * Flipper 관련 초기화 선언
         */
        viewFlipper = (ViewFlipper) findViewById(R.id.gv_viewflipper);

        // Created with the application context and not attached here; refreshDynamicView adds it
        // to dynamicGreenLayout.
        dynamicGreenView = new GreenCanvasView(getApplicationContext());
        dynamicGreenLayout = (RelativeLayout) findViewById(R.id.dynamicgreen_layout);

        /**
         * gesture event 발생시, 수행되게 하는 메소드
         */
        gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDoubleTap(MotionEvent e) {
                // Double taps are not consumed.
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                // Pattern {0, 100}: start at once and vibrate for 100 ms; repeat index -1 plays it
                // once.
                final long[] pattern = {0, 100};
                final Vibrator systemService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                // With no vibrator service, the buzz is skipped but the long press still acts.
                if (systemService != null) {
                    systemService.vibrate(pattern, -1);
                }

                // A long press on the target page first returns to the main page with the dynamic
                // layout showing, and queues resetRunnable for 500 ms later when restoreMode is 1.
                if (greenviewTargetviewLayout.getVisibility() == View.VISIBLE) {
                    swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                    swipeCircle2.setImageResource(R.drawable.ic_swipe_nor);
                    // Right-pushing animations are used whenever the flipper goes back to child 0.
                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
                    viewFlipper.showPrevious();

                    if (DeviceState.restoreMode == 1) {
                        DeviceState.handler.postDelayed(resetRunnable, 500L);
                    }
                    greenviewTargetviewLayout.setVisibility(View.GONE);
                    greenviewBigNumberLayout.setVisibility(View.GONE);
                    greenviewDynamicviewLayout.setVisibility(View.VISIBLE);
                    if (dynamicGreenView.getVisibility() == View.INVISIBLE) {
                        dynamicGreenView.setVisibility(View.VISIBLE);
                    }
                    greenviewTargetviewLayout.destroyDrawingCache();
                }
                // 메인 메뉴 Activity로 넘어가는 부분
                Intent intent = new Intent(GreenViewActivity.this, MainMenuActivity.class);
                // Every long press opens the main menu, whatever page or layout is showing.
                startActivity(intent);


            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Single taps matter only while the guide layout shows and the flipper is not on
                // the target page; they then vibrate and send L2.
                if (initGreenviewGuideLayout.getVisibility() == View.VISIBLE) {
                    if (viewFlipper.getDisplayedChild() == 1) {
                        return false;
                    }
                    final long[] pattern = {0, 100};
                    final Vibrator systemService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                    if (systemService != null) {
                        systemService.vibrate(pattern, -1);
                    }
                    sendCommand("VXPCB,L2");
                }
                return false;
            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // On the guide layout, a right swipe (ending more than 40 px right of its start,
                // with horizontal speed above 120 px/s) sends P: and closes the activity;
                // onDestroy then sends P: once more.
                if (initGreenviewGuideLayout.getVisibility() == View.VISIBLE)
                    if ((e2.getX() - e1.getX() > 40)
                            && Math.abs(velocityX) > 120) {
                        sendCommand("VXPCB,P:");
                        finish();
                    }

                if (initGreenviewGuideLayout.getVisibility() != View.VISIBLE) {
                    // Horizontal swipes are tested before vertical ones, so a diagonal fling from
                    // (200, 300) to (100, 150) at 800 px/s sideways counts as a left swipe and
                    // never changes the hole.
                    if ((e1.getX() - e2.getX() > 40)
                            && Math.abs(velocityX) > 120) {
                        //스와이프시 발생하는 이벤트

                        if (DeviceState.onGreen == 0 && greenviewTargetviewLayout.getVisibility() != View.VISIBLE) {
                            // Left swipes open the target page only when not on the green, not
                            // already on the target layout, and with the flipper still on child 0.
                            int displayedChild = viewFlipper.getDisplayedChild();
                            if (displayedChild == 1) {
                                return false;
                            }

                            // Unlisted models do not switch pages at all.
                            switch (DeviceState.deviceModel) {
                                case "V10":
                                case "W10":
                                case "W11":
                                case "VOICE":
                                case "W11 Premium":
                                    // switchView(1) sends P? and shows the target layout before
                                    // the flipper animates to child 1.
                                    switchView(1);
                                    swipeCircle1.setVisibility(View.VISIBLE);
                                    swipeCircle2.setVisibility(View.VISIBLE);
                                    swipeCircle1.setImageResource(R.drawable.ic_swipe_nor);
                                    swipeCircle2.setImageResource(R.drawable.ic_swipe_sel);
                                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_in));
                                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_left_out));
                                    viewFlipper.showNext();
                                    break;
                            }
                        }
                    } else if ((e2.getX() - e1.getX() > 40)
                            && Math.abs(velocityX) > 120) {
                        // A right swipe off the green returns from the target page; nothing
                        // happens if the flipper already shows child 0.
                        if (DeviceState.onGreen == 0) {
                            int displayedChild = viewFlipper.getDisplayedChild();
                            if (displayedChild == 0) {
                                return false;
                            }
                            switch (DeviceState.deviceModel) {
                                case "V10":
                                case "W10":
                                case "W11":
                                case "VOICE":
                                case "W11 Premium":
                                    // resetRunnable is queued on DeviceState.delayHandler and,
                                    // after 500 ms, sends R1 only if restoreMode is 1 at that
                                    // moment.
                                    DeviceState.delayHandler.postDelayed(resetRunnable, 500L);
                                    switchView(0);
                                    swipeCircle1.setVisibility(View.VISIBLE);
                                    swipeCircle2.setVisibility(View.VISIBLE);
                                    swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                                    swipeCircle2.setImageResource(R.drawable.ic_swipe_nor);
                                    viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
                                    viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
                                    viewFlipper.showPrevious();
                                    break;
                            }
                        }
                    } // PCB에 이전/다음 홀 변경 명령어 전송
                    else if ((e1.getY() - e2.getY() > 40)
                            && Math.abs(velocityY) > 120) {

                        // A swipe up asks the device for the previous hole with D1, and a swipe
                        // down asks for the next hole with U1; both are ignored on the target
                        // page.
                        if (greenviewTargetviewLayout.getVisibility() == View.VISIBLE) {
                            return false;
                        }

                        final long[] pattern = {0, 100};
                        final Vibrator systemService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (systemService != null) {
                            systemService.vibrate(pattern, -1);
                        } else {
                            // Without a vibrator service, the hole change is skipped entirely,
                            // including the announcement and the command.
                            return false;
                        }
                        noticeHelper.announce(getString(R.string.Change_Previous_Hole));
                        sendCommand("VXPCB,D1");

                    } else if ((e2.getY() - e1.getY() > 40)
                            && Math.abs(velocityY) > 120) {
                        if (greenviewTargetviewLayout.getVisibility() == View.VISIBLE) {
                            return false;
                        }

                        final long[] pattern = {0, 100};
                        final Vibrator systemService = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
                        if (systemService != null) {
                            systemService.vibrate(pattern, -1);
                        } else {
                            return false;
                        }
                        noticeHelper.announce(getString(R.string.Change_Next_Hole));
                        sendCommand("VXPCB,U1");

                    }
                    // The fling is never reported as consumed, whatever it did.
                    return false;
                } else {
                    return false;
                }
            }
        });

        // If the content layout starts visible, it is hidden behind the guide; GreenDataReceiver
        // reverses this swap on the first data broadcast.
        if (initGreenviewLayout.getVisibility() == View.VISIBLE) {
            initGreenviewLayout.setVisibility(View.INVISIBLE);
            initGreenviewGuideLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Sends P: whenever the activity is destroyed, whether it closed by a swipe or otherwise.
        sendCommand("VXPCB,P:");
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the registration in onResume; broadcasts sent while paused are not received,
        // so needsRefresh is not set for them.
        unregisterReceiver(dataReceiver);

        if (paused) {
            paused = false;
        }
        // Leaving while on the target page resets the flipper to the main page with the dynamic
        // layout, as a long press does, but sends R1 at once instead of after 500 ms.
        if (greenviewTargetviewLayout.getVisibility() == View.VISIBLE) {
            swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
            swipeCircle2.setImageResource(R.drawable.ic_swipe_nor);
            viewFlipper.setInAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_in));
            viewFlipper.setOutAnimation(AnimationUtils.loadAnimation(activity, R.anim.push_right_out));
            viewFlipper.showPrevious();
            if (DeviceState.restoreMode == 1) {
                sendCommand("VXPCB,R1");
            }
            // Leaves the main page on the dynamic layout whatever the model; onResume resets it by
            // model once the flipper is back on child 0.
            greenviewTargetviewLayout.setVisibility(View.GONE);
            greenviewBigNumberLayout.setVisibility(View.GONE);
            greenviewDynamicviewLayout.setVisibility(View.VISIBLE);
            if (dynamicGreenView.getVisibility() == View.INVISIBLE) {
                dynamicGreenView.setVisibility(View.VISIBLE);
            }
            greenviewTargetviewLayout.destroyDrawingCache();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        DeviceState.currentActivity = this;

        initScreen();

        // Registration happens after initScreen, with the filter built by
        // DeviceState.makeIntentFilter; onPause undoes it.
        registerReceiver(dataReceiver, DeviceState.makeIntentFilter());

        // The main layouts are reset by model only when the flipper shows the main page; on the
        // target page they are left alone.
        if (viewFlipper.getDisplayedChild() == 0) {
            if (DeviceState.deviceModel != null) {
                switch (DeviceState.deviceModel) {
                    case "V10":
                    case "W10":
                    case "W11":
                    case "W11 Premium":
                        greenviewDynamicviewLayout.setVisibility(View.GONE);
                        greenviewBigNumberLayout.setVisibility(View.VISIBLE);
                        break;
                    case "VOICE":
                        greenviewBigNumberLayout.setVisibility(View.GONE);
                        greenviewDynamicviewLayout.setVisibility(View.VISIBLE);
                        break;
                }
            }
        }
    }
}
