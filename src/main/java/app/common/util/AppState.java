/*
 * Holds the state that the program's screens, services and background tasks pass to one another,
 * all as static fields. Plain fields carry values between parties, and Runnable fields are set by
 * one party and posted by others to the shared main-looper handler. The pedometer tasks show the
 * path: they read userId, sessionId and stepData, write results such as stepDataBuffer or
 * stepsValue, and then post the screen's runnable, so that runnable reads the values written just
 * before it. No field is synchronized or reset as a group, each keeps its last value until written
 * again, and unset fields hold Java's defaults of null, false or zero.
 */
package app.common.util;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.app.Service;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.content.Context;
import android.content.IntentFilter;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.SpannableString;
import android.text.Spanned;
import android.widget.TextView;

import androidx.fragment.app.FragmentManager;

import java.util.ArrayList;

import app.core.ble.BleConstants;
import app.core.util.AppContext;
import app.core.util.TypefaceSpan;

import com.dorravel.main.service.BluetoothLeService;
import com.dorravel.services.CCIDDownloadService;
import com.dorravel.services.CCIDDownloadService_2;
import com.dorravel.services.GB_BluetoothLeService;

/**
 * The one static state holder of the two older versions: the phone app reads and writes it as
 * AppState (its files once named it from several packages), the course-map transfer as GBStatic and
 * the watch app as DeviceState; GBStatic and DeviceState are empty subclasses of this class, so
 * their static members are these. Members are grouped by the screens and services that use them;
 * a member another group also uses is declared once, in the first group.
 *
 * <p>All handlers are one handler on the main looper. The notification managers are the app's
 * NotificationManager once {@link common.core.app.AppSetup#init} has run.
 */
public class AppState {

    /** Told when the device answers "PUT,2,OK" while a transfer runs (GB_BluetoothLeService, BleClient). */
    public interface PutListener {
        /**
         * Takes no arguments and returns nothing. Only one listener is held, in putListener, so
         * the confirmation reaches whichever object set that field last.
         */
        void onPutComplete();
    }

    // Services

    /** The watch's GATT service while the watch home screen is bound to it. */
    public static BluetoothLeService service;
    /** The phone app's GATT service for VOICE watches, while MainService is bound to it. */
    public static GB_BluetoothLeService bleService;
    /** The single-file course-map transfer, while MainService is bound to it. */
    public static CCIDDownloadService ccidService;
    /** The several-file course-map transfer, while MainService is bound to it. */
    public static CCIDDownloadService_2 ccidService2;

    // Main screen, device list, Find My GB, course manager (DorraVel, FindMyGBActivity, CourseManagerActivity, FindMe, intro)

