/*
 * Runs a pedometer screen that pulls step data from a connected wearable over BLE, exchanges it
 * with a server over HTTP, and shows one day's totals plus an hourly bar chart with arrows to move
 * between days. On start it either sends GET,7 to the device or posts a check to the server, and a
 * server result of 10 makes it send GET,2 to the device. Most later steps are Runnables that
 * onResume stores on the shared AppState for AppState.mainHandler and other code to post. They
 * parse the device's view string, fetch the server's list of days, split raw step text into
 * per-month XML files on a single-thread executor, upload the last file, then delete old files and
 * restart the screen. Many fields are written on HTTP threads or on the executor and read on the
 * UI thread.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.RectF;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.util.Log;
import android.util.Xml;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.github.mikephil.charting.components.LimitLine;
import com.github.mikephil.charting.components.MarkerView;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import app.common.base.BaseActivity;
import app.core.ble.BleConstants;
import app.core.init.AppInitializer;
import app.common.tasks.PedoCheckTask;
import app.common.tasks.PedoUploadTask;
import app.common.tasks.PedoViewTask;
import app.core.util.AppContext;
import app.common.util.AppState;
import app.core.util.Toaster;
import app.core.util.TypefaceSpan;
import app.core.util.ValueEncoder;

import com.github.mikephil.charting.charts.BarChart;
import com.dorravel.customs.BarMarkerView;
import com.dorravel.customs.DayAxisFormatter;
import com.dorravel.services.MainService;
import com.mediatek.wearable.WearableManager;
import com.valtatix.serverlib.support.network.ServerAddress;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.ResponseHandler;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;
import org.xmlpull.v1.XmlSerializer;

/**
 * Both arrow images and the chart report to this activity. It keeps the navigation position, the
 * device's current-day values and the server's day list as instance fields, which all the
 * Runnables share.
 */
