/*
 * Drives the phone screen used while casting from a connected device. It sends short text commands
 * over a Bluetooth GATT characteristic and redraws hole, par, distance, slope, hazard-list and
 * green-outline views from values other code leaves in AppState. GattEventReceiver sets
 * pendingRefresh for each green-view packet, and a delayed task later calls updateHeaderTitle and
 * updateDistanceDisplay on the UI thread; a switchPage call that finds the flag still set runs
 * that refresh at once instead. Swipes and taps move between a main page (big-number or
 * dynamic-green form), a target page and an on-green layout, and the deviceModel string decides
 * which layouts each model gets. The green outline is built as Paths, drawn by GreenOverlayView
 * and copied into an ImageView as a bitmap.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.animation.AnimationUtils;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ViewFlipper;

import app.common.adapter.TargetListAdapter;
import app.common.base.BaseActivity;
import app.core.ble.BleConstants;
import app.common.model.TargetInfo;
import app.core.init.AppInitializer;
import app.common.util.AppState;
import app.common.util.GreenHelper;
import app.common.util.MapHelper;
import app.core.util.Toaster;
import app.common.util.TouchHelper;

import com.dorravel.customs.TextViewEx;
import com.dorravel.dialog.DistanceDialog;
import com.dorravel.services.CCIDDownloadService_2;
import com.dorravel.services.GB_BluetoothLeService;
import com.ssomai.android.scalablelayout.ScalableLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.UUID;

public class CastActivity
extends BaseActivity {
    private LinearLayout backButtonLayout;
    private static final String logTag;
    private TextViewEx frontDistanceSimpleText;
    private TextViewEx yardMeterSimpleText;
    private TextViewEx slopeSimpleText;
    private TextViewEx onGreenHoleText;
    private TextViewEx onGreenParText;
    private TextViewEx titleText;
    private TextViewEx onGreenYardMeterText;
    private TextViewEx shotDistanceText;
    private TextViewEx shotDistanceNumText;
    private TextViewEx shotDistanceNumTempText;
    private TextViewEx targetHoleNumText;
    private TextViewEx targetParNumText;
    private TextViewEx targetYardMeterText;
    /**
     * Left and right page-indicator dots; package-private so GattEventReceiver can set their
     * images when the first green-view packet arrives.
     */
    ImageView swipeCircle1;
    ImageView swipeCircle2;
    private ImageView directionImage;
    private ImageView directionSimpleImage;
    private ImageView dynamicGreenImage;
    private ImageView slopeSimpleIcon;
    /**
     * Guide shown until the first green-view packet; while it is VISIBLE, flings and main-layout
     * taps are ignored and the header title reads the preparing text.
     */
    LinearLayout initGreenViewGuideLayout;
    ScalableLayout greenViewBigNumberLayout;
    ScalableLayout greenViewDynamicLayout;
    private ScalableLayout greenViewTargetLayout;
    private ScalableLayout greenViewMainLayout;
    /**
     * Its visibility marks whether casting has started: initLayout turns it INVISIBLE, and
     * GattEventReceiver turns it VISIBLE on the first packet that finds it INVISIBLE.
     */
    RelativeLayout initGreenViewLayout;
    private RelativeLayout slopeLayout;
    private RelativeLayout slopeSimpleLayout;
    private RelativeLayout onGreenLayout;
    private RelativeLayout dynamicGreenLayout;
    /**
     * Child 0 is the main page and child 1 the target page; several handlers read
     * getDisplayedChild to learn which one is shown.
     */
    private ViewFlipper greenViewFlipper;
    private GestureDetector gestureDetector;
    private SharedPreferences sharedPreferences;
    /**
     * Set to this in initLayout; used as the Context for intents and animations and as the
     * activity that the back handlers finish.
     */
    private Activity hostActivity;
    private GreenHelper greenHelper;
    private MapHelper mapHelper;
    private Toaster toastHelper;
    private TouchHelper touchHelper;
    /**
     * Cleared and refilled by refreshTargetList on each target-page update.
     */
    private ArrayList<TargetInfo> targetList;
    private ListView targetInfoList;
    private TextViewEx targetInfoText;
    private TextViewEx holeNumText;
    private TextViewEx parNumText;
    private TextViewEx centerDistanceText;
    private TextViewEx backDistanceText;
    private TextViewEx frontDistanceText;
    private TextViewEx yardMeterText;
    private TextViewEx slopeText;
    private TextViewEx holeNumSimpleText;
    private TextViewEx parNumSimpleText;
    private TextViewEx centerDistanceSimpleText;
    private TextViewEx backDistanceSimpleText;
    /**
     * Last thread started by GattEventReceiver for a green-view packet; interrupted before the
     * next one replaces it.
     */
    Thread updateThread;
    /**
     * Set by GattEventReceiver for each green-view packet and cleared by whichever runs the
     * refresh first, DelayedRefreshTask after its 500 ms wait or a switchPage call, so those two
     * paths give one refresh per flag setting.
     */
    boolean pendingRefresh;
    private GreenOverlayView greenOverlayView;
    public Toaster bannerHelper;
    /**
     * Null until buildOverlayPaths first runs; GreenOverlayView.onDraw draws both with the
     * matching paints.
     */
    private Path routePath;
    private Path guidePath;
    private Paint routePaint;
    private Paint guidePaint;
    /**
     * Overlay pixel positions from buildOverlayPaths: the guide line's top and bottom y, its x
     * column, and targetY for the hole's own marker.
     */
    private float guideTop;
    private float guideBottom;
    private float guideX;
    private float targetY;
    /**
     * Set just before leaving for DistanceDialog, or on entering page 1, so the next onResume
     * keeps the shot-distance state; that onResume clears it again, so it protects exactly one
     * resume.
     */
    private boolean skipResumeReset;
    /**
     * True while a shot distance is being measured; toggled by the shot-distance panel and cleared
     * by hole swipes, page 1, onResume and updateDistanceDisplay.
     */
    private boolean distanceTracking;
    /**
     * Center distance and hole captured when measuring starts; the shown shot distance is the gap
     * from startDistance, kept only while the hole still equals startHoleIndex.
     */
    private int startDistance;
    private int startHoleIndex;
    /**
     * Shared AppInitializer instance; initLayout registers this activity with it.
     */
    private AppInitializer settingsManager;
    /**
     * Queued one second after a right swipe back to the main page; it writes R1 only while
     * connectionState is 1.
     */
    private Runnable resetRunnable;
    /**
     * Registered in onResume and unregistered in onPause, so its broadcasts reach this screen only
     * while it is in the foreground.
     */
    private final BroadcastReceiver gattReceiver;

    static {
        logTag = CastActivity.class.getSimpleName();
    }

    /**
     * Runs before onCreate, so it touches no views; resetRunnable and gattReceiver capture this
     * instance for later callbacks.
     */
    public CastActivity() {
        this.updateThread = null;
        this.pendingRefresh = false;
        this.greenOverlayView = null;
        this.bannerHelper = new Toaster();
        this.routePath = null;
        this.guidePath = null;
        this.routePaint = null;
        this.guidePaint = null;
        this.guideTop = 0.0f;
        this.guideBottom = 0.0f;
        this.guideX = 0.0f;
        this.targetY = 0.0f;
        this.skipResumeReset = false;
        this.distanceTracking = false;
        this.startDistance = 0;
        this.startHoleIndex = 0;
        this.settingsManager = AppInitializer.getInstance();
        this.resetRunnable = new Runnable(){

            @Override
            public void run() {
                if (AppState.connectionState == 1) {
                    CastActivity.this.sendCommand("VXPCB,R1");
                }
                // removeCallbacks drops every copy still queued, so a burst of right swipes within
                // one second ends in a single R1 write.
                AppState.mainHandler.removeCallbacks(CastActivity.this.resetRunnable);
            }
        };
        this.gattReceiver = new GattEventReceiver(this);
    }

    /**
     * Builds the screen and wires every listener.
     */
    private void initLayout() {
        Window window;
        // Global flag read elsewhere while this screen lives; onDestroy sets it back to false.
        AppState.castingActive = true;
        window = this.getWindow();
        // Integer.MIN_VALUE is the bit of FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS, which the window
        // needs for setStatusBarColor to take effect.
        window.addFlags(Integer.MIN_VALUE);
        // The Theme overload of getColor exists from API 23; older versions use the one-argument
        // form.
        if (Build.VERSION.SDK_INT >= 23) {
            window.setStatusBarColor(this.getResources().getColor(R.color.black, this.getTheme()));
        } else {
            window.setStatusBarColor(this.getResources().getColor(R.color.black));
        }
        this.setContentView(R.layout.activity_cast);
        String viewTitle = this.getString(R.string.Preparing_for_casting);
        this.setTitle(AppState.localize(viewTitle));
        this.backButtonLayout = (LinearLayout)this.findViewById(R.id.top_back);
        this.titleText = (TextViewEx)this.findViewById(R.id.top_title);
        this.backButtonLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // hostActivity is assigned a few lines below, before any click can arrive, so this
                // finishes this activity.
                CastActivity.this.hostActivity.finish();
            }
        });
        this.hostActivity = this;
        this.settingsManager.register(this);
        // Mode 0 is MODE_PRIVATE; onResume reads the YARD_METER flag from this file into AppState.
        this.sharedPreferences = this.getSharedPreferences("PEDO_YARD_METER", 0);
        this.greenHelper = new GreenHelper();
        this.toastHelper = new Toaster();
        this.touchHelper = new TouchHelper();
        this.mapHelper = new MapHelper();
        // A new service object is stored in AppState each time this screen is created, replacing
        // any earlier one.
        AppState.bleService = new GB_BluetoothLeService();
        this.targetList = new ArrayList<>();
        this.targetInfoList = (ListView)this.findViewById(R.id.targetInfo);
        this.targetInfoText = (TextViewEx)this.findViewById(R.id.targetinfo_text);
        // The hazard list stays hidden behind the placeholder text until refreshTargetList has
        // entries to show.
        this.targetInfoList.scrollTo(0, 0);
        this.targetInfoList.setVisibility(View.INVISIBLE);
        this.targetInfoText.setVisibility(View.VISIBLE);
        this.initGreenViewGuideLayout = (LinearLayout)this.findViewById(R.id.init_greenview_guide_layout);
        this.initGreenViewGuideLayout.setSoundEffectsEnabled(false);
        // Tapping the guide resets the touch helper and sends L2, but only while the guide is
        // visible; sound effects are off for this view.
        this.initGreenViewGuideLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (CastActivity.this.initGreenViewGuideLayout.getVisibility() == View.VISIBLE) {
                    CastActivity.this.touchHelper.reset();
                    CastActivity.this.sendCommand("VXPCB,L2");
                }
            }
        });
        this.dynamicGreenImage = (ImageView)this.findViewById(R.id.dynamicgreen_ImgView);
        this.initGreenViewLayout = (RelativeLayout)this.findViewById(R.id.init_greenview_layout);
        this.greenViewBigNumberLayout = (ScalableLayout)this.findViewById(R.id.greenview_big_number_layout);
        this.slopeLayout = (RelativeLayout)this.findViewById(R.id.slope_layout);
        this.slopeSimpleLayout = (RelativeLayout)this.findViewById(R.id.slope_simple_layout);
        this.onGreenLayout = (RelativeLayout)this.findViewById(R.id.ongreen_Layout);
        this.greenViewDynamicLayout = (ScalableLayout)this.findViewById(R.id.greenview_dynamicview_layout);
        this.greenViewTargetLayout = (ScalableLayout)this.findViewById(R.id.greenview_targetview_layout);
        this.greenViewMainLayout = (ScalableLayout)this.findViewById(R.id.greenview_main_layout);
        final RelativeLayout shotDistanceLayout = (RelativeLayout)this.findViewById(R.id.shotDistanceLayout);
        // Only W10, W11 and W11 Premium hide the panel here; V10, VOICE, any other model or a null
        // model keep it shown.
        String watchModel = AppState.deviceModel;
        if (watchModel != null) {
            switch (watchModel) {
                // Watch models hide the shot distance panel
                case "W10":
                case "W11":
                case "W11 Premium": {
                    shotDistanceLayout.setVisibility(View.INVISIBLE);
                    break;
                }
                default: {
                    break;
                }
            }
        }
        this.dynamicGreenLayout = (RelativeLayout)this.findViewById(R.id.dynamicgreen_layout);
        this.greenViewFlipper = (ViewFlipper)this.findViewById(R.id.gv_viewflipper);
        this.swipeCircle1 = (ImageView)this.findViewById(R.id.swipe_circle_1);
        this.swipeCircle2 = (ImageView)this.findViewById(R.id.swipe_circle_2);
        this.holeNumText = (TextViewEx)this.findViewById(R.id.hole_num_txt);
        this.yardMeterText = (TextViewEx)this.findViewById(R.id.yard_meter_txt);
        this.parNumText = (TextViewEx)this.findViewById(R.id.par_num_txt);
        this.slopeText = (TextViewEx)this.findViewById(R.id.slope_txt);
        this.centerDistanceText = (TextViewEx)this.findViewById(R.id.center_distance_txt);
        this.backDistanceText = (TextViewEx)this.findViewById(R.id.back_distance_txt);
        this.frontDistanceText = (TextViewEx)this.findViewById(R.id.front_distance_txt);
        this.directionImage = (ImageView)this.findViewById(R.id.direction_img);
        this.centerDistanceSimpleText = (TextViewEx)this.findViewById(R.id.center_distance_simple_txt);
        this.backDistanceSimpleText = (TextViewEx)this.findViewById(R.id.back_distance_simple_txt);
        this.frontDistanceSimpleText = (TextViewEx)this.findViewById(R.id.front_distance_simple_txt);
        this.holeNumSimpleText = (TextViewEx)this.findViewById(R.id.hole_num_simple_txt);
        this.parNumSimpleText = (TextViewEx)this.findViewById(R.id.par_num_simple_txt);
        this.slopeSimpleText = (TextViewEx)this.findViewById(R.id.slope_simple_txt);
        this.slopeSimpleIcon = (ImageView)this.findViewById(R.id.simple_slope_icon);
        String string = AppState.deviceModel;
        // Only the VOICE model shows the slope value and icon on the simple layout; every other
        // model removes them with GONE.
        switch (string) {
            case "VOICE": {
                this.slopeSimpleText.setVisibility(View.VISIBLE);
                this.slopeSimpleIcon.setVisibility(View.VISIBLE);
                break;
            }
            default: {
                this.slopeSimpleText.setVisibility(View.GONE);
                this.slopeSimpleIcon.setVisibility(View.GONE);
                break;
            }
        }
        this.yardMeterSimpleText = (TextViewEx)this.findViewById(R.id.yard_meter_simple_txt);
        this.directionSimpleImage = (ImageView)this.findViewById(R.id.direction_simple_img);
        this.onGreenHoleText = (TextViewEx)this.findViewById(R.id.ongreen_hole_txt);
        this.onGreenYardMeterText = (TextViewEx)this.findViewById(R.id.ongreen_yard_meter_txt);
        this.onGreenParText = (TextViewEx)this.findViewById(R.id.ongreen_par_txt);
        this.targetHoleNumText = (TextViewEx)this.findViewById(R.id.hole_num_target_txt);
        this.targetYardMeterText = (TextViewEx)this.findViewById(R.id.yard_meter_target_txt);
        this.targetParNumText = (TextViewEx)this.findViewById(R.id.par_num_target_txt);
        this.shotDistanceText = (TextViewEx)this.findViewById(R.id.shot_distance_txt);
        this.shotDistanceNumText = (TextViewEx)this.findViewById(R.id.shot_distance_num_txt);
        this.shotDistanceNumTempText = (TextViewEx)this.findViewById(R.id.shot_distance_num_txt_Temp);
        // Built on the application context; it joins no layout until rebuildOverlay adds it to
        // dynamicGreenLayout.
        this.greenOverlayView = new GreenOverlayView(this.getApplicationContext());
        // Flings are tested in order leftward, rightward, upward, downward, each needing more than
        // 120 px of travel and over 240 px/s on that axis; the first passing test decides, even if
        // the other axis moved more.
        this.gestureDetector = new GestureDetector(this, new GestureDetector.SimpleOnGestureListener(){

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
                // While the preparing guide is shown, every fling is ignored.
                if (CastActivity.this.initGreenViewGuideLayout.getVisibility() != View.VISIBLE) {
                    // Leftward fling, e.g. x from 500 to 300 (200 px) at 800 px/s, opens the
                    // target page.
                    if (e1.getX() - e2.getX() > 120.0f && Math.abs(velocityX) > 240.0f) {
                        // The page change is refused when greenViewMode is not 0, the target
                        // layout is already visible, or the flipper already shows child 1.
                        if (AppState.greenViewMode != 0 || CastActivity.this.greenViewTargetLayout.getVisibility() == View.VISIBLE) return false;
                        if (CastActivity.this.greenViewFlipper.getDisplayedChild() == 1) {
                            return false;
                        }
                        String model = AppState.deviceModel;
                        switch (model) {
                            case "V10": 
                            case "W10": 
                            case "W11": 
                            case "VOICE": 
                            case "W11 Premium": {
                                // switchPage(1) runs before the flipper animates, so the P?
                                // command and the layout swap happen on the same fling.
                                CastActivity.this.switchPage(1);
                                CastActivity.this.swipeCircle1.setImageResource(R.drawable.ic_swipe_nor2);
                                CastActivity.this.swipeCircle2.setImageResource(R.drawable.ic_swipe_sel);
                                CastActivity.this.greenViewFlipper.setInAnimation(AnimationUtils.loadAnimation(CastActivity.this.hostActivity, R.anim.push_left_in));
                                CastActivity.this.greenViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CastActivity.this.hostActivity, R.anim.push_left_out));
                                CastActivity.this.greenViewFlipper.showNext();
                                return false;
                            }
                        }
                        return false;
                    }
                    // Rightward fling returns to the main page; resetRunnable is queued to send R1
                    // one second later.
                    if (e2.getX() - e1.getX() > 120.0f && Math.abs(velocityX) > 240.0f) {
                        if (AppState.greenViewMode != 0) return false;
                        // Refused when greenViewMode is not 0 or the flipper already shows child
                        // 0.
                        if (CastActivity.this.greenViewFlipper.getDisplayedChild() == 0) {
                            return false;
                        }
                        String model = AppState.deviceModel;
                        switch (model) {
                            case "V10": 
                            case "W10": 
                            case "W11": 
                            case "VOICE": 
                            case "W11 Premium": {
                                AppState.mainHandler.postDelayed(CastActivity.this.resetRunnable, 1000L);
                                CastActivity.this.switchPage(0);
                                CastActivity.this.swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                                CastActivity.this.swipeCircle2.setImageResource(R.drawable.ic_swipe_nor2);
                                CastActivity.this.greenViewFlipper.setInAnimation(AnimationUtils.loadAnimation(CastActivity.this.hostActivity, R.anim.push_right_in));
                                CastActivity.this.greenViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(CastActivity.this.hostActivity, R.anim.push_right_out));
                                CastActivity.this.greenViewFlipper.showPrevious();
                                return false;
                            }
                        }
                        return false;
                    }
                    // Upward fling (finger moves up the screen) shows the previous-hole toast,
                    // sends D1 and cancels any shot-distance measurement with its start point.
                    if (e1.getY() - e2.getY() > 120.0f && Math.abs(velocityY) > 240.0f) {
                        // Hole changes are blocked while the target page is shown.
                        if (CastActivity.this.greenViewTargetLayout.getVisibility() == View.VISIBLE) return false;
                        String model = AppState.deviceModel;
                        switch (model) {
                            case "V10": 
                            case "W10": 
                            case "W11": 
                            case "VOICE": 
                            case "W11 Premium": {
                                Toaster.showToast(CastActivity.this.getString(R.string.Change_Previous_Hole));
                                CastActivity.this.touchHelper.reset();
                                CastActivity.this.sendCommand("VXPCB,D1");
                                CastActivity.this.distanceTracking = false;
                                CastActivity.this.shotDistanceNumText.setVisibility(View.GONE);
                                CastActivity.this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
                                CastActivity.this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
                                CastActivity.this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
                                CastActivity.this.shotDistanceNumText.setText("--");
                                CastActivity.this.startDistance = 0;
                                CastActivity.this.startHoleIndex = 0;
                                return false;
                            }
                        }
                        return false;
                    }
                    // Downward fling mirrors the upward one but sends U1 with the next-hole toast.
                    if (!(e2.getY() - e1.getY() > 120.0f)) return false;
                    if (!(Math.abs(velocityY) > 240.0f)) return false;
                    if (CastActivity.this.greenViewTargetLayout.getVisibility() == View.VISIBLE) return false;
                    String model = AppState.deviceModel;
                    switch (model) {
                        case "V10": 
                        case "W10": 
                        case "W11": 
                        case "VOICE": 
                        case "W11 Premium": {
                            Toaster.showToast(CastActivity.this.getString(R.string.Change_Next_Hole));
                            CastActivity.this.touchHelper.reset();
                            CastActivity.this.sendCommand("VXPCB,U1");
                            CastActivity.this.distanceTracking = false;
                            CastActivity.this.shotDistanceNumText.setVisibility(View.GONE);
                            CastActivity.this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
                            CastActivity.this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
                            CastActivity.this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
                            CastActivity.this.shotDistanceNumText.setText("--");
                            CastActivity.this.startDistance = 0;
                            CastActivity.this.startHoleIndex = 0;
                            return false;
                        }
                    }
                    return false;
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {
                super.onLongPress(e);
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }
        });
        // If the layout starts visible, it is hidden and the guide shown instead;
        // GattEventReceiver reverses both on the first green-view packet, which is how the screen
        // leaves the preparing state.
        if (this.initGreenViewLayout.getVisibility() == View.VISIBLE) {
            this.initGreenViewLayout.setVisibility(View.INVISIBLE);
            this.initGreenViewGuideLayout.setVisibility(View.VISIBLE);
        }
        shotDistanceLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                // Measuring toggles only on the main page (flipper child 0) with greenViewMode 0;
                // each toggle also opens DistanceDialog.
                if (CastActivity.this.greenViewFlipper.getDisplayedChild() == 1 || AppState.greenViewMode != 0) {
                    return;
                }
                if (CastActivity.this.distanceTracking) {
                    CastActivity.this.distanceTracking = false;
                    CastActivity.this.stopDistanceMeasure();
                } else {
                    CastActivity.this.distanceTracking = true;
                    CastActivity.this.startDistanceMeasure();
                }
            }
        });
        this.greenViewMainLayout.setSoundEffectsEnabled(false);
        this.greenViewMainLayout.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                if (CastActivity.this.initGreenViewGuideLayout.getVisibility() == View.VISIBLE) {
                    return;
                }
                // A tap swaps the main page's two forms: dynamic view to big numbers via page 4,
                // or big numbers to page 3, which for every model except VOICE ends on big numbers
                // again.
                if (CastActivity.this.greenViewFlipper.getDisplayedChild() == 1) {
                    return;
                }
                if (CastActivity.this.greenViewMainLayout.getVisibility() != View.VISIBLE) return;
                if (CastActivity.this.greenViewDynamicLayout.getVisibility() == View.VISIBLE) {
                    CastActivity.this.switchPage(4);
                } else {
                    if (CastActivity.this.greenViewBigNumberLayout.getVisibility() != View.VISIBLE) return;
                    CastActivity.this.switchPage(3);
                }
            }
        });
        // Stored in AppState so GreenOverlayView.onDraw can post it; it copies the overlay into
        // dynamicGreenImage, and any exception, such as createBitmap failing on a zero-width
        // layout, is printed while the old image stays.
        AppState.overlayRefreshRunnable = new Runnable(){

            @Override
            public void run() {
                try {
                    CastActivity.this.snapshotOverlay(CastActivity.this.greenOverlayView);
                }
                catch (Exception e2) {
                    e2.printStackTrace();
                }
            }
        };
    }

    /**
     * Renders the overlay into an off-screen ARGB_8888 bitmap as wide as dynamicGreenLayout and 25
     * px taller, then shows it in dynamicGreenImage; a 750 px layout gives a 750 x 775 bitmap. The
     * overlay's onDraw runs again for this draw, but overlayDirty is already false, so no further
     * snapshot is queued.
     */
    private void snapshotOverlay(View overlay) {
        int layoutWidth = this.dynamicGreenLayout.getWidth();
        Bitmap bitmap = Bitmap.createBitmap(layoutWidth, layoutWidth + 25, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        overlay.draw(canvas);
        try {
            this.dynamicGreenImage.setImageBitmap(bitmap);
        }
        catch (Exception e2) {
            e2.printStackTrace();
        }
    }

    /**
     * Recomputes the paths, then detaches and re-attaches the overlay view; removing it first
     * keeps addView from throwing because the view already has a parent, and the new attach makes
     * it draw with the new paths.
     */
    private void rebuildOverlay() {
        this.buildOverlayPaths();
        this.greenOverlayView.destroyDrawingCache();
        this.dynamicGreenLayout.removeView(this.greenOverlayView);
        this.dynamicGreenLayout.destroyDrawingCache();
        this.dynamicGreenLayout.addView(this.greenOverlayView);
    }

    /**
     * Builds the route outline and the dashed guide line, in pixels, from the watch's X and Y packets
     * in AppState. Map units are shifted by +8 in x and -55 in y, then multiplied by scale.
     */
    private void buildOverlayPaths() {
        // Flag 1 is Paint.ANTI_ALIAS_FLAG; new paints and paths are made on each call, replacing
        // the previous ones.
        this.routePaint = new Paint(1);
        this.guidePaint = new Paint(1);
        this.routePath = new Path();
        this.guidePath = new Path();
        int layoutWidth = this.dynamicGreenLayout.getWidth();
        this.routePaint.setColor(Color.WHITE);
        this.routePaint.setStyle(Paint.Style.STROKE);
        // Sizes follow the layout width: a 750 px layout gives a 25 px route stroke and a 7 px
        // guide stroke (750 / 100 in integer math).
        int strokeWidth = layoutWidth / 30;
        this.routePaint.setStrokeWidth(strokeWidth);
        this.guidePaint.setColor(Color.parseColor("#FF9900"));
        this.guidePaint.setStyle(Paint.Style.STROKE);
        this.guidePaint.setStrokeWidth(layoutWidth / 100);
        // xCoords.length is passed as the point count for both converted arrays.
        int[] xCoords = this.greenHelper.convert(AppState.xPacketData);
        int[] yCoords = this.greenHelper.convert(AppState.yPacketData);
        this.mapHelper.load("VOICEX", xCoords, yCoords, xCoords.length, AppState.gridSize);
        int[] smoothedX = this.mapHelper.getXs();
        int[] smoothedY = this.mapHelper.getYs();
        // The first two values returned are used as the start and end y of the guide line at
        // column holeX.
        int[] boundary = this.mapHelper.buildPoints(smoothedX, smoothedY, AppState.holeX);
        int startY = boundary[0];
        int endY = boundary[1];
        // Width spans 75 map units: a 750 px layout gives scale 10, so map point (2, 60) lands at
        // pixel (100, 50). Integer division gives scale 0 below 75 px, collapsing every point onto
        // one spot.
        int scale = layoutWidth / 75;
        this.guideTop = (startY - 55) * scale;
        this.guideBottom = (endY - 55) * scale;
        // The outline starts at the first point, visits every point including the first again, and
        // setLastPoint then moves its final vertex back onto the first point before close.
        this.routePath.moveTo((smoothedX[0] + 8) * scale, (smoothedY[0] - 55) * scale);
        for (int i2 = 0; i2 < smoothedX.length; ++i2) {
            this.routePath.lineTo((smoothedX[i2] + 8) * scale, (smoothedY[i2] - 55) * scale);
        }
        this.routePath.setLastPoint((smoothedX[0] + 8) * scale, (smoothedY[0] - 55) * scale);
        this.routePath.close();
        // The guide is a vertical segment at the hole's x; targetY marks the hole's own y for the
        // middle dot drawn in onDraw.
        this.guideX = (AppState.holeX + 8) * scale;
        this.targetY = (AppState.holeY - 55) * scale;
        this.guidePath.moveTo(this.guideX, this.guideTop);
        // Adds one lineTo per pixel row from guideTop up to guideBottom, all at the same x, so the
        // result is a straight vertical line that the dash effect breaks up; if guideBottom is not
        // below guideTop the loop adds nothing.
        int y2 = (int)this.guideTop;
        while ((float)y2 < this.guideBottom) {
            this.guidePath.lineTo(this.guideX, y2);
            ++y2;
        }
        this.guidePath.setLastPoint(this.guideX, this.guideBottom);
        this.guidePath.close();
        // Dashes half a route stroke long with gaps one stroke long: a 25 px stroke gives {12, 25}
        // after integer division.
        float[] dash = new float[]{strokeWidth / 2, strokeWidth};
        DashPathEffect effect = new DashPathEffect(dash, 0.0f);
        this.guidePaint.setPathEffect(effect);
        // Tells the next GreenOverlayView.onDraw to queue a snapshot into dynamicGreenImage.
        AppState.overlayDirty = true;
    }

    /**
     * Fills the hazard list from greenViewData: slot 15 holds the entry count, and entries 0, 1
     * and 2 read distance, type, side and hazard code from slots 3-6, 7-10 and 11-14. A count of 0
     * or less only hides the list and shows the placeholder text.
     */
    private void refreshTargetList() {
        if (AppState.greenViewData[15] > 0) {
            this.targetInfoList.setVisibility(View.INVISIBLE);
            this.targetInfoText.setVisibility(View.VISIBLE);
            this.targetInfoList.scrollTo(0, 0);
            this.targetList.clear();
            String model = AppState.deviceModel;
            if (model != null) {
                switch (model) {
                    case "V10": 
                    case "W10": 
                    case "W11": 
                    case "VOICE": 
                    case "W11 Premium": {
                        String dist = "";
                        int type = 0;
                        int side = 0;
                        int pos = 0;
                        // Example: count 1 with slots 3-6 = {120, 1, 3, 5} gives
                        // TargetInfo("left_start", "@drawable/img_tree", "120"). Both handSide
                        // values read the same slots.
                        for (int i3 = 0; i3 < AppState.greenViewData[15]; ++i3) {
                            if (i3 == 2) {
                                if (AppState.handSide == 1) {
                                    dist = String.valueOf(AppState.greenViewData[11]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[12];
                                    side = arrn[13];
                                    pos = arrn[14];
                                } else if (AppState.handSide == 0) {
                                    dist = String.valueOf(AppState.greenViewData[11]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[12];
                                    side = arrn[13];
                                    pos = arrn[14];
                                }
                            } else if (i3 == 1) {
                                if (AppState.handSide == 1) {
                                    dist = String.valueOf(AppState.greenViewData[7]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[8];
                                    side = arrn[9];
                                    pos = arrn[10];
                                } else if (AppState.handSide == 0) {
                                    dist = String.valueOf(AppState.greenViewData[7]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[8];
                                    side = arrn[9];
                                    pos = arrn[10];
                                }
                            } else if (i3 == 0) {
                                if (AppState.handSide == 1) {
                                    dist = String.valueOf(AppState.greenViewData[3]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[4];
                                    side = arrn[5];
                                    pos = arrn[6];
                                } else if (AppState.handSide == 0) {
                                    dist = String.valueOf(AppState.greenViewData[3]);
                                    int[] arrn = AppState.greenViewData;
                                    type = arrn[4];
                                    side = arrn[5];
                                    pos = arrn[6];
                                }
                            }
                            // Distances above 999 show as 999, matching the cap in
                            // updateDistanceDisplay.
                            if (Integer.parseInt(dist) > 999) {
                                dist = "999";
                            }
                            // Type picks the row prefix (1 left, 2 right, else center) and side
                            // the suffix (3 start, 2 end, else center); the hazard code goes in as
                            // getHazardImageName's first argument and the type as its side
                            // argument.
                            if (type == 1) {
                                if (side == 3) {
                                    this.targetList.add(new TargetInfo("left_start", this.getHazardImageName(pos, type), dist));
                                    continue;
                                }
                                if (side == 2) {
                                    this.targetList.add(new TargetInfo("left_end", this.getHazardImageName(pos, type), dist));
                                } else {
                                    this.targetList.add(new TargetInfo("left_center", this.getHazardImageName(pos, type), dist));
                                }
                            } else if (type == 2) {
                                if (side == 3) {
                                    this.targetList.add(new TargetInfo("right_start", this.getHazardImageName(pos, type), dist));
                                } else if (side == 2) {
                                    this.targetList.add(new TargetInfo("right_end", this.getHazardImageName(pos, type), dist));
                                } else {
                                    this.targetList.add(new TargetInfo("right_center", this.getHazardImageName(pos, type), dist));
                                }
                            } else {
                                if (side == 3) {
                                    this.targetList.add(new TargetInfo("center_start", this.getHazardImageName(pos, type), dist));
                                } else if (side == 2) {
                                    this.targetList.add(new TargetInfo("center_end", this.getHazardImageName(pos, type), dist));
                                } else {
                                    this.targetList.add(new TargetInfo("center_center", this.getHazardImageName(pos, type), dist));
                                }
                            }
                        }
                        break;
                    }
                    default: {
                        break;
                    }
                }
            }
            String string = AppState.deviceModel;
            // VOICE lists the entries in reverse order; a new adapter is built over the refilled
            // list on each refresh.
            if (string.equals("VOICE")) {
                Collections.reverse(this.targetList);
            }
            BaseAdapter adapter = new TargetListAdapter(this, this.targetList);
            adapter.notifyDataSetChanged();
            this.targetInfoList.setAdapter(adapter);
            this.targetInfoList.setDivider(new ColorDrawable(Color.parseColor("#333333")));
            this.targetInfoList.setDividerHeight(1);
            this.targetInfoList.scrollTo(0, 0);
            this.targetInfoList.setVisibility(View.VISIBLE);
            this.targetInfoText.setVisibility(View.INVISIBLE);
            return;
        }
        this.targetInfoList.setVisibility(View.INVISIBLE);
        this.targetInfoText.setVisibility(View.VISIBLE);
        this.targetInfoList.scrollTo(0, 0);
    }

    /**
     * Shows one page arrangement: 0 main page, 1 target page, 3 and 4 the main page's dynamic or
     * big-number form; other indices do nothing. Each case runs any pending green-view refresh at
     * once and clears pendingRefresh, so DelayedRefreshTask then skips it.
     */
    private void switchPage(int pageIndex) {
        switch (pageIndex) {
            case 0: {
                this.greenViewTargetLayout.setVisibility(View.GONE);
                this.greenViewMainLayout.setVisibility(View.VISIBLE);
                // Models outside the list, or a null model, leave the dynamic and big-number
                // layouts as they were.
                String string = AppState.deviceModel;
                if (string != null) {
                    switch (string) {
                        case "W10": 
                        case "V10": 
                        case "W11": 
                        case "W11 Premium": {
                            this.greenViewDynamicLayout.setVisibility(View.GONE);
                            this.greenViewBigNumberLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                        case "VOICE": {
                            this.greenViewBigNumberLayout.setVisibility(View.GONE);
                            this.greenViewDynamicLayout.setVisibility(View.VISIBLE);
                            break;
                        }
                    }
                }
                // Cleared so the next updateDistanceDisplay does not rebuild the overlay paths for
                // this page.
                AppState.dynamicGreenActive = false;
                this.greenViewTargetLayout.destroyDrawingCache();
                if (this.greenOverlayView.getVisibility() == View.INVISIBLE) {
                    this.greenOverlayView.setVisibility(View.VISIBLE);
                }
                if (!this.pendingRefresh) break;
                this.pendingRefresh = false;
                this.invalidateOptionsMenu();
                this.updateHeaderTitle();
                this.updateDistanceDisplay("1");
                return;
            }
            case 3: {
                this.greenViewBigNumberLayout.setVisibility(View.GONE);
                this.greenViewDynamicLayout.setVisibility(View.VISIBLE);
                this.greenViewBigNumberLayout.destroyDrawingCache();
                if (this.greenOverlayView.getVisibility() == View.INVISIBLE) {
                    this.greenOverlayView.setVisibility(View.VISIBLE);
                }
                if (this.pendingRefresh) {
                    this.pendingRefresh = false;
                    this.invalidateOptionsMenu();
                    this.updateHeaderTitle();
                    this.updateDistanceDisplay("1");
                }
                // For the four non-VOICE models this undoes the swap made above, ending on big
                // numbers with dynamicGreenActive false; VOICE ends on the dynamic layout with
                // dynamicGreenActive true, so the next updateDistanceDisplay rebuilds the overlay.
                String voiceState = AppState.deviceModel;
                if (voiceState != null) {
                    switch (voiceState) {
                        case "W10": 
                        case "V10": 
                        case "W11": 
                        case "W11 Premium": {
                            AppState.dynamicGreenActive = false;
                            this.greenViewDynamicLayout.setVisibility(View.GONE);
                            this.greenViewBigNumberLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                        case "VOICE": {
                            AppState.dynamicGreenActive = true;
                            this.greenViewBigNumberLayout.setVisibility(View.GONE);
                            this.greenViewDynamicLayout.setVisibility(View.VISIBLE);
                            return;
                        }
                    }
                }
                return;
            }
            case 1: {
                // P? is sent on every entry to the target page, then any running measurement is
                // ended; skipResumeReset is set as it is for a dialog start.
                this.sendCommand("VXPCB,P?");
                if (this.distanceTracking) {
                    this.distanceTracking = false;
                    this.skipResumeReset = true;
                    this.shotDistanceNumText.setVisibility(View.GONE);
                    this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
                    this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
                    this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
                    this.shotDistanceNumText.setText("--");
                    this.startDistance = 0;
                    this.startHoleIndex = 0;
                    this.shotDistanceNumText.setVisibility(View.GONE);
                    this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
                }
                this.greenViewBigNumberLayout.setVisibility(View.GONE);
                this.greenViewDynamicLayout.setVisibility(View.GONE);
                this.greenViewMainLayout.setVisibility(View.GONE);
                this.greenViewTargetLayout.setVisibility(View.VISIBLE);
                this.greenViewBigNumberLayout.destroyDrawingCache();
                this.greenViewDynamicLayout.destroyDrawingCache();
                this.greenViewMainLayout.destroyDrawingCache();
                this.greenOverlayView.destroyDrawingCache();
                // The overlay is hidden while the target page is up; pages 0 and 3 make it visible
                // again.
                this.greenOverlayView.setVisibility(View.INVISIBLE);
                if (!this.pendingRefresh) break;
                this.pendingRefresh = false;
                this.invalidateOptionsMenu();
                this.updateHeaderTitle();
                this.updateDistanceDisplay("1");
                return;
            }
            case 4: {
                // Back to big numbers; the overlay stays hidden until page 0 or 3 shows it again.
                this.greenViewDynamicLayout.setVisibility(View.GONE);
                this.greenViewBigNumberLayout.setVisibility(View.VISIBLE);
                this.greenViewDynamicLayout.destroyDrawingCache();
                this.greenOverlayView.destroyDrawingCache();
                this.greenOverlayView.setVisibility(View.INVISIBLE);
                if (!this.pendingRefresh) break;
                this.pendingRefresh = false;
                this.invalidateOptionsMenu();
                this.updateHeaderTitle();
                this.updateDistanceDisplay("1");
            }
        }
    }

    /**
     * Captures the current center distance and hole as the start point, colors the panel, and
     * opens DistanceDialog with START. skipResumeReset keeps the onResume after the dialog from
     * clearing this state; updateDistanceDisplay then shows the change from startDistance.
     */
    private void startDistanceMeasure() {
        this.skipResumeReset = true;
        this.shotDistanceText.setTextColor(Color.parseColor("#2094FA"));
        this.shotDistanceNumText.setTextColor(Color.parseColor("#ffffff"));
        this.shotDistanceNumTempText.setVisibility(View.GONE);
        this.shotDistanceNumText.setVisibility(View.VISIBLE);
        this.startDistance = AppState.centerDistance;
        this.startHoleIndex = AppState.holeNumber;
        this.startActivity(new Intent(this.hostActivity, DistanceDialog.class).putExtra("DIS_DOALOG", "START"));
    }

    /**
     * Clears the start point and shows "--", then opens DistanceDialog with STOP; skipResumeReset
     * again protects only the next onResume.
     */
    private void stopDistanceMeasure() {
        this.skipResumeReset = true;
        this.shotDistanceNumText.setVisibility(View.GONE);
        this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
        this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
        this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
        this.shotDistanceNumText.setText("--");
        this.startDistance = 0;
        this.startHoleIndex = 0;
        this.shotDistanceNumText.setVisibility(View.GONE);
        this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
        this.startActivity(new Intent(this.hostActivity, DistanceDialog.class).putExtra("DIS_DOALOG", "STOP"));
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each event feeds the gesture detector first; super.dispatchTouchEvent runs only when the
        // detector returns false, so the views' click listeners rely on the fling handlers
        // returning false.
        return this.gestureDetector.onTouchEvent(ev) || super.dispatchTouchEvent(ev);
    }

    public void updateHeaderTitle() {
        // The guide's visibility decides the title, so it reads Casting once GattEventReceiver has
        // hidden the guide.
        if (this.initGreenViewGuideLayout.getVisibility() == View.VISIBLE) {
            this.titleText.setText(this.getString(R.string.Preparing_for_casting));
        } else {
            this.titleText.setText(this.getString(R.string.Casting));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.i(logTag, "start");
        this.initLayout();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // The settings item is always hidden here, though onOptionsItemSelected still handles its
        // id.
        this.getMenuInflater().inflate(R.menu.casting, menu);
        this.setTitle(AppState.localize(this.getString(this.initGreenViewGuideLayout.getVisibility() != View.VISIBLE ? R.string.Casting : R.string.Preparing_for_casting)));
        menu.findItem(R.id.menu_settings_cast).setVisible(false);
        return true;
    }

    @Override
    @SuppressLint(value={"LongLogTag"})
    protected void onDestroy() {
        super.onDestroy();
        Log.i(logTag, "finish");
        AppState.castingActive = false;
        // onDestroy runs on the UI thread, so runOnUiThread performs this P: write at once rather
        // than queueing it.
        this.runOnUiThread(new Runnable(){

            @Override
            public void run() {
                CastActivity.this.sendCommand("VXPCB,P:");
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Key code 4 is KEYCODE_BACK. Returning true stops the default back handling; the screen
        // launches DorraVel itself and finishes. onDestroy then sends P: a second time.
        if (keyCode == 4) {
            this.runOnUiThread(new Runnable(){

                @Override
                public void run() {
                    CastActivity.this.sendCommand("VXPCB,P:");
                }
            });
            // DorraVel is launched before finish so that screen replaces this one.
            this.startActivity(new Intent(this.hostActivity, DorraVel.class));
            this.hostActivity.finish();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Opens settings; if the target page is up it also returns the flipper to the main child,
        // sends R1 while connectionState is 1 and leaves the dynamic layout shown. Always returns
        // true, so no other menu handling runs.
        if (item.getItemId() == R.id.menu_settings_cast) {
            this.startActivity(new Intent(this.hostActivity, SettingPreference.class));
            if (this.greenViewTargetLayout.getVisibility() == View.VISIBLE) {
                this.swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
                this.swipeCircle2.setImageResource(R.drawable.ic_swipe_nor2);
                this.greenViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.hostActivity, R.anim.push_right_in));
                this.greenViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.hostActivity, R.anim.push_right_out));
                this.greenViewFlipper.showPrevious();
                if (AppState.connectionState == 1) {
                    this.sendCommand("VXPCB,R1");
                }
                this.greenViewTargetLayout.setVisibility(View.GONE);
                this.greenViewBigNumberLayout.setVisibility(View.GONE);
                this.greenViewDynamicLayout.setVisibility(View.VISIBLE);
                if (this.greenOverlayView.getVisibility() == View.INVISIBLE) {
                    this.greenOverlayView.setVisibility(View.VISIBLE);
                }
                this.greenViewTargetLayout.destroyDrawingCache();
            }
        }
        return true;
    }

    @Override
    @SuppressLint(value={"LongLogTag"})
    protected void onPause() {
        super.onPause();
        Log.i(logTag, "pause");
        // Pairs with the registration in onResume; green-view broadcasts are not received while
        // paused.
        this.unregisterReceiver(this.gattReceiver);
        // Leaving while the target page is up returns the flipper to the main child and sends R1,
        // so the screen resumes on the main page with the dynamic layout for every model.
        if (this.greenViewTargetLayout.getVisibility() == View.VISIBLE) {
            this.swipeCircle1.setImageResource(R.drawable.ic_swipe_sel);
            this.swipeCircle2.setImageResource(R.drawable.ic_swipe_nor2);
            this.greenViewFlipper.setInAnimation(AnimationUtils.loadAnimation(this.hostActivity, R.anim.push_right_in));
            this.greenViewFlipper.setOutAnimation(AnimationUtils.loadAnimation(this.hostActivity, R.anim.push_right_out));
            this.greenViewFlipper.showPrevious();
            if (AppState.connectionState == 1) {
                this.sendCommand("VXPCB,R1");
            }
            this.greenViewTargetLayout.setVisibility(View.GONE);
            this.greenViewBigNumberLayout.setVisibility(View.GONE);
            this.greenViewDynamicLayout.setVisibility(View.VISIBLE);
            if (this.greenOverlayView.getVisibility() == View.INVISIBLE) {
                this.greenOverlayView.setVisibility(View.VISIBLE);
            }
            this.greenViewTargetLayout.destroyDrawingCache();
        }
    }

    @Override
    @SuppressLint(value={"LongLogTag"})
    protected void onResume() {
        super.onResume();
        Log.i(logTag, "resume");
        // Resuming plays no transition animation.
        this.overridePendingTransition(0, 0);
        // 128 is FLAG_KEEP_SCREEN_ON, keeping the display awake while this screen is in front.
        this.getWindow().addFlags(128);
        this.registerReceiver(this.gattReceiver, BleConstants.getReceiverFilter());
        // Defaults to true when the key was never saved.
        AppState.yardMeterEnabled = this.sharedPreferences.getBoolean("YARD_METER", true);
        this.invalidateOptionsMenu();
        this.updateHeaderTitle();
        // The shot-distance state survives one resume after skipResumeReset is set; any other
        // resume resets it.
        if (!this.skipResumeReset) {
            this.distanceTracking = false;
            this.shotDistanceNumText.setVisibility(View.GONE);
            this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
            this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setText("--");
            this.startDistance = 0;
            this.startHoleIndex = 0;
        } else {
            this.skipResumeReset = false;
        }
        // needsReset is a one-shot AppState flag that forces the reset even when skipResumeReset
        // kept the state above.
        if (AppState.needsReset) {
            AppState.needsReset = false;
            this.distanceTracking = false;
            this.shotDistanceNumText.setVisibility(View.GONE);
            this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
            this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setText("--");
            this.startDistance = 0;
            this.startHoleIndex = 0;
        }
    }

    @SuppressLint(value={"SetTextI18n"})
    public void updateDistanceDisplay(String exitCode) {
        // Only code "1" redraws; any other code returns before touching a view.
        if (!exitCode.equals("1")) return;
        int direction = AppState.greenDirection;
        int hole = AppState.holeNumber;
        // Measuring continues only while greenViewMode is not 1 and the hole is still the start
        // hole; e.g. start 180 and current 40 show 140, the absolute gap. Otherwise measuring
        // stops and the panel returns to "--".
        if (this.distanceTracking && AppState.greenViewMode != 1 && this.startHoleIndex == hole) {
            this.shotDistanceNumTempText.setVisibility(View.GONE);
            this.shotDistanceNumText.setVisibility(View.VISIBLE);
            this.shotDistanceNumText.setTextColor(Color.parseColor("#ffffff"));
            int currentDistance = AppState.centerDistance;
            int traveled = Math.abs(this.startDistance - currentDistance);
            this.shotDistanceNumText.setText(String.valueOf(traveled));
        } else {
            this.distanceTracking = false;
            this.shotDistanceNumText.setVisibility(View.GONE);
            this.shotDistanceNumTempText.setVisibility(View.VISIBLE);
            this.shotDistanceText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setTextColor(Color.parseColor("#212121"));
            this.shotDistanceNumText.setText("--");
            this.startDistance = 0;
            this.startHoleIndex = 0;
        }
        // A slope of 0 hides both slope layouts; otherwise the sign comes from the first
        // character, so 3 shows "+3" and -2 shows "-2".
        if (AppState.slopeValue != 0) {
            this.slopeLayout.setVisibility(View.VISIBLE);
            this.slopeSimpleLayout.setVisibility(View.VISIBLE);
            if (String.valueOf(AppState.slopeValue).substring(0, 1).equals("-")) {
                this.slopeText.setText(String.valueOf(AppState.slopeValue));
                this.slopeSimpleText.setText(String.valueOf(AppState.slopeValue));
            } else {
                this.slopeText.setText("+" + String.valueOf(AppState.slopeValue));
                this.slopeSimpleText.setText("+" + String.valueOf(AppState.slopeValue));
            }
        } else if (AppState.slopeValue == 0) {
            this.slopeLayout.setVisibility(View.INVISIBLE);
            this.slopeSimpleLayout.setVisibility(View.INVISIBLE);
        }
        // dynamicGreenActive is consumed here, giving one overlay rebuild per time it is set.
        if (AppState.dynamicGreenActive) {
            AppState.dynamicGreenActive = false;
            this.greenViewDynamicLayout.destroyDrawingCache();
            this.rebuildOverlay();
        }
        int hole2 = AppState.holeNumber;
        int par = AppState.parNumber;
        int center = 0;
        int front = 0;
        int backConverted = 0;
        String string = AppState.deviceModel;
        if (string != null) {
            switch (string) {
                case "V10": 
                case "W10": 
                case "W11": 
                case "VOICE": 
                case "W11 Premium": {
                    // handSide 1 labels units Y and 0 labels M; the distances are taken unchanged
                    // either way. Any other value leaves the three distances at 0 and the labels
                    // as they were.
                    if (AppState.handSide == 1) {
                        center = AppState.centerDistance;
                        front = AppState.frontDistance;
                        backConverted = AppState.backDistance;
                        // If any one distance is 999 or more, all three show 999: center 1020 with
                        // front 30 gives 999 for both.
                        if (AppState.centerDistance >= 999 || AppState.backDistance >= 999 || AppState.frontDistance >= 999) {
                            center = 999;
                            front = 999;
                            backConverted = 999;
                        }
                        this.yardMeterText.setText("Y");
                        this.yardMeterSimpleText.setText("Y");
                        this.onGreenYardMeterText.setText("Y");
                        this.targetYardMeterText.setText("Y");
                    } else if (AppState.handSide == 0) {
                        center = AppState.centerDistance;
                        front = AppState.frontDistance;
                        backConverted = AppState.backDistance;
                        if (AppState.centerDistance >= 999 || AppState.backDistance >= 999 || AppState.frontDistance >= 999) {
                            center = 999;
                            front = 999;
                            backConverted = 999;
                        }
                        this.yardMeterText.setText("M");
                        this.yardMeterSimpleText.setText("M");
                        this.onGreenYardMeterText.setText("M");
                        this.targetYardMeterText.setText("M");
                    } else {
                        break;
                    }
                    this.yardMeterText.setVisibility(View.VISIBLE);
                    this.yardMeterSimpleText.setVisibility(View.VISIBLE);
                    this.onGreenYardMeterText.setVisibility(View.VISIBLE);
                    this.targetYardMeterText.setVisibility(View.VISIBLE);
                    break;
                }
            }
        }
        // The same cap outside the model switch, so it also holds for models not listed there.
        if (AppState.centerDistance >= 999 || AppState.backDistance >= 999 || AppState.frontDistance >= 999) {
            center = 999;
            backConverted = 999;
            front = 999;
        }
        // A center distance of 0 blanks the fields to dashes and resets the flags; the main page's
        // blocks below then leave them.
        if (AppState.centerDistance == 0) {
            this.greenViewDynamicLayout.destroyDrawingCache();
            this.greenViewBigNumberLayout.destroyDrawingCache();
            this.greenViewTargetLayout.destroyDrawingCache();
            this.holeNumText.setText("--");
            this.parNumText.setText("-");
            this.centerDistanceText.setText("--");
            this.frontDistanceText.setText("--");
            this.backDistanceText.setText("--");
            this.slopeText.setText("--");
            this.holeNumSimpleText.setText("--");
            this.parNumSimpleText.setText("-");
            this.slopeSimpleText.setText("--");
            this.centerDistanceSimpleText.setText("--");
            this.backDistanceSimpleText.setText("--");
            this.frontDistanceSimpleText.setText("--");
            this.onGreenHoleText.setText("--");
            this.onGreenParText.setText("-");
            this.targetHoleNumText.setText("--");
            this.targetParNumText.setText("-");
            this.directionImage.setImageResource(R.drawable.ic_direction_flag);
            this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag);
        }
        // Main-page values are written only when the center distance is nonzero and one of the two
        // main layouts is visible; both branches write the same fields.
        if (AppState.centerDistance != 0 && this.greenViewDynamicLayout.getVisibility() == View.VISIBLE) {
            this.greenViewBigNumberLayout.destroyDrawingCache();
            // Hole numbers below 10 get a leading "0", so hole 7 shows "07".
            this.holeNumText.setText((hole2 < 10 ? "0" : "") + String.valueOf(hole2));
            this.parNumText.setText(String.valueOf(par));
            this.centerDistanceText.setText(String.valueOf(center));
            this.frontDistanceText.setText(String.valueOf(front));
            this.backDistanceText.setText(String.valueOf(backConverted));
            this.holeNumSimpleText.setText((hole2 < 10 ? "0" : "") + String.valueOf(hole2));
            this.parNumSimpleText.setText(String.valueOf(par));
            this.centerDistanceSimpleText.setText(String.valueOf(center));
            this.backDistanceSimpleText.setText(String.valueOf(backConverted));
            this.frontDistanceSimpleText.setText(String.valueOf(front));
            // Direction 0 shows the plain flag, 1 the right flag and 2 the left flag; other values
            // keep the previous image. The simple image is hidden for 0.
            if (direction == 0) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag);
            } else if (direction == 1) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag_right);
            } else if (direction == 2) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag_left);
            }
            if (direction == 0) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag);
                this.directionSimpleImage.setVisibility(View.GONE);
            } else if (direction == 1) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag_right);
                this.directionSimpleImage.setVisibility(View.VISIBLE);
            } else if (direction == 2) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag_left);
                this.directionSimpleImage.setVisibility(View.VISIBLE);
            }
        } else if (AppState.centerDistance != 0 && this.greenViewBigNumberLayout.getVisibility() == View.VISIBLE) {
            this.greenViewDynamicLayout.destroyDrawingCache();
            this.holeNumText.setText((hole2 < 10 ? "0" : "") + String.valueOf(hole2));
            this.parNumText.setText(String.valueOf(par));
            this.centerDistanceText.setText(String.valueOf(center));
            this.frontDistanceText.setText(String.valueOf(front));
            this.backDistanceText.setText(String.valueOf(backConverted));
            this.holeNumSimpleText.setText((hole2 < 10 ? "0" : "") + String.valueOf(hole2));
            this.parNumSimpleText.setText(String.valueOf(par));
            this.centerDistanceSimpleText.setText(String.valueOf(center));
            this.backDistanceSimpleText.setText(String.valueOf(backConverted));
            this.frontDistanceSimpleText.setText(String.valueOf(front));
            if (direction == 0) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag);
            } else if (direction == 1) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag_right);
            } else if (direction == 2) {
                this.directionImage.setImageResource(R.drawable.ic_direction_flag_left);
            }
            if (direction == 0) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag);
                this.directionSimpleImage.setVisibility(View.GONE);
            } else if (direction == 1) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag_right);
                this.directionSimpleImage.setVisibility(View.VISIBLE);
            } else if (direction == 2) {
                this.directionSimpleImage.setImageResource(R.drawable.ic_direction_flag_left);
                this.directionSimpleImage.setVisibility(View.VISIBLE);
            }
        } else if (this.greenViewTargetLayout.getVisibility() == View.VISIBLE) {
            this.swipeCircle1.setImageResource(R.drawable.ic_swipe_nor2);
            this.swipeCircle2.setImageResource(R.drawable.ic_swipe_sel);
            this.greenViewBigNumberLayout.destroyDrawingCache();
            if (AppState.greenViewData != null) {
                this.targetHoleNumText.setText((AppState.greenViewData[2] < 10 ? "0" : "") + String.valueOf(AppState.greenViewData[2]));
                this.targetParNumText.setText(String.valueOf(AppState.greenViewData[1]));
                this.refreshTargetList();
            }
        }
        // greenViewMode 1 replaces the flipper with the on-green layout and hides the swipe dots;
        // the early return keeps this swap from repeating while the on-green layout is already
        // shown.
        if (AppState.greenViewMode == 1) {
            if (this.onGreenLayout.getVisibility() != View.INVISIBLE) return;
            if (this.greenViewFlipper.getVisibility() == View.VISIBLE) {
                this.greenViewFlipper.setVisibility(View.INVISIBLE);
            }
            this.onGreenLayout.setVisibility(View.VISIBLE);
            this.onGreenHoleText.setText((AppState.holeNumber < 10 ? "0" : "") + String.valueOf(AppState.holeNumber));
            this.onGreenParText.setText(String.valueOf(AppState.parNumber));
            this.swipeCircle1.setVisibility(View.GONE);
            this.swipeCircle2.setVisibility(View.GONE);
            return;
        }
        // Any other mode restores the flipper and dots once, only if the on-green layout is still
        // visible.
        if (this.onGreenLayout.getVisibility() != View.VISIBLE) return;
        if (this.greenViewFlipper.getVisibility() == View.INVISIBLE) {
            this.greenViewFlipper.setVisibility(View.VISIBLE);
        }
        this.onGreenLayout.setVisibility(View.INVISIBLE);
        this.swipeCircle1.setVisibility(View.VISIBLE);
        this.swipeCircle2.setVisibility(View.VISIBLE);
    }

    /**
     * A course auto-update's broadcast (its data "1" when the transfer starts, "2" when it ends):
     * the display is refreshed from AppState as for a green-view packet, whose code "1" it shares.
     */
    public void handleAutoUpdate(String updateCode) {
        this.updateDistanceDisplay(updateCode);
    }

    // Maps a hazard code to the drawable shown in the target list
    public String getHazardImageName(int hazardCode, int side) {
        // img_bridge survives only for codes 26, 66, 69 and 71, whose case leaves it unchanged;
        // codes without a case get img_target. Example: code 27 with side 1 gives img_left_dogleg,
        // with side 2 img_right_dogleg.
        String imageName = "@drawable/img_bridge";
        switch (hazardCode) {
            case 1: 
            case 41: {
                imageName = side == 1 ? "@drawable/img_left_bunker" : "@drawable/img_right_bunker";
                break;
            }
            case 2: {
                imageName = "@drawable/img_bunkers";
                break;
            }
            case 3: 
            case 4: 
            case 39: 
            case 40: 
            case 45: 
            case 63: 
            case 101: {
                imageName = "@drawable/img_water";
                break;
            }
            case 5: 
            case 42: 
            case 46: 
            case 70: 
            case 72: 
            case 92: 
            case 99: {
                imageName = "@drawable/img_tree";
                break;
            }
            case 6: 
            case 7: 
            case 88: {
                imageName = "@drawable/img_trees";
                break;
            }
            case 8: 
            case 34: 
            case 64: 
            case 89: {
                imageName = "@drawable/img_creek";
                break;
            }
            case 10: {
                imageName = "@drawable/img_downhill";
                break;
            }
            case 11: {
                imageName = "@drawable/img_uphill";
                break;
            }
            case 12: {
                imageName = "@drawable/img_cliff";
                break;
            }
            case 13: 
            case 14: 
            case 43: 
            case 81: 
            case 86: 
            case 100: {
                imageName = "@drawable/img_hill";
                break;
            }
            case 15: 
            case 37: {
                imageName = "@drawable/img_pond";
                break;
            }
            case 18: {
                imageName = "@drawable/img_50yard";
                break;
            }
            case 19: {
                imageName = "@drawable/img_100yard";
                break;
            }
            case 20: {
                imageName = "@drawable/img_150yard";
                break;
            }
            case 21: {
                imageName = "@drawable/img_200yard";
                break;
            }
            case 22: {
                imageName = "@drawable/img_50meter";
                break;
            }
            case 23: {
                imageName = "@drawable/img_100meter";
                break;
            }
            case 24: {
                imageName = "@drawable/img_150meter";
                break;
            }
            case 25: {
                imageName = "@drawable/img_200meter";
                break;
            }
            case 26: 
            case 66: 
            case 69: 
            case 71: {
                break;
            }
            case 27: {
                imageName = side == 1 ? "@drawable/img_left_dogleg" : "@drawable/img_right_dogleg";
                break;
            }
            case 28: 
            case 95: {
                imageName = "@drawable/img_rock";
                break;
            }
            case 29: 
            case 96: {
                imageName = "@drawable/img_tunnel";
                break;
            }
            case 30: 
            case 65: 
            case 67: {
                imageName = "@drawable/img_out_of_bound";
                break;
            }
            case 31: {
                imageName = "@drawable/img_sand";
                break;
            }
            case 33: 
            case 91: 
            case 104: {
                imageName = "@drawable/img_hole";
                break;
            }
            case 35: 
            case 48: 
            case 85: 
            case 102: {
                imageName = "@drawable/img_post";
                break;
            }
            case 36: {
                imageName = "@drawable/img_cart_path";
                break;
            }
            case 38: {
                imageName = "@drawable/img_garden";
                break;
            }
            case 47: 
            case 80: {
                imageName = "@drawable/img_fairway";
                break;
            }
            case 49: 
            case 75: {
                imageName = "@drawable/img_bush";
                break;
            }
            case 62: {
                imageName = "@drawable/img_tower";
                break;
            }
            case 68: {
                imageName = "@drawable/img_ob_tree";
                break;
            }
            case 73: {
                imageName = "@drawable/img_250meter";
                break;
            }
            case 74: {
                imageName = "@drawable/img_250yard";
                break;
            }
            case 78: {
                imageName = "@drawable/img_rough";
                break;
            }
            case 84: 
            case 98: {
                imageName = "@drawable/wall";
                break;
            }
            case 90: 
            case 93: {
                imageName = "@drawable/img_fence";
                break;
            }
            case 94: {
                imageName = "@drawable/img_stump";
                break;
            }
            case 97: {
                imageName = "@drawable/img_beach";
                break;
            }
            case 105: {
                imageName = "@drawable/img_short_tree";
                break;
            }
            case 106: {
                imageName = "@drawable/img_windmill";
                break;
            }
            default: {
                imageName = "@drawable/img_target";
                break;
            }
        }
        return imageName;
    }

    /**
     * Writes the command text as the value of the GATT characteristic named in BleConstants,
     * unless a map download is running, when it only shows a toast and the command is dropped.
     */
    public void sendCommand(String commandCode) {
        if (AppState.mapDownloading) {
            // W10, W11 and W11 Premium add a progress line of two counts and retryCount / 3 as a
            // percent; retryCount 150 shows 50%.
            Toaster.showToast(!AppState.deviceModel.equals("W10") && !AppState.deviceModel.equals("W11") && !AppState.deviceModel.equals("W11 Premium") ? this.getString(R.string.Map_is_downloading_word) : this.getString(R.string.Map_is_downloading_word) + "\n(" + AppState.mTempCSCount + "/" + AppState.CCIDCatch_CSCount + ") - " + CCIDDownloadService_2.retryCount / 3 + "%");
        } else {
            // Any failure, such as a null bluetoothGatt or a missing service, is logged and the
            // command is lost with no retry.
            try {
                BluetoothGattService gattService = AppState.bluetoothGatt.getService(UUID.fromString(BleConstants.serviceUuid));
                BluetoothGattCharacteristic gattCharacteristic = gattService.getCharacteristic(UUID.fromString(BleConstants.characteristicUuid));
                gattCharacteristic.setValue(commandCode);
                AppState.bluetoothGatt.writeCharacteristic(gattCharacteristic);
            }
            catch (Exception e2) {
                Log.i(logTag, "Send_Data Error");
            }
        }
    }

    /**
     * Draws the route outline, the dashed guide line and three orange dots of radius width / 25 at
     * the guide top, the hole's y and the guide bottom, all from fields that buildOverlayPaths
     * sets.
     */
    public class GreenOverlayView
    extends View {
        public GreenOverlayView(Context context) {
            super(context);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            // invalidate inside onDraw schedules another draw, so the view keeps redrawing while
            // attached and visible.
            this.destroyDrawingCache();
            this.invalidate();
            canvas.save();
            canvas.drawPath(CastActivity.this.routePath, CastActivity.this.routePaint);
            canvas.drawPath(CastActivity.this.guidePath, CastActivity.this.guidePaint);
            Paint dotPaint = new Paint();
            dotPaint.setColor(Color.parseColor("#FF9900"));
            int layoutWidth = CastActivity.this.dynamicGreenLayout.getWidth();
            canvas.drawCircle(CastActivity.this.guideX, CastActivity.this.guideTop, (float)(layoutWidth / 25), dotPaint);
            canvas.drawCircle(CastActivity.this.guideX, CastActivity.this.targetY, (float)(layoutWidth / 25), dotPaint);
            canvas.drawCircle(CastActivity.this.guideX, CastActivity.this.guideBottom, (float)(layoutWidth / 25), dotPaint);
            // When buildOverlayPaths has marked the overlay dirty, a snapshot is queued at the
            // front of mainHandler; onDraw is on the UI thread, so this Runnable runs at once and
            // clears the flag before the snapshot's own call into onDraw.
            if (AppState.overlayDirty) {
                CastActivity.this.runOnUiThread(new Runnable(){

                    @Override
                    public void run() {
                        AppState.overlayDirty = false;
                        AppState.mainHandler.postAtFrontOfQueue(AppState.overlayRefreshRunnable);
                    }
                });
            }
            try {
                canvas.restore();
            }
            catch (Exception e1) {
                e1.printStackTrace();
            }
        }
    }

}