    public static Runnable addDeviceTask;
    /**
     * Like every boolean and number in this class, this starts false or zero when AppState loads.
     * It changes only when some caller writes it.
     */
    public static boolean authFailed;
    public static Runnable authFailedTask;
    public static String authResult;
    public static boolean authResultReady;
    public static boolean autoConnectRequested;
    public static NotificationManager backupNotificationManager;
    public static BluetoothGatt bluetoothGatt;
    /** Find My GB closes it on a failed serial read: by its use, the VOICE watch's GATT connection. */
    public static BluetoothGatt leService;
    public static boolean ccidCatchLocked;
    public static boolean ccidCatchStarted;
    public static Runnable clearAllRunnable;
    public static Runnable clearSessionRunnable;
    public static Runnable connectCheckRunnable;
    public static String connectedDeviceName;
    public static Runnable connectedTask;
    public static boolean connecting;
    public static Dialog connectionDialog;
    public static boolean connectPending;
    public static String countryCode;
    public static Runnable courseDataRunnable;
    /**
     * One slot for the whole program. Whichever screen writes it last is the one every reader
     * sees, and the value stays until something overwrites it.
     */
    public static Activity currentActivity;
    public static String currentCcid;
    public static String currentFragment;
    public static String currentSerial;
    public static String dataNumKey;
    public static boolean dataRequested;
    public static Runnable deleteDeviceRunnable;
    public static Runnable deleteDeviceTask;
    public static Runnable deleteFailRunnable;
    public static int deleteIndex;
    public static Runnable deleteSuccessRunnable;
    public static boolean destroyed;
    public static String deviceAddress;
    /**
     * Starts as an empty list rather than null, so it can be read or added to before any device is
     * stored. The field is not final, so a caller may swap in another list, and every reader then
     * sees that list.
     */
    public static ArrayList<String> deviceAddresses = new ArrayList<>();
    public static int deviceCount;
    public static boolean deviceDialogOpen;
    public static String deviceInfoLabel;
    public static TextView deviceInfoTitleView;
    public static String deviceNameLabel;
    public static TextView deviceNameLabelView;
    /**
     * Created empty at class load, like deviceAddresses. Code that walks it before any device is
     * known finds no items rather than null.
     */
    public static ArrayList<String> deviceNames = new ArrayList<>();
    public static String deviceNameText;
    public static TextView deviceNameView;
    public static Runnable deviceReadyRunnable;
    public static boolean deviceShown;
    public static int deviceToDelete;
    public static String deviceType;
    public static Object dialogHolder;
    public static Runnable disconnectDelayedRunnable;
    public static boolean disconnected;
    public static Runnable disconnectedRunnable;
    public static boolean disconnectRequested;
    public static Runnable disconnectRunnable;
    public static Runnable disconnectTask;
    public static Runnable dismissDialogTask;
    public static Runnable dismissProgressRunnable;
    public static NotificationManager downloadNotificationManager;
    public static boolean downloadNotified;
    public static boolean findActivityActive;
    public static Runnable finishTask;
    public static FragmentManager fragmentManager;
    public static boolean fragmentReplaceFlag;
    public static Runnable gettingDataRunnable;
    /**
     * Made when AppState first loads, on whatever thread touches it first. Because the main looper
     * is named explicitly, posts to it run on the main thread whichever thread posts them. It must
     * stay declared above mainHandler, greenViewHandler, mHandler and delayHandler: they are
     * initialized from it in declaration order, and using a static field by simple name before its
     * declaration does not compile.
     */
    public static Handler handler = new Handler(Looper.getMainLooper());
    public static String infoTitle;
    public static TextView infoTitleView;
    public static Runnable initialSerialRequestTask;
    public static String lastCcid;
    public static String lastCcidId;
    public static String lastCcidLocale;
    public static String lastCcidSid;
    public static String lastCcidType;
    public static String lastCommand;
    public static String lastMessage;
    public static String latitude;
    public static Runnable leSerialRequestTask;
    public static boolean linkActive;
    public static Runnable linkLossRunnable;
    public static Runnable linkLossTask;
    public static boolean listDirty;
    public static Runnable loadNearClubsRunnable;
    public static String loginPassword;
    public static String longitude;
    /**
     * Holds the same Handler object as handler, copied once at class load. Assigning a new handler
     * to either field later does not change the other. PedoCheckTask, PedoUploadTask and
     * PedoViewTask all post through this name.
     */
    public static Handler mainHandler = handler;
    public static Dialog mapDownloadDialog;
    public static Object mapDownloader;
    public static boolean mapDownloading;
    public static boolean mapMode;
    public static boolean menuEnabled;
    public static String modelType;
    public static Runnable nearClubsRunnable;
    public static boolean needsReload;
    public static Runnable noOpRunnable;
    public static String noticeText;
    public static String noticeText2;
    public static TextView noticeView;
    public static TextView noticeView2;
    public static NotificationManager notificationManager;
    public static String notiPcdText;
    public static String notiPcdText2;
    public static TextView notiPcdView;
    public static TextView notiPcdView2;
    public static boolean pairingActive;
    public static BluetoothDevice pendingDevice;
    public static boolean pendingScan;
    public static String receivedData;
    public static boolean refreshContentFragment;
    public static Runnable refreshListRunnable;
    public static boolean refreshMain;
    public static boolean refreshMap;
    public static Runnable refreshTabRunnable;
    public static Runnable refreshViewRunnable;
    public static String regionCode;
    public static boolean registering;
    public static String requestData;
    public static Runnable requestDataTask;
    public static String requestId;
    public static Runnable requestSerialDelayedRunnable;
    public static Runnable requestSerialLeRunnable;
    public static Runnable requestSerialRunnable;
    public static String requestSid;
    public static Runnable restartTask;
    public static String resultCode;
    public static boolean resultReady;
    public static boolean resumed;
    public static Runnable saveDeviceTask;
    public static Runnable scanDeviceRunnable;
    public static Runnable searchBackDepth2Runnable;
    public static Runnable searchBackDepth3Runnable;
    public static Runnable searchBackDepth4Runnable;
    public static Runnable searchBackDepth5Runnable;
    public static Runnable searchBackDepth6Runnable;
    public static Runnable searchBackDepth7Runnable;
    public static Runnable searchBackDepth8Runnable;
    public static Runnable searchBackRunnable;
    public static String searchCity;
    public static String searchClub;
    public static String searchCountry;
    public static String searchCourse;
    public static int searchDepth;
    public static String searchKeyword;
    public static String searchPage;
    public static Runnable searchRefreshRunnable;
    public static Runnable searchStartRunnable;
    public static String searchState;
    public static String searchType;
    public static String selectedCity;
    public static String selectedClub;
    public static String selectedClubId;
    public static String selectedClubName;
    public static String selectedCountry;
    public static String selectedCourse;
    public static String selectedCourseCcid;
    public static String selectedCourseId;
    public static String selectedCourseName;
    public static int selectedDevice;
    public static int selectedDeviceIndex;
    public static String selectedMessage;
    public static int selectedPosition;
    public static String selectedState;
    public static Runnable sendDataRunnable;
    public static Runnable sendDeviceDataTask;
    public static String serialBuffer;
    public static String serialLabel;
    public static TextView serialLabelView;
    public static String serialNumber;
    public static String serialNumberLabel;
    public static String serialNumberValue;
    public static boolean serialPending;
    public static String serialText;
    public static TextView serialValueView;
    public static TextView serialView;
    public static boolean sessionActive;
    public static Runnable showDeviceViewTask;
    public static boolean showNearClubsOnResume;
    public static boolean stateChanged;
    public static boolean statusReceived;
    public static Runnable statusUpdater;
    public static BluetoothDevice targetDevice;
    /**
     * PedoCheckTask reads this together with sessionId and passes both through ValueEncoder before
     * sending them as UserID and SID. That means the fields carry values that are not yet encoded.
     */
    public static String userId;
    public static boolean viewRefreshNeeded;
    public static Runnable wearableSerialRequestTask;