public class PedometerActivity extends BaseActivity
        implements View.OnClickListener, OnChartValueSelectedListener {

    private static final String TAG = PedometerActivity.class.getSimpleName();

    private BarChart chart;
    private ProgressDialog progressDialog;
    private ExecutorService executor;
    private TextView dateView, stepsView, distanceView, calorieView;
    private ImageView prevButton, nextButton;

    private Thread checkThread, viewThread;
    private CountDownTimer timeoutTimer = null;

    /**
     * The writer task overwrites xmlFile with each month file it creates, and the delete pass
     * overwrites it with each path it checks; uploadFileRunnable sends whichever file it holds
     * when that Runnable runs.
     */
    private File xmlDir, xmlFile;

    private String xmlFileName = "";
    /**
     * Filled as a side effect of parseCheckResult from the server's playdate and stepcnt tags;
     * readRawRunnable reads the device's raw file only when playDate differs from todayKey.
     */
    private String playDate = "", stepCount = "";
    /**
     * The device's current-day values from parseViewData. distanceText and caloriesText start as
     * raw numbers and are replaced by formatted strings with units the first time
     * updateChartRunnable shows them.
     */
    private String stepsText, distanceText, caloriesText, dateValue;
    /**
     * Holds the two-digit year and month (yyMM) after initViews, which is the key
     * deleteFilesRunnable keeps; readRawRunnable overwrites it with the longer yyMMddFF form
     * before comparing it with playDate.
     */
    private String todayKey = "";
    /**
     * dateList is the navigable list of days, with index 0 shown as today. uniqueDates holds the
     * month keys from processStepData and is sized by the input's character count, so slots after
     * the last group are null.
     */
    private String[] dateList, uniqueDates;
    /**
     * Dates from the server's playdate2 tags in response order; updateNavButtons and
     * showSummaryRunnable treat a first value of "0" as no server date.
     */
    private String[] serverPlayDates;

    /**
     * Stays false until the first date list arrives. While false, the view request asks for
     * Type=date (the list); afterwards it asks for Type=view with a SearchDate.
     */
    private boolean hasServerData = false;
    /**
     * Index into dateList of the day on screen; nextbtn lowers it toward 0 (today) and prevbtn
     * raises it up to dateCount - 1.
     */
    private int currentIndex = 0;
    private int selectedIndex = 0;
    /**
     * Set once updateChartRunnable has formatted the summary, so later chart updates leave the
     * converted texts alone.
     */
    private boolean summaryShown = false;
    /**
     * Length of dateList from the last successful date list; it bounds the prevbtn step and is
     * reset in onDestroy.
     */
    private int dateCount = 0;
    /**
     * Read from preferences in initViews; it chooses kilometres or miles in every distance
     * display.
     */
    private boolean useKilometers = false;

    private AppInitializer bleHelper;
    private Activity activity;
    private ValueEncoder session;
    private Toaster toaster;

    private UUID serviceUuid, characteristicUuid;
    /**
     * One RectF is reused for every chart selection instead of allocating a new one each time.
     */
    protected RectF markerBounds;
    /**
     * The no-argument Handler binds to the looper of the thread running the constructor, which is
     * the main thread for an activity, so checkServerStatus's HTTP thread can use it to reach the
     * UI thread.
     */
    @SuppressLint("HandlerLeak")
    private final Handler resultHandler;


    /**
     * Fields that need a Context (activity, session) stay null here and are set in onCreate; only
     * the BLE UUIDs, the helper singleton, the toaster and the handler are built at construction.
     */
    public PedometerActivity() {
        this.bleHelper = AppInitializer.getInstance();
        this.activity = null;
        this.session = null;
        this.toaster = new Toaster();

        this.serviceUuid = UUID.fromString(BleConstants.SERVICE_UUID);
        UUID.fromString(BleConstants.NOTIFY_CHARACTERISTIC_UUID);
        this.characteristicUuid = UUID.fromString(BleConstants.WRITE_CHARACTERISTIC_UUID);
        UUID.fromString(BleConstants.READ_CHARACTERISTIC_UUID);
        UUID.fromString(BleConstants.DESCRIPTOR_UUID);
        this.markerBounds = new RectF();
        this.resultHandler = new Handler() {
            @Override
            public void handleMessage(Message message) {
                String result = message.getData().getString("RESULT");
                // checkServerStatus puts no RESULT for results other than 10, 20 and 30, so such
                // messages arrive here with a null result and do nothing.
                if (result != null) {
                    switch (result) {
                        case "10":
                            Log.i(TAG, "RESULT_STATE : 10");
                            Log.i(TAG, "RESULT_CHECK_VALUE : PLAYDATE : , " + playDate + "STEPCNT : " + stepCount);
                            // Only result 10 continues the flow, by sending GET,2 to the device;
                            // 20 and 30 are only logged.
                            sendBleCommand("GET,2");
                            break;
                        case "20":
                            Log.i(TAG, "RESULT_STATE  : 20");
                            break;
                        case "30":
                            Log.i(TAG, "RESULT_STATE  : 30");
                            break;
                        default:
                            break;
                    }
                }
            }
        };
    }

    /**
     * Returns true when the file existed at the check; whether the delete itself succeeded is not
     * reported.
     */
    private boolean removeFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
            return true;
        }
        return false;
    }

    /**
     * mkdirs also creates missing parents. The File is returned even if creation failed, and
     * createXmlFile's isDirectory check then yields null.
     */
    private File createDirectory(String path) {
        File directory = new File(path);
        if (!directory.exists()) {
            directory.mkdirs();
        } else {
            Log.i(TAG, "dir.exists");
        }
        return directory;
    }

    /**
     * Groups raw step data by month, writes one XML file per month and starts the upload.
     */
    private void processStepData(String stepData) {
        // Entries are comma-separated, and each starts with a y-M-d date followed by a space and
        // the values that groupStepsByDate splits on "|". Any exception here, including one thrown
        // inside groupStepsByDate, is caught below and finishes the activity.
        try {
            String logMessage;
            String[] dataEntries;
            int status = 0;

            // The dialog built in initViews is reused and shown again if hidden; status is still 0
            // here, so the text reads 1/4.
            if (progressDialog != null) {
                if (progressDialog.isShowing()) {
                    progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (" + (status + 1) + "/4)");
                    dataEntries = stepData.split(",");
                } else {
                    progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (" + (status + 1) + "/4)");
                    progressDialog.show();
                    dataEntries = stepData.split(",");
                }
            } else {
                dataEntries = stepData.split(",");
            }

            // The arrays are sized by the character count of stepData. For non-empty input that is
            // never smaller than the number of entries, so every entry fits and unused slots stay
            // null.
            String[] allDates = new String[stepData.length()];
            uniqueDates = new String[stepData.length()];
            String[] groupedData = new String[stepData.length()];

            String currentDate = null;
            for (int i = 0; i < dataEntries.length; i++) {
                // Each date is parsed as y-M-d and reformatted as yyMMddFF, and the first four
                // characters keep the two-digit year and month, so every day of one month shares a
                // key. If parsing fails, the slot keeps the raw date text.
                allDates[i] = dataEntries[i].split(" ")[0];
                SimpleDateFormat inputFormat = new SimpleDateFormat("yyyy-M-d");
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyMMddFF");
                try {
                    Date parsedDate = inputFormat.parse(allDates[i]);
                    allDates[i] = outputFormat.format(parsedDate).substring(0, 4);
                } catch (ParseException parseError) {
                    parseError.printStackTrace();
                }
            }

            // Consecutive entries with the same month key join one group, and a change of key
            // opens the next group. Keys X, X, Y therefore leave the loop with group 0 holding two
            // entries and group 1 holding one. A month that reappears after another month forms a
            // new group with the same file name.
            int groupIndex = 0;
            for (int j = 0; j < dataEntries.length; j++) {
                status++;
                if (currentDate == null) {
                    currentDate = allDates[j];
                    uniqueDates[groupIndex] = allDates[j];
                    groupedData[groupIndex] = "";
                    groupedData[groupIndex] = groupedData[groupIndex] + dataEntries[j] + ",";
                } else if (uniqueDates[groupIndex].equals(allDates[j])) {
                    groupedData[groupIndex] = groupedData[groupIndex] + dataEntries[j] + ",";
                } else if (!uniqueDates[groupIndex].equals(allDates[j])) {
                    groupIndex++;
                    currentDate = allDates[j];
                    uniqueDates[groupIndex] = allDates[j];
                    groupedData[groupIndex] = "";
                    groupedData[groupIndex] = groupedData[groupIndex] + dataEntries[j] + ",";
                }
            }

            uniqueDates[groupIndex] = allDates[status - 1];
            groupedData[groupIndex] = groupedData[groupIndex] + dataEntries[status - 1] + ",";
            // From here groupIndex is the number of groups rather than the index of the last one.
            groupIndex++;

            Log.i(TAG, "CREATE FILE WORK START");
            for (int k = 0; k < groupIndex; k++) {
                // deleteFilesRunnable rebuilds this same name pattern from uniqueDates, so it
                // finds each month's file again.
                xmlFileName = "STEPS_" + AppState.userId + uniqueDates[k] + ".xml";
                // The substring drops the trailing comma left by the grouping; the month's entries
                // then go through day grouping and a write on the executor.
                groupStepsByDate(groupedData[k].substring(0, groupedData[k].length() - 1));
                logMessage = "CREATE FILE : STEPS_" + AppState.userId + uniqueDates[k] + ".xml";
                Log.i(TAG, logMessage);
                // writeStepsXmlAsync takes the xmlFileName field when the task is submitted, so the
                // next iteration may overwrite the name; this pause only spaces the months out.
                try {
                    Thread.sleep(100L);
                } catch (InterruptedException interruptedError) {
                    interruptedError.printStackTrace();
                }
            }

            logMessage = TAG;
            Log.i(logMessage, "FILE UPLOAD WORK START");
            // Queued on the writer's executor, the check runs after every month file is written.
            // xmlFile is then the file most recently created by the writer task. The upload is
            // posted to the main handler only when that file exists on disk.
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    if (xmlFile != null && xmlFile.exists()) {
                        AppState.mainHandler.postDelayed(AppState.uploadFileRunnable, 1L);
                        Log.i(TAG, "XML_FILE_UPLOAD : SUCCESS");
                    } else {
                        Log.i(TAG, "XML_FILE_UPLOAD : FALL");
                    }
                }
            });

        } catch (Exception error) {
            // Reached for any failure in the parsing above or in groupStepsByDate, for example an
            // entry without a space or with fewer than four pipe-separated fields.
            Log.i(TAG, "PedoSend Error");
            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * Returns null when directory is not a directory. An existing file is returned unchanged, and
     * the writer's FileOutputStream then truncates it before writing.
     */
    private File createXmlFile(File directory, String path) {
        String logMessage = "XML_FILE_CREATE : FALL";
        File xmlFile = null;

        if (directory.isDirectory()) {
            xmlFile = new File(path);
            if (!xmlFile.exists()) {
                try {
                    boolean created = xmlFile.createNewFile();
                    if (created) {
                        logMessage = "XML_FILE_CREATE : SUCCESS";
                    }
                } catch (IOException ioError) {
                    ioError.printStackTrace();
                } finally {
                    Log.i(TAG, logMessage);
                }
            } else {
                Log.i(TAG, "file.exists");
            }
        }
        return xmlFile;
    }

    /**
     * The device string's first eight characters are skipped, and the rest is split on "|" into
     * date, steps, distance and calories. Strings of six characters or fewer leave the previous
     * values in place, and requestPedoView runs in either case.
     */
    private void parseViewData(String rawData) {
        if (rawData.length() > 6) {
            String[] viewData = rawData.substring(8).split("\\|");
            String[] dateParts = viewData[0].split("-");

            // Month and day get a leading zero when they have one digit, so parts "5" and "7"
            // become "05" and "07". The resulting fixed-width date is what requestPedoView and
            // updateNavButtons compare with server dates.
            if (dateParts[2].length() < 2 && dateParts[1].length() < 2) {
                dateValue = dateParts[0] + "-0" + dateParts[1] + "-0" + dateParts[2];
            } else if (dateParts[1].length() < 2) {
                dateValue = dateParts[0] + "-0" + dateParts[1] + "-" + dateParts[2];
            } else if (dateParts[2].length() < 2) {
                dateValue = dateParts[0] + "-" + dateParts[1] + "-0" + dateParts[2];
            } else {
                dateValue = dateParts[0] + "-" + dateParts[1] + "-" + dateParts[2];
            }

            stepsText = viewData[1];
            distanceText = viewData[2];
            caloriesText = viewData[3];

            Log.i(TAG, "Get_1_DateView : " + dateValue);
            Log.i(TAG, "Get_1_StepView : " + stepsText);
            Log.i(TAG, "Get_1_DisView : " + distanceText);
            Log.i(TAG, "Get_1_CalView : " + caloriesText);
        }
        requestPedoView();
    }

    /**
     * Distance is divided by 10000 for kilometres, so 12345 shows as 1.23km; for miles it is first
     * divided by 1.60934, so the same value shows as 0.77mile. Calories are divided by 10, so 1234
     * shows as 123.4kcal. Both arguments must be plain numbers, or Double.parseDouble throws.
     */
    @SuppressLint({"SetTextI18n", "DefaultLocale"})
    private void showSummary(String date, String steps, String distance, String calories) {
        dateView.setText(date);
        stepsView.setText(steps);

        String distanceUnit;
        double distValue;
        double calValue;

        if (useKilometers) {
            distValue = Double.parseDouble(distance) / 10000.0;
            distanceUnit = String.format("%.2f", distValue) + "km";
        } else {
            distValue = Double.parseDouble(distance);
            double miles = distValue / 1.60934;
            double finalVal = miles / 10000.0;
            distanceUnit = String.format("%.2f", finalVal) + "mile";
        }
        distanceView.setText(distanceUnit);

        calValue = Double.parseDouble(calories);
        double calDisplay = calValue / 10.0;
        calorieView.setText(Double.toString(calDisplay) + "kcal");
    }

    private void initViews() {
        // A missing preference defaults to true, so distances show in kilometres until the setting
        // says otherwise.
        SharedPreferences prefs = getSharedPreferences("PEDO_YARD_METER", Context.MODE_PRIVATE);
        useKilometers = prefs.getBoolean("YARD_METER", true);
        // The user cannot cancel this dialog. requestPedoView's handler dismisses it once the
        // server's date list arrives, and the data-processing steps show it again with messages
        // from 1/4 to 4/4.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(getString(R.string.Getting_data_from_Device_word));
        progressDialog.setCancelable(false);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.show();

        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(styleTitle(getString(R.string.Pedometer_word)));
        }

        long currentTime = System.currentTimeMillis();
        Date date = new Date(currentTime);
        // yyMM matches the month keys that processStepData builds, so deleteFilesRunnable can keep
        // the current month's file.
        SimpleDateFormat yyMM = new SimpleDateFormat("yyMM");
        todayKey = yyMM.format(date);

        // The user is the signed-in one (the main screen keeps userId); the session is the connected
        // watch's serial (currentSerial), empty while it is unknown.
        AppState.sessionId = AppState.currentSerial == null ? "" : AppState.currentSerial;

        // With no known serial, the device gets GET,7 instead of the server check; the check sends
        // the serial as its SID.
        if (AppState.sessionId.equals("")) {
            sendBleCommandDirect("GET,7");
        } else {
            checkServerStatus();
        }
        // A single thread writes month files one at a time, and the upload check queued after them
        // runs last. The executor must exist before processStepData runs.
        executor = Executors.newSingleThreadExecutor();

        dateView = (TextView) findViewById(R.id.DateTextView);
        stepsView = (TextView) findViewById(R.id.StepsTextView);
        distanceView = (TextView) findViewById(R.id.DistanceTextView);
        calorieView = (TextView) findViewById(R.id.CalorieTextView);
        prevButton = (ImageView) findViewById(R.id.prevbtn);
        nextButton = (ImageView) findViewById(R.id.nextbtn);
        nextButton.setOnClickListener(this);
        prevButton.setOnClickListener(this);
        chart = (BarChart) findViewById(R.id.PedoChart);
        chart.setOnChartValueSelectedListener(this);
        chart.setPinchZoom(false);
        chart.setScaleEnabled(false);
        chart.setDoubleTapToZoomEnabled(false);
        chart.setDrawBarShadow(false);
        chart.setDrawGridBackground(false);
        chart.setDrawValueAboveBar(true);
        chart.getDescription().setEnabled(false);
        // Twenty-four zero bars create the data set here; every later updateChart call takes the
        // other branch and only replaces values.
        updateChart("0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0");

        DayAxisFormatter axisFormatter = new DayAxisFormatter();
        XAxis xAxis = chart.getXAxis();
        xAxis.setPosition(XAxis.XAxisPosition.BOTTOM);
        xAxis.setDrawGridLines(false);
        xAxis.setAxisLineColor(Color.rgb(234, 234, 234));
        xAxis.setGranularity(1.0f);
        xAxis.setLabelCount(10);
        xAxis.setTextSize(11.0f);
        xAxis.setValueFormatter(axisFormatter);

        YAxis a = chart.getAxisLeft();
        a.setLabelCount(3, false);
        a.setDrawLabels(true);
        a.setDrawAxisLine(true);
        a.setDrawGridLines(true);
        a.setGridColor(Color.rgb(234, 234, 234));
        a.setAxisLineColor(Color.rgb(234, 234, 234));
        a.setPosition(YAxis.YAxisLabelPosition.OUTSIDE_CHART);
        a.setSpaceTop(15.0f);
        // The left axis is fixed from 0 to 9000 steps whatever the data, and updateChart adds the
        // rounded maximum as a separate limit line.
        a.setAxisMinimum(0.0f);
        a.setAxisMaximum(9000.0f);

        com.github.mikephil.charting.components.AxisBase rightAxis = chart.getAxisRight();
        rightAxis.setDrawGridLines(false);
        rightAxis.setLabelCount(8, false);
        rightAxis.setDrawLabels(false);
        rightAxis.setDrawAxisLine(false);

        com.github.mikephil.charting.components.Legend l = chart.getLegend();
        l.setVerticalAlignment(com.github.mikephil.charting.components.Legend.LegendVerticalAlignment.BOTTOM);
        l.setHorizontalAlignment(com.github.mikephil.charting.components.Legend.LegendHorizontalAlignment.LEFT);
        l.setOrientation(com.github.mikephil.charting.components.Legend.LegendOrientation.HORIZONTAL);
        l.setDrawInside(false);
        l.setForm(com.github.mikephil.charting.components.Legend.LegendForm.SQUARE);
        l.setEnabled(false);

        // The marker shares the x-axis formatter, so its popup labels bars the same way the axis
        // does.
        MarkerView markerView = new BarMarkerView(activity, axisFormatter);
        markerView.setChartView(chart);
        chart.setMarker(markerView);

        invalidateOptionsMenu();
    }

    /**
     * Returns true when the system reports an active network; onResume finishes the screen
     * otherwise.
     */
    private boolean isNetworkAvailable() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo() != null;
    }

    /**
     * Finds the largest value (0 for an empty, all-zero or negative series) and rounds it with
     * roundAxisMax; a peak of 4321, for example, yields 5000.
     */
    private int getAxisMax(int[] values) {
        int maxValue = 0;
        for (int value : values) {
            if (maxValue < value) {
                maxValue = value;
            }
        }
        return roundAxisMax(maxValue);
    }

    /**
     * Walks every parser event to the end, taking the text of the result, playdate and stepcnt
     * tags; a later tag with the same name overwrites an earlier one. Returns null if no result
     * tag is seen, and a parse error returns whatever was read before it.
     */
    private String parseCheckResult(InputStream inputStream) {
        String result = null;
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(inputStream));

            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                String tagName = parser.getName();
                if (tagName != null && tagName.equals("result")) {
                    result = parser.nextText();
                }
                if (tagName != null && tagName.equals("playdate")) {
                    playDate = parser.nextText();
                }
                if (tagName != null && tagName.equals("stepcnt")) {
                    stepCount = parser.nextText();
                }
            }
        } catch (Exception parseError) {
            parseError.printStackTrace();
        }
        return result;
    }

    /**
     * The 10-second timer starts before the request thread. handleResponse runs on that thread and
     * passes the result to resultHandler on the UI thread.
     */
    private void checkServerStatus() {
        final ResponseHandler<String> responseHandler = new ResponseHandler<String>() {

            @Override
            public String handleResponse(HttpResponse response) throws IOException {

                HttpEntity responseEntity = response.getEntity();
                String result = parseCheckResult(responseEntity.getContent());
                // A response without a result leaves the 10-second timeout running, so it restarts
                // the screen as when no response comes.
                if (result == null) {
                    return null;
                }

                // A response with a result stops the 10-second timeout before it can restart the
                // screen.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }

                // For 10, 20 and 30 the bundle carries the same string; any other result sends an
                // empty bundle, which the handler ignores.
                Message msg = resultHandler.obtainMessage();
                Bundle bundle = new Bundle();

                switch (result) {
                    case "10":
                        bundle.putString("RESULT", "10");
                        break;
                    case "20":
                        bundle.putString("RESULT", "20");
                        break;
                    case "30":
                        bundle.putString("RESULT", "30");
                        break;
                }

                msg.setData(bundle);
                resultHandler.sendMessage(msg);
                return result;
            }
        };

        // Ticks every second without doing anything. onFinish shows a failure toast and relaunches
        // this activity in place of the current one, with no transition animations.
        timeoutTimer = new CountDownTimer(10000L, 1000L) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                Log.i(TAG, "PedoCheckFAIL");
                toaster.show(getString(R.string.PedoCheckFAIL));
                Intent intent = new Intent(activity, PedometerActivity.class);
                intent.addFlags(65536);
                finish();
                overridePendingTransition(0, 0);
                startActivity(intent);
                overridePendingTransition(0, 0);
            }
        }.start();

        checkThread = new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    // Both values pass through ValueEncoder before being form-encoded, so session
                    // must already have been set by onCreate.
                    params.add(new BasicNameValuePair("UserID", session.encode(AppState.userId)));
                    Log.i(TAG, "UserID : " + session.encode(AppState.userId));
                    params.add(new BasicNameValuePair("SID", session.encode(AppState.sessionId)));

                    HttpPost httpPost = new HttpPost(ServerAddress.of("https://www.stepsync.example/app/pedometer/check.asp"));
                    httpPost.setEntity((new UrlEncodedFormEntity(params)));
                    // execute runs responseHandler on this thread. A network error is only
                    // printed, which leaves the timer to relaunch the screen.
                    httpClient.execute(httpPost, responseHandler);
                } catch (Exception httpError) {
                    httpError.printStackTrace();
                }
            }
        };
        checkThread.start();
    }

    //XML PLAYDATE PARSE
    private String parsePlayDates(InputStream inputStream) {
        // Collects the text of each playdate2 tag, in order, into serverPlayDates and returns
        // SUCCESS; any exception leaves the result as FALL.
        String result = "FALL";
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new InputStreamReader(inputStream));

            String dates = "";
            while (true) {
                int eventType = parser.next();
                if (eventType == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                String tagName = parser.getName();
                if (tagName != null && tagName.equals("playdate2")) {
                    String point = parser.nextText();
                    dates += point + ",";
                }
            }

            // If no playdate2 tag appeared, trimming the empty string throws; the exception is
            // caught, so serverPlayDates keeps its old value.
            Log.i(TAG, dates.substring(0, dates.length() - 1));
            serverPlayDates = dates.substring(0, dates.length() - 1).split(",");
            result = "SUCCESS";
        } catch (Exception dateError) {
            dateError.printStackTrace();
        }
        return result;
    }

    /**
     * The first call (hasServerData false) asks for the list of days. The handler builds dateList
     * from it, dismisses the dialog, and posts the Runnables that load the first day's values and
     * set the arrows.
     */
    private void requestPedoView() {
        final ResponseHandler<String> viewResponseHandler = new ResponseHandler<String>() {

            @Override
            public String handleResponse(HttpResponse response) throws IOException {

                // The timer is cancelled as soon as any response arrives, before parsing, so a
                // FALL result neither retries nor relaunches.
                if (timeoutTimer != null) {
                    timeoutTimer.cancel();
                }

                HttpEntity responseEntity = response.getEntity();

                InputStream content = responseEntity.getContent();
                String result = parsePlayDates(content);

                if (result.equals("SUCCESS")) {
                    Log.i(TAG, "PEDO_STATE_SERVER : " + result);
                    // A device answer longer than six characters means dateValue came from the
                    // device. When the newest server date does not contain it, dateValue is put in
                    // front: server days A, B and a device day C not in A give C, A, B.
                    if (AppState.pedoCheckResult.length() > 6) {
                        if (serverPlayDates[0].contains(dateValue)) {
                            dateList = new String[serverPlayDates.length];
                            System.arraycopy(serverPlayDates, 0, dateList, 0, dateList.length);
                        } else {
                            dateList = new String[serverPlayDates.length + 1];
                            dateList[0] = dateValue;
                            for (int j = 0; j < dateList.length; j++) {
                                if (j > 0) {
                                    dateList[j] = serverPlayDates[j - 1];
                                }
                            }
                        }
                    } else {
                        dateList = new String[serverPlayDates.length];
                        System.arraycopy(serverPlayDates, 0, dateList, 0, serverPlayDates.length);
                    }

                    // Clearing it makes the next list use server dates alone unless
                    // parseViewValueRunnable stores a new device answer.
                    AppState.pedoCheckResult = "";

                    if (!hasServerData) {
                        hasServerData = true;
                    }
                    // dateCount bounds the prevbtn step in onClick.
                    dateCount = dateList.length;

                    if (progressDialog != null) {
                        if (progressDialog.isShowing()) {
                            progressDialog.dismiss();
                        }
                    }
                    // These are posted rather than called because this code runs on viewThread and
                    // the Runnables touch views.
                    AppState.mainHandler.postDelayed(AppState.fetchViewRunnable, 1L);
                    AppState.mainHandler.postDelayed(AppState.updateNavRunnable, 1L);
                } else {
                    Log.i(TAG, "PEDO_STATE_SERVER : " + result);
                }
                return result;

            }
        };

        viewThread = new Thread() {
            @Override
            public void run() {
                HttpClient httpClient = new DefaultHttpClient();
                try {
                    List<NameValuePair> params = new ArrayList<>();
                    params.add(new BasicNameValuePair("UserID", session.encode(AppState.userId)));
                    Log.i(TAG, "UserID : " + session.encode(AppState.userId));
                    params.add(new BasicNameValuePair("SID", session.encode(AppState.sessionId)));

                    BasicNameValuePair paramType;
                    // Type=date fetches the list of days; once a list has arrived, Type=view asks
                    // for the day at selectedIndex in serverPlayDates.
                    if (hasServerData) {
                        params.add(new BasicNameValuePair("Type", "view"));
                        paramType = new BasicNameValuePair("SearchDate", serverPlayDates[selectedIndex]);
                    } else {
                        paramType = new BasicNameValuePair("Type", "date");
                    }
                    params.add(paramType);

                    HttpPost httpPost = new HttpPost(ServerAddress.of("https://www.stepsync.example/app/pedometer/view.asp"));
                    httpPost.setEntity((new UrlEncodedFormEntity(params)));
                    httpClient.execute(httpPost, viewResponseHandler);
                    return;
                } catch (Exception viewError) {
                    viewError.printStackTrace();
                    return;
                }
            }
        };
        viewThread.start();
    }

    /**
     * Returns null for a null or missing file. The whole file is read with one read call into a
     * buffer of the file's length and decoded with the platform charset; errors are printed.
     */
    private String readFileText(File file) {
        String content = null;
        if (file == null || !file.exists()) {
            return null;
        }

        try {
            FileInputStream inputStream = new FileInputStream(file);
            byte[] buffer = new byte[(int) file.length()];
            inputStream.read(buffer);
            content = new String(buffer);
            inputStream.close();
        } catch (Exception readError) {
            readError.printStackTrace();
        }

        return content;
    }


    /**
     * 차트 Y축의 최대값을 계산합니다
     */
    private int roundAxisMax(int rawMax) {
        int roundedMax;
        // Above 1000, the value is rounded down to a thousand and one more thousand is added, so
        // 2345 gives 3000 and exactly 3000 gives 4000. Values from 501 to 1000 give 1000, values
        // from 1 to 500 give 500, and zero or negative values give 0.
        if (rawMax > 1000) {
            roundedMax = (rawMax / 1000 * 1000) + 1000;
        } else if (rawMax > 500) {
            roundedMax = 1000;
        } else if (rawMax <= 0) {
            roundedMax = 0;
        } else {
            roundedMax = 500;
        }
        return roundedMax;
    }

    /**
     * Plots exactly the comma-separated integers it is given, one bar per value at x = 1, 2, ...,
     * n; a non-integer token throws NumberFormatException. Limit lines are cleared first, so at
     * most one is shown.
     */
    private void updateChart(String data) {
        chart.getAxisLeft().removeAllLimitLines();

        String[] tokens = data.split(",");
        int[] steps = new int[tokens.length];
        for (int i = 0; i < tokens.length; i++) {
            steps[i] = Integer.parseInt(tokens[i]);
        }

        ArrayList<com.github.mikephil.charting.data.BarEntry> entries = new ArrayList<>();
        for (int i = 0; i < steps.length; i++) {
            entries.add(new com.github.mikephil.charting.data.BarEntry(i + 1, steps[i]));
        }

        // Once a data set exists, its entries are swapped in place and the chart is told about the
        // change, which keeps the colour and drawing settings made on first use.
        if (chart.getData() != null && ((com.github.mikephil.charting.data.BarData) chart.getData()).getDataSetCount() > 0) {
            ((com.github.mikephil.charting.data.BarDataSet) ((com.github.mikephil.charting.data.BarData) chart.getData()).getDataSetByIndex(0)).setValues(entries);
            ((com.github.mikephil.charting.data.BarData) chart.getData()).notifyDataChanged();
            chart.notifyDataSetChanged();

            // A limit line labelled with the rounded maximum is drawn only when some value is
            // positive.
            if (getAxisMax(steps) > 0) {
                String label = String.valueOf(getAxisMax(steps));
                LimitLine limitLine = new LimitLine(getAxisMax(steps), label);
                limitLine.setLineColor(Color.rgb(30, 144, 255));
                limitLine.setLineWidth(1.0f);
                limitLine.setTextColor(Color.BLACK);
                limitLine.setTextSize(12.0f);
                chart.getAxisLeft().addLimitLine(limitLine);
            }
        } else {
            // First call only: a pink data set without value labels is created, and no limit line
            // is added on this path.
            com.github.mikephil.charting.data.BarDataSet dataSet = new com.github.mikephil.charting.data.BarDataSet(entries, "");
            dataSet.setColor(Color.rgb(255, 64, 129));
            ArrayList<com.github.mikephil.charting.interfaces.datasets.IBarDataSet> dataSets = new ArrayList<>();
            dataSets.add(dataSet);
            com.github.mikephil.charting.data.BarData barData = new com.github.mikephil.charting.data.BarData(dataSets);
            barData.setDrawValues(false);
            chart.setData(barData);
        }
        // Each update animates the bars rising over 500 ms.
        chart.animateY(500);
    }

    /**
     * 시간대별 걸음 데이터를 날짜별로 그룹화합니다.
     */
    private void groupStepsByDate(String stepData) {
        // logStatus is fixed at 1, so the progress text reads 2/4.
        int logStatus = 1;
        if (progressDialog != null) {
            if (progressDialog.isShowing()) {
                progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (" + (logStatus + 1) + "/4)");
            } else {
                progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (" + (logStatus + 1) + "/4)");
                progressDialog.show();
            }
        }

        // Each entry is "date time|steps|distance|calories", and the hour is the part of the time
        // before ':'. An entry without a space, or with fewer than four pipe fields, throws here.
        String[] entries = stepData.split(",");

        String[] allDates = new String[stepData.length()];
        String[] allHours = new String[stepData.length()];
        String[] allSteps = new String[stepData.length()];
        String[] allDistances = new String[stepData.length()];
        String[] allCalories = new String[stepData.length()];

        String[] groupedHours = new String[stepData.length()];
        String[] groupedSteps = new String[stepData.length()];
        String[] groupedDistances = new String[stepData.length()];
        String[] groupedCalories = new String[stepData.length()];
        String[] groupDates = new String[stepData.length()];

        String currentDate = null;
        String concatenatedHours = "";
        String concatenatedSteps = "";
        String lastDate = "";
        String lastDistance = "";
        String lastCalories = "";

        int groupIndex = 0;
        // Entries are grouped in input order. Consecutive entries with the same date form one day
        // and collect hours and steps as comma lists, while distance and calories keep the values
        // of the day's last entry.
        for (int i = 0; i < entries.length; i++) {
            String[] parts = entries[i].split(" ");
            allDates[i] = parts[0];

            String[] details = parts[1].split("\\|");
            allHours[i] = details[0].split(":")[0];
            allSteps[i] = details[1];
            allDistances[i] = details[2];
            allCalories[i] = details[3];

            if (currentDate == null) {
                currentDate = allDates[i];
                lastDate = allDates[i];
                concatenatedHours += allHours[i] + ",";
                concatenatedSteps += allSteps[i] + ",";
                lastDistance = allDistances[i];
                lastCalories = allCalories[i];
            } else if (currentDate.equals(allDates[i])) {
                lastDate = allDates[i];
                concatenatedHours += allHours[i] + ",";
                concatenatedSteps += allSteps[i] + ",";
                lastDistance = allDistances[i];
                lastCalories = allCalories[i];
            } else if (!currentDate.equals(allDates[i])) {
                groupDates[groupIndex] = "";
                groupDates[groupIndex] = currentDate;
                groupedHours[groupIndex] = concatenatedHours.substring(0, concatenatedHours.length() - 1);
                groupedSteps[groupIndex] = concatenatedSteps.substring(0, concatenatedSteps.length() - 1);
                groupedDistances[groupIndex] = lastDistance;
                groupedCalories[groupIndex] = lastCalories;
                groupIndex++;
                lastDate = allDates[i];
                currentDate = allDates[i];
                concatenatedHours = allHours[i] + ",";
                concatenatedSteps = allSteps[i] + ",";
                lastDistance = allDistances[i];
                lastCalories = allCalories[i];
            }
        }

        // The day still open after the loop is stored here, so totalGroups counts it as well.
        groupDates[groupIndex] = lastDate;
        groupedHours[groupIndex] = concatenatedHours.substring(0, concatenatedHours.length() - 1);
        groupedSteps[groupIndex] = concatenatedSteps.substring(0, concatenatedSteps.length() - 1);
        groupedDistances[groupIndex] = lastDistance;
        groupedCalories[groupIndex] = lastCalories;
        int totalGroups = groupIndex + 1;

        // Each day becomes 24 slots labelled "01" to "24". When an entry's hour matches a slot,
        // that slot and every later one take its steps, so later entries overwrite forward. For
        // example, hour 03 with 100 and hour 05 with 250 give 0, 0, 100, 100, and then 250 from
        // slot five to the end. An hour "00" matches no label and is dropped.
        for (int i = 0; i < totalGroups; i++) {
            String[] hourLabels = {
                    "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
                    "11", "12", "13", "14", "15", "16", "17", "18", "19", "20",
                    "21", "22", "23", "24"
            };
            String[] hourSteps = new String[]{
                    "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                    "0", "0", "0", "0", "0", "0", "0", "0", "0", "0",
                    "0", "0", "0", "0"
            };

            String[] hoursArray = groupedHours[i].split(",");
            String[] stepsArray = groupedSteps[i].split(",");

            for (int h = 0; h < hoursArray.length; h++) {
                for (int hour = 0; hour < 24; hour++) {
                    if (hoursArray[h].equals(hourLabels[hour])) {
                        hourSteps[hour] = stepsArray[h];
                        String carryForward = hourSteps[hour];
                        for (int n = hour + 1; n < 24; n++) {
                            hourSteps[n] = carryForward;
                        }
                    }
                }
            }

            String stepTotals = "";
            for (int s = 0; s < 24; s++) {
                stepTotals += hourSteps[s] + ",";
            }
            groupedSteps[i] = stepTotals.substring(0, stepTotals.length() - 1);
        }

        // Dates go from y-M-d to yyMMddFF; a date that fails to parse is written unchanged.
        SimpleDateFormat displayFormat = new SimpleDateFormat("yyyy-M-d");
        SimpleDateFormat storageFormat = new SimpleDateFormat("yyMMddFF");
        for (int i = 0; i < totalGroups; i++) {
            try {
                Date parsedDate = displayFormat.parse(groupDates[i]);
                String formattedDate = storageFormat.format(parsedDate);
                groupDates[i] = formattedDate;
            } catch (ParseException parseError) {
                parseError.printStackTrace();
            }
        }

        // The arrays are longer than totalGroups, so count tells the writer how many entries to
        // use.
        writeStepsXmlAsync(groupDates, groupedCalories, groupedDistances, groupedSteps, totalGroups);
    }

    /**
     * Sets arrow visibility from currentIndex and the list size. nextbtn is hidden at index 0 in
     * both cases below, and prevbtn is shown unless a case hides it at the end of the list.
     */
    private void updateNavButtons(int totalDates) {
        // When there is a single server date that is not "0" and differs from dateValue, the date
        // label shows that server date away from index 0, and prevbtn hides at the last index.
        if (!serverPlayDates[0].equals("0") && serverPlayDates.length > 0 && serverPlayDates.length < 2 && !serverPlayDates[0].equals(dateValue)) {
            if (currentIndex == 0) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                dateView.setText(serverPlayDates[0]);
                nextButton.setVisibility(View.VISIBLE);
            }
            if (currentIndex == totalDates - 1) {
                prevButton.setVisibility(View.INVISIBLE);
                return;
            }
        } else {
            if (currentIndex == 0) {
                nextButton.setVisibility(View.INVISIBLE);
            } else {
                nextButton.setVisibility(View.VISIBLE);
            }
            // When the newest server date contains dateValue, prevbtn hides at the last index;
            // otherwise it hides one step earlier, at totalDates - 2. For example, a dateList of
            // C, A, B (length 3) hides it at index 1.
            if (serverPlayDates[0].contains(dateValue)) {
                if (currentIndex == totalDates - 1) {
                    prevButton.setVisibility(View.INVISIBLE);
                    return;
                }
            } else if (currentIndex == totalDates - 2) {
                prevButton.setVisibility(View.INVISIBLE);
                return;
            }
        }
        prevButton.setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the single-thread executor, so month files are written one after another. It takes
     * xmlFileName when it is submitted, and sets xmlDir and xmlFile when the task runs. The
     * progress dialog is updated on the UI thread.
     */
    private void writeStepsXmlAsync(final String[] dates, final String[] calories, final String[] distances, final String[] steps, final int count) {
        final String fileName = xmlFileName;
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // This body runs on the executor thread, so the 3/4 progress update is posted to
                // the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (progressDialog != null) {
                            if (progressDialog.isShowing()) {
                                progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (3/4)");
                            } else {
                                progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (3/4)");
                                progressDialog.show();
                            }
                        }
                    }
                });
                final String str = "XML_WRITE_STATE : ";

                String storagePath = AppContext.storagePath;
                // The directory and file sit under storagePath/GBXMLFolder/userId/sessionId, the
                // same path deleteFilesRunnable checks.
                xmlDir = createDirectory(storagePath + "/GBXMLFolder//" + AppState.userId + "//" + AppState.sessionId + "/");
                xmlFile = createXmlFile(xmlDir, storagePath + "/GBXMLFolder//" + AppState.userId + "//" + AppState.sessionId + "/" + fileName);
                XmlSerializer serializer = Xml.newSerializer();

                // If the directory or the file could not be made, nothing is written and xmlFile
                // may be null, which the queued upload check then reports as a failure.
                if (xmlFile != null && xmlFile.exists()) {
                    try {
                        FileOutputStream outputStream = new FileOutputStream(xmlFile);
                        serializer.setOutput(outputStream, "UTF-8");
                        serializer.startDocument(null, null);
                        serializer.setFeature("http://xmlpull.org/v1/doc/features.html#indent-output", true);
                        // The document has a gb root with one steps element per day. Each holds
                        // date, calories and distance as text, and the 24 comma-separated hourly
                        // values as the v attribute of count.
                        serializer.startTag(null, "gb");
                        for (int i = 0; i < count; i++) {
                            serializer.startTag(null, "steps");
                            serializer.startTag(null, "date");
                            serializer.text(dates[i]);
                            serializer.endTag(null, "date");
                            serializer.startTag(null, "calories");
                            serializer.text(calories[i]);
                            serializer.endTag(null, "calories");
                            serializer.startTag(null, "distance");
                            serializer.text(distances[i]);
                            serializer.endTag(null, "distance");
                            serializer.startTag(null, "count");
                            serializer.attribute(null, "v", steps[i]);
                            serializer.endTag(null, "count");
                            serializer.endTag(null, "steps");
                        }
                        serializer.endTag(null, "gb");
                        serializer.endDocument();
                        serializer.flush();
                        Log.i(TAG, str + "SUCCESS");
                        outputStream.close();
                    } catch (IOException ioError) {
                        Log.i(TAG, str + "FALL");
                        ioError.printStackTrace();
                    }
                }
            }
        });
    }

    /**
     * Applies a typeface span loaded through AppContext.context over the whole title.
     */
    private static SpannableString styleTitle(String menu) {
        SpannableString title = new SpannableString(menu);
        title.setSpan(new TypefaceSpan(AppContext.context, "NanumSquareB.ttf"), 0, title.length(), 33);
        return title;
    }

    @Override
    @SuppressLint("NewApi")
    public void onValueSelected(com.github.mikephil.charting.data.Entry entry, com.github.mikephil.charting.highlight.Highlight highlight) {
        if (entry == null) {
            return;
        }
        // Fills markerBounds with the selected bar's rectangle; the position point is returned to
        // the chart library's pool right away.
        RectF rect = markerBounds;
        chart.getBarBounds((com.github.mikephil.charting.data.BarEntry) entry, rect);
        com.github.mikephil.charting.utils.MPPointF.recycleInstance(chart.getPosition(entry, YAxis.AxisDependency.LEFT));
    }

    @Override
    public void onNothingSelected() {
    }

    /**
     * Navigation is blocked while AppState.mapDownloading is set. Each step requests that day's
     * values through PedoViewTask.
     */
    @Override
    public void onClick(View v) {
        // Navigation is index-based on dateList: nextbtn moves toward index 0 and prevbtn toward
        // older days, and both refresh the arrows afterwards.
        int vId = v.getId();
        switch (vId) {
            case R.id.nextbtn: {
                if (!AppState.mapDownloading) {
                    if (currentIndex > 0) {
                        currentIndex--;
                        // Reaching index 0 also fills the summary from the device's cached values
                        // under the today label, alongside the server request.
                        if (currentIndex == 0) {
                            String[] values = {
                                    AppState.userId,
                                    AppState.sessionId,
                                    "view",
                                    dateList[currentIndex]
                            };
                            new PedoViewTask(activity).execute(values);
                            dateView.setText(getString(R.string.TODAY_word));
                            stepsView.setText(stepsText);
                            distanceView.setText(distanceText);
                            calorieView.setText(caloriesText);
                        } else {
                            String[] values = {
                                    AppState.userId,
                                    AppState.sessionId,
                                    "view",
                                    dateList[currentIndex]
                            };
                            new PedoViewTask(activity).execute(values);
                        }
                    } else if (currentIndex < 0) {
                        // A negative index is pulled back to 0.
                        currentIndex = 0;
                    }
                    updateNavButtons(dateList.length);
                    return;
                } else {
                    Toaster.show(getString(R.string.Auto_map_is_downloading_word));
                }
                break;
            }
            case R.id.prevbtn: {
                if (!AppState.mapDownloading) {
                    // dateCount comes from the last date list, so prevbtn does nothing until a
                    // list has arrived.
                    if (currentIndex < dateCount - 1) {
                        currentIndex++;
                        String[] values = {
                                AppState.userId,
                                AppState.sessionId,
                                "view",
                                dateList[currentIndex]
                        };
                        new PedoViewTask(this).execute(values);
                    }
                    updateNavButtons(dateList.length);
                    return;
                } else {
                    Toaster.show(getString(R.string.Auto_map_is_downloading_word));
                }
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // activity and session must be set before initViews, which builds the dialog with activity
        // and may start checkServerStatus, whose thread encodes its parameters through session.
        super.onCreate(savedInstanceState);
        Log.i(TAG, "Start");
        activity = this;
        session = ValueEncoder.getInstance();
        bleHelper.init(activity);
        setContentView(R.layout.activity_pedometer);
        initViews();
    }

    @Override
    protected void onDestroy() {
        // Cancelling the timer keeps it from relaunching the screen after destruction. shutdownNow
        // drops queued file writes and interrupts a running one.
        super.onDestroy();
        if (dateCount > 0) {
            dateCount = 0;
        }
        if (currentIndex != 0) {
            currentIndex = 0;
        }
        if (checkThread != null) {
            checkThread.interrupt();
        }
        if (viewThread != null) {
            viewThread.interrupt();
        }
        if (executor != null) {
            executor.shutdownNow();
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (timeoutTimer != null) {
            timeoutTimer.cancel();
        }
        if (activity != null) {
            activity = null;
        }
        finish();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            // Key code 4 finishes the activity directly and consumes the event; other keys go to
            // the superclass.
            case 4:
                finish();
                return true;
            default:
                return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    @SuppressLint({"CommitPrefEdits", "ApplySharedPref"})
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // The up button opens DorraVel and closes this screen.
        if (id == android.R.id.home) {
            Intent intent = new Intent(activity, DorraVel.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        // Each resume stores fresh Runnables on AppState bound to this instance, replacing any
        // stored earlier. This class itself posts several of them through AppState.mainHandler.
        super.onResume();
        AppState.currentActivity = this;
        overridePendingTransition(0, 0);

        AppState.showSummaryRunnable = new Runnable() {
            @Override
            public void run() {
                // Runs only away from index 0. A steps value other than "0" in AppState shows that
                // day's server values; otherwise the device's values appear under dateValue.
                if (currentIndex != 0) {
                    if (!AppState.stepsValue.equals("0")) {
                        showSummary(
                                !serverPlayDates[0].equals("0") && serverPlayDates.length > 0 && serverPlayDates.length < 2 && !serverPlayDates[0].equals(dateValue)
                                        ? serverPlayDates[0] : dateList[currentIndex],
                                AppState.stepsValue,
                                AppState.distanceValue,
                                AppState.caloriesValue
                        );
                    } else {
                        showSummary(dateValue, stepsText, distanceText, caloriesText);
                    }
                }
            }
        };

        // Feeds AppState.stepDataBuffer into the month split and the XML write.
        AppState.processStepDataRunnable = new Runnable() {
            @Override
            public void run() {
                String viewValue = AppState.stepDataBuffer;
                processStepData(viewValue);
            }
        };

        // Step 4/4 removes each existing month file named from uniqueDates, except the one whose
        // key equals todayKey. It then clears AppState.stepData and relaunches this activity
        // without animations.
        AppState.deleteFilesRunnable = new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null) {
                    if (progressDialog.isShowing()) {
                        progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (4/4)");
                    } else {
                        progressDialog.setMessage(getString(R.string.Getting_data_from_the_server_word) + " - (4/4)");
                        progressDialog.show();
                    }
                }
                Log.i(TAG, "DELETE FILE WORK START");
                for (int i = 0; i < uniqueDates.length; i++) {
                    xmlFileName = "STEPS_" + AppState.userId + uniqueDates[i] + ".xml";
                    xmlFile = new File(AppContext.storagePath + "/GBXMLFolder//" + AppState.userId + "//" + AppState.sessionId + "/" + xmlFileName);
                    if (xmlFile.exists()) {
                        if (!uniqueDates[i].equals(todayKey)) {
                            removeFile(xmlFile);
                            Log.i(TAG, "DELETE FILE : STEPS_" + AppState.userId + uniqueDates[i] + ".xml");
                        } else {
                            Log.i(TAG, "DELETE FILE : NULL");
                        }
                    }
                }
                AppState.stepData = "";
                final Intent intent = new Intent(activity, PedometerActivity.class);
                intent.addFlags(65536);
                activity.finish();
                activity.overridePendingTransition(0, 0);
                startActivity(intent);
                activity.overridePendingTransition(0, 0);
            }
        };

        AppState.updateNavRunnable = new Runnable() {
            @Override
            public void run() {
                updateNavButtons(dateList.length);
            }
        };

        // The first run formats the summary from the device values. Every run then redraws the
        // chart from AppState.chartData, where "0" means 24 empty hours.
        AppState.updateChartRunnable = new Runnable() {
            @Override
            @SuppressLint({"SetTextI18n", "DefaultLocale"})
            public void run() {
                String chartValue;
                // The guard matters because this block overwrites distanceText and caloriesText
                // with unit strings such as "1.23km", which Double.parseDouble could not read on a
                // second run. The two branches differ only in the date label: dateList[0] appears
                // only away from index 0 when a distance is known.
                if (!summaryShown) {
                    String distanceUnit, caloriesUnit;
                    if (!AppState.distanceValue.equals("0")) {
                        if (currentIndex == 0) {
                            dateView.setText(getString(R.string.TODAY_word));
                        } else {
                            dateView.setText(dateList[0]);
                        }
                        stepsView.setText(stepsText);
                        double val;
                        if (useKilometers) {
                            val = Double.parseDouble(distanceText) / 10000.0;
                            distanceUnit = String.format("%.2f", val) + "km";
                            distanceView.setText(distanceUnit);
                            distanceText = distanceUnit;
                        } else {
                            val = Double.parseDouble(distanceText) / 1.60934;
                            val = val / 10000.0;
                            distanceUnit = String.format("%.2f", val) + "mile";
                            distanceView.setText(distanceUnit);
                            distanceText = distanceUnit;
                        }
                        caloriesUnit = String.valueOf(Double.parseDouble(caloriesText) / 10.0);
                        calorieView.setText(caloriesUnit + "kcal");
                        caloriesText = caloriesUnit + "kcal";
                        summaryShown = true;
                    } else {
                        dateView.setText(getString(R.string.TODAY_word));
                        stepsView.setText(stepsText);
                        if (useKilometers) {
                            double rawDistance = Double.parseDouble(distanceText) / 10000.0;
                            distanceUnit = String.format("%.2f", rawDistance) + "km";
                            distanceView.setText(distanceUnit);
                            distanceText = distanceUnit;
                        } else {
                            double rawDistance = Double.parseDouble(distanceText) / 1.60934 / 10000.0;
                            distanceUnit = String.format("%.2f", rawDistance) + "mile";
                            distanceView.setText(distanceUnit);
                            distanceText = distanceUnit;
                        }
                        caloriesUnit = String.valueOf(Double.parseDouble(caloriesText) / 10.0);
                        calorieView.setText(caloriesUnit + "kcal");
                        caloriesText = caloriesUnit + "kcal";
                        summaryShown = true;
                    }
                }
                if (!AppState.chartData.equals("0")) {
                    chartValue = AppState.chartData;
                } else {
                    chartValue = "0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0,0";
                }
                updateChart(chartValue);
            }
        };

        // Loads the first day in dateList through PedoViewTask; requestPedoView posts it after a
        // date list arrives.
        AppState.fetchViewRunnable = new Runnable() {
            @Override
            public void run() {
                String[] values = {
                        AppState.userId,
                        AppState.sessionId,
                        "view",
                        dateList[0]
                };
                new PedoViewTask(activity).execute(values);
            }
        };

        // Sends whichever file xmlFile holds when this runs, with the user and the serial encoded
        // by ValueEncoder.
        AppState.uploadFileRunnable = new Runnable() {
            @Override
            public void run() {
                String[] values = {
                        session.encode(AppState.userId),
                        session.encode(AppState.sessionId)
                };
                new PedoUploadTask(activity, xmlFile).execute(values);
            }
        };

        // When the wearable is available, reads the device's view string and parses it; the parse
        // also starts the request for the server's days.
        AppState.parseViewValueRunnable = new Runnable() {
            @Override
            public void run() {
                if (WearableManager.getInstance().isAvailable()) {
                    AppState.viewValue = MainService.getInstance().getPedoViewValue();
                    // The server's list of days is read against the device's answer under this name.
                    AppState.pedoCheckResult = AppState.viewValue;
                    Log.i(TAG, "PEDO_VIEW_Value : " + AppState.viewValue);
                    parseViewData(AppState.viewValue);
                }
            }
        };

        // A step-data string longer than six characters starts PedoCheckTask. A shorter one posts
        // readRawRunnable, which falls back to the raw file or GET,1. pendingData is cleared
        // either way, and nothing happens when the wearable is unavailable.
        AppState.checkNewDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (WearableManager.getInstance().isAvailable()) {
                    AppState.stepData = MainService.getInstance().getStepData();
                    int length = AppState.stepData.length();
                    AppState.pendingData = "";
                    if (length > 6) {
                        Log.i(TAG, "NEW DATA CHECK : TRUE");
                        new PedoCheckTask(activity).execute(new String[0]);
                        return;
                    } else {
                        AppState.mainHandler.postDelayed(AppState.readRawRunnable, 1L);
                        Log.i(TAG, "NEW DATA CHECK : FALSE");
                        return;
                    }
                }
            }
        };

        // Builds today's key as yyMMddFF. When playDate differs and RawData.txt exists, the file's
        // text goes through processStepData; otherwise GET,1 is sent to the device.
        AppState.readRawRunnable = new Runnable() {
            @Override
            public void run() {
                long timestamp = System.currentTimeMillis();
                Date date = new Date(timestamp);
                SimpleDateFormat format = new SimpleDateFormat("yyMMddFF");
                todayKey = format.format(date);
                if (!playDate.equals(todayKey)) {
                    // This path is under the external storage root and StepData, not under
                    // AppContext.storagePath, where the month files are written.
                    String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/StepData//GBXMLFolder//" + AppState.userId + "/" + AppState.sessionId + "/";
                    File rawFile = new File(rootDir + "RawData.txt");
                    if (rawFile.exists()) {
                        String fileText = readFileText(rawFile);
                        processStepData(fileText);
                        return;
                    }
                }
                sendBleCommand("GET,1");

            }
        };

        // Sends GET,2, the same request that a server result of 10 triggers.
        AppState.requestViewRunnable = new Runnable() {
            @Override
            public void run() {
                sendBleCommand("GET,2");
            }
        };

        // The Runnables above are already stored on AppState when the screen closes for lack of a
        // network.
        if (!isNetworkAvailable()) {
            Toaster.show(getString(R.string.CheckNetworkStatus));
            finish();
        }
    }

    /**
     * Writes the command string to the write characteristic of the device service when the
     * wearable is available. Any exception, such as a null service from the GATT, is logged and
     * closes the activity.
     */
    public void sendBleCommand(String command) {
        try {
            if (WearableManager.getInstance().isAvailable()) {
                BluetoothGattCharacteristic characteristic = AppState.bluetoothGatt.getService(this.serviceUuid).getCharacteristic(this.characteristicUuid);
                Log.i(TAG, "data_check : " + command);
                characteristic.setValue(command);
                AppState.bluetoothGatt.writeCharacteristic(characteristic);
                return;
            }
        } catch (Exception sendError) {
            Log.i(TAG, "PedoSend Error");
            if (activity != null) {
                activity.finish();
                return;
            }
        }
    }

    /**
     * Performs the same write as sendBleCommand, but exceptions are not caught and reach the
     * caller; initViews uses it for GET,7.
     */
    public void sendBleCommandDirect(String payload) {
        if (WearableManager.getInstance().isAvailable()) {
            BluetoothGattCharacteristic characteristic = AppState.bluetoothGatt.getService(this.serviceUuid).getCharacteristic(this.characteristicUuid);
            Log.i(TAG, "data_check : " + payload);
            characteristic.setValue(payload);
            AppState.bluetoothGatt.writeCharacteristic(characteristic);
        }
    }
}