    // Cast, pedometer, login, sign-up, legal and version screens

    public static int backDistance;
    /**
     * PedoViewTask writes caloriesValue, distanceValue and chartData as "0" when the server leaves
     * them out. stepsValue has no such fallback and gets String.valueOf of whatever the answer
     * holds.
     */
    public static String caloriesValue;
    public static boolean castingActive;
    public static int centerDistance;
    /**
     * The day's hourly step counts as the view answer gives them, or "0" when it has none. It is
     * written before updateChartRunnable is posted, so the redraw sees the new day's counts.
     */
    public static String chartData;
    public static Runnable checkNewDataRunnable;
    public static int connectionState;
    /**
     * Posted by PedoUploadTask only when the upload's result code reads "10" and its screen is not
     * finishing. Any other code, or no answer at all, leaves the month files in place.
     */
    public static Runnable deleteFilesRunnable;
    public static String deviceModel;
    public static String distanceValue;
    public static boolean dynamicGreenActive;
    public static Runnable fetchViewRunnable;
    public static int frontDistance;
    public static boolean gattConnected;
    public static int greenDirection;
    public static int[] greenViewData;
    public static int greenViewMode;
    public static int gridSize;
    public static int handSide;
    public static int holeNumber;
    public static int holeX;
    public static int holeY;
    public static boolean needsReset;
    public static boolean overlayDirty;
    public static Runnable overlayRefreshRunnable;
    public static int parNumber;
    public static Runnable parseViewValueRunnable;
    public static String pedoCheckResult;
    public static String pendingData;
    /**
     * Posted by PedoCheckTask right after it stores records in stepDataBuffer, and only when at
     * least one record is new. Because the write happens on the main thread before the post, the
     * runnable always reads the fresh buffer.
     */
    public static Runnable processStepDataRunnable;
    public static Runnable readRawRunnable;
    public static Runnable requestViewRunnable;
    /**
     * The check task encodes this itself before sending it as SID. The upload task instead
     * receives its SID from its caller already encoded, so the two paths differ in who does the
     * encoding.
     */
    public static String sessionId;
    /**
     * PedoViewTask posts this before updateChartRunnable on the same main-looper handler with no
     * delay, so the summary runs first and the chart second.
     */
    public static Runnable showSummaryRunnable;
    public static int slopeValue;
    /**
     * Must hold the watch's full answer to GET,1 before a check's answer arrives. PedoCheckTask
     * cuts it after its second comma, splits the rest on commas, and keys each record by the day
     * before its first space. Records whose day is later than the server's last day are kept. A
     * record on that last day is kept only when the watch's final count for that day differs from
     * the server's count.
     */
    public static String stepData;
    /**
     * Holds only the records the server lacks, joined by commas in the watch's order. A check that
     * finds new records overwrites it; a check that finds none leaves the previous value
     * untouched.
     */
    public static String stepDataBuffer;
    public static String stepsValue;
    public static Runnable updateChartRunnable;
    public static Runnable updateNavRunnable;
    public static Runnable uploadFileRunnable;
    public static String viewValue;
    public static boolean yardMeterEnabled;

    // Settings screens

    public static Runnable cancelFindRunnable;
    public static boolean disconnecting;
    public static Runnable findCancelRunnable;
    public static boolean greenSettingAvailable;
    public static boolean greenSettingChanged;
    public static int greenSide;
    public static int handType;
    public static boolean reconnectPending;
    public static boolean settingChangeRequested;
    public static boolean trackCurrentActivity;

    // Phone MainService

    public static boolean appRunning;
    public static boolean autoUpdateAllowed;
    public static String cachedInfo1;
    public static String cachedInfo2;
    public static String cachedInfo3;
    public static String cachedInfo4;
    public static String cachedInfo5;
    public static String cachedInfo6;
    public static String cachedInfo7;
    public static boolean canceledFlag;
    public static boolean connected;
    public static Runnable connectFailTask;
    public static Runnable connectFailTaskAlt;
    public static boolean connectRequested;
    /**
     * A single timer slot. Storing a new CountDownTimer here does not cancel one already running,
     * so code that replaces it has to cancel the old one itself if it should stop.
     */
    public static CountDownTimer countDownTimer;
    public static Runnable findMeRunnable;
    public static boolean justConnected;
    public static NotificationManager legacyNotificationManager;
    public static boolean mainServiceStarted;
    public static boolean messageShown;
    public static String modeText;
    public static boolean noticeShown;
    public static Runnable pendingClearTask;
    public static boolean pendingFlagA;
    public static boolean pendingFlagB;
    public static Runnable pendingTask;
    /**
     * progressDialog and progressDialogShown are separate fields that nothing here ties together.
     * Code that shows or dismisses the dialog has to keep the flag in step by hand.
     */
    public static Dialog progressDialog;
    public static boolean progressDialogShown;
    public static BluetoothDevice savedDevice;
    public static BluetoothDevice scannedDevice;
    public static boolean serviceAlive;
    public static boolean skipReconnect;
    public static Runnable startCcid2Task;
    public static Runnable startCcidTask;
    public static Runnable stopCcid2Task;
    public static Runnable stopCcidTask;
    public static boolean stopRequested;
    /**
     * transferRetry and transferStage start at zero with the rest of this group. Each stays at its
     * last value across transfers until some code sets it again.
     */
    public static int transferRetry;
    public static int transferStage;
    public static int transferStartTime;
    public static String transferTag;
    public static Runnable unbindBleTask;
    public static String valueD;
    public static String valueE;
    public static String valueF;
    public static boolean voiceMode;
    public static boolean voiceReady;

    // Phone application

    public static NotificationManager alertNotificationManager;
    public static boolean bluetoothActive;
    public static boolean geofenceActive;

    // Phone GATT service (GB_BluetoothLeService)

    public static String currentRequestValue;
    public static boolean deviceReady;
    public static String get1Data;
    public static String get2Data;
    public static boolean get7Checked;
    public static String get7Data;
    public static boolean get7Posted;
    public static Runnable get7Runnable;
    public static Runnable getDataRunnable;
    public static int greenBit;
    public static int greenBits;
    public static int greenByte16;
    public static int greenByte17;
    public static int greenByte18;
    public static int greenByte19;
    public static byte greenFlags;
    public static int greenIndex;
    public static int greenNibbleHigh;
    public static int greenNibbleLow;
    public static boolean greenViewChanged;
    /**
     * Another alias of handler, copied at class load like mainHandler. Green-view posts through it
     * therefore run on the main thread in the same queue as every other post.
     */
    public static Handler greenViewHandler = handler;
    public static boolean greenViewPending;
    public static boolean greenViewReceived;
    public static int greenWord14;
    public static int greenWord2;
    public static int greenWord4;
    public static int greenWord6;
    public static int[] gxValues;
    public static String lastRequestPart1;
    public static String lastRequestPart2;
    public static String lastRequestPart3;
    public static String lastRequestPart4;
    public static String lastRequestValue;
    /**
     * Only one listener fits here. Setting it replaces the previous listener, which then gets no
     * further calls through this field.
     */
    public static PutListener putListener;
    /**
     * Unlike the other String fields, this starts as "" rather than null. Reading it or
     * concatenating onto it before any write therefore yields empty text, not the word "null".
     */
    public static String readBuffer = "";
    public static Runnable reconnectRunnable;
    public static String requestValue;
    public static NotificationManager secondaryNotificationManager;
    public static Runnable statusRunnable;
    public static byte[] xPacketData;
    public static byte[] yPacketData;

    // Course-map transfer (CCIDDownloadService)

    public static int chunkIndex;
    public static String[] chunks;
    public static String deleteFileName;
    public static Runnable downloadEndRunnable;
    public static int fileFlagCount;
    public static String headerData;
    /** The VOICE watch the GATT service connected to. */
    public static BluetoothDevice mainDevice;
    public static String mapKey;
    public static String mapName;
    public static String mapTitle;
    public static Runnable nextTaskRunnable;
    public static int progressPercent;
    public static String progressText;
    public static boolean serviceBound;
    /**
     * A separate slot from countDownTimer, so the single-file transfer's timeout and MainService's
     * timer can run at the same time without replacing each other.
     */
    public static CountDownTimer timeoutTimer;
    public static int totalSize;
    public static String trailerData;
    public static Runnable transferFailRunnable;
    public static String transferFileName;
    /** A single-file transfer runs: the device's "PUT,2,OK" steps it, its "REQ,1" waits. */
    public static boolean transferring;
    public static Runnable transferStartRunnable;
    public static Runnable transferStopRunnable;
    public static Runnable transferSuccessRunnable;
    public static Context uiContext;
    public static String userFolder;

    // Course-map transfer, several files (CCIDDownloadService_2, its GBStatic names)

    public static int CCID_fileFlagCount;
    public static String CCID_FileSize;
    public static String[] CCID_Numbers;
    public static boolean CCID_StartDownloadNextFile;
    public static boolean CCID_TransationFlag;
    public static int CCID_WriteFlagCount;
    public static String CCIDCatch_CSCount;
    public static String CCIDFileName;
    public static Runnable DisconnectionRunnable;
    /**
     * A separate int from totalSize and from the string CCID_FileSize. Each transfer path reads
     * and writes its own size field.
     */
    public static int fileSize;
    public static boolean isDownloadPending;
    public static boolean isServiceAlive;
    public static Runnable mainNotificationRunnable;
    public static String mDownloadedFileName;
    /**
     * A further alias of handler copied at class load, under the name the several-file transfer
     * uses. Posts through it join the same main-thread queue.
     */
    public static Handler mHandler = handler;
    public static NotificationManager mNotificationManager;
    public static String mNotificationTitle;
    public static Runnable mRun_CCID_Download;
    public static Runnable mRun_CCID_Download_Fail;
    public static Runnable mRun_CCID_Download_Next;
    public static Runnable mRun_CCID_Download_RestartService;
    public static Runnable mRun_CCID_Download_Success;
    public static Runnable mRun_FileDelete;
    public static int mTempCSCount;
    public static String serialFolder;
    public static Runnable serviceDisconRunnable;
    public static Object serviceFragment;
    public static String Speed_CCIDFileName;
    public static String tertiaryFolder;

    // Watch app (DeviceState)

    public static boolean activityActive;
    public static int address1;
    public static int address2;
    public static int address3;
    public static int address4;
    public static boolean autoReconnect;
    public static int club;
    public static Service currentService;
    /**
     * The same main-looper handler as all the others. Any delay comes from the postDelayed call
     * made on it, not from the handler.
     */
    public static Handler delayHandler = handler;
    public static String deviceName;
    public static int distance;
    public static int distanceUnit;
    public static boolean enabled;
    public static int flagDirection;
    public static int greenDataSize;
    public static byte[] greenX;
    public static byte[] greenY;
    public static int horizontal;
    public static int impact;
    public static int layoutMode;
    public static int liePlane;
    public static int onGreen;
    public static int packetType;
    public static int par;
    public static int pinX;
    public static int pinY;
    public static boolean redrawGreen;
    public static int restoreMode;
    public static int shotFinished;
    public static int shotType;
    public static byte sideSwing;
    public static byte slope;
    public static int speed;
    public static int spin;
    public static int swingDirection;
    public static int[] targetData;
    public static int vertical;
    public static boolean voiceUpdated;

    /** The title font, NanumSquareB, over the whole text; shown in titles, dialogs and buttons. */
    public static SpannableString formatText(String text) {
        // A new SpannableString and a new TypefaceSpan are made on every call, so no styled text
        // is shared between views. AppContext.context is read when the method runs, not when
        // AppState loads.
        SpannableString styled = new SpannableString(text);
        // The span runs from 0 to the text's full length. SPAN_EXCLUSIVE_EXCLUSIVE means
        // characters later inserted at either end, in an editable copy, do not take the font.
        styled.setSpan(new TypefaceSpan(AppContext.context, "NanumSquareB.ttf"), 0, styled.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        return styled;
    }

    /** {@link #formatText}, as the sign-up screen names it. */
    public static SpannableString formatTitle(String text) {
        // This and the aliases below only forward to formatText. A change to its font or span
        // therefore reaches the sign-up, main, Find My GB, settings, settings list and cast
        // screens at once.
        return formatText(text);
    }

    /** {@link #formatText}, as the main screen names it. */
    public static SpannableString toDisplayText(String text) {
        return formatText(text);
    }

    /** {@link #formatText}, as Find My GB names it. */
    public static SpannableString styled(String text) {
        return formatText(text);
    }

    /** {@link #formatText}, as the settings screen names it. */
    public static SpannableString toSpannable(String text) {
        return formatText(text);
    }

    /** {@link #formatText}, as the settings list names it. */
    public static SpannableString styledTitle(String text) {
        return formatText(text);
    }

    /** {@link #formatText}, as the cast screen names it. */
    public static SpannableString localize(String text) {
        return formatText(text);
    }

    /** The device broadcasts, {@link BleConstants#getReceiverFilter()} (phone MainService). */
    public static IntentFilter gattIntentFilter() {
        // All three filter methods forward to the same BleConstants call. The phone service, watch
        // screens and green view therefore register for whatever that one filter lists, and
        // changing it there changes all three.
        return BleConstants.getReceiverFilter();
    }

    /** The device broadcasts, {@link BleConstants#getReceiverFilter()} (watch screens). */
    public static IntentFilter createIntentFilter() {
        return BleConstants.getReceiverFilter();
    }

    /** The device broadcasts, {@link BleConstants#getReceiverFilter()} (watch green view). */
    public static IntentFilter makeIntentFilter() {
        return BleConstants.getReceiverFilter();
    }
}
