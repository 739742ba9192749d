/*
 * Login screen that collects an ID and password, sends them with device details through LoginApi,
 * and acts on the result code the server returns. onCreate checks the network, builds the app
 * version string, restores the saved ID and auto-login choice, fills the device fields through
 * loadDeviceInfo and disconnects any wearable. A login click passes a one-second rapid-click guard
 * and a network check. startLogin then shows a progress dialog, and requestLogin runs the call on
 * a new thread. loginCallback dismisses the dialog and posts the outcome to the UI thread; on
 * success the values are saved to the LogIn_Setting preferences, DorraVel starts and this screen
 * finishes.
 */
package com.dorravel.main;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothDevice;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.common.api.LoginApi;
import app.common.util.AppState;
import app.core.util.Toaster;
import app.core.util.ValueEncoder;

import com.dorravel.customs.EditTextEx;
import com.dorravel.customs.TextViewEx;
import com.gun0912.tedpermission.PermissionListener;
import com.gun0912.tedpermission.TedPermission;
import com.mediatek.wearable.WearableManager;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;
import java.util.List;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener {

    /*
        Constant Area
     */
    private static final String logTag = LoginActivity.class.getSimpleName();

    /*
        Object Area
     */
    private String deviceAppVersion; /* APP Version */
    private String osVersion; /* OS VERSION, i.e 5.0.2 */
    private String deviceModel; /* device model */
    /**
     * Y/N flag sent, encoded, with each login and stored by saveLoginInfo. The login click sets it
     * to "Y" before a request, and most result branches set it again.
     */
    private String atLoginFlag;

    private Activity activity;
    private EditTextEx idEdit;
    private EditTextEx passwordEdit;
    private SharedPreferences.Editor preferencesEditor;

    private InputMethodManager inputMethodManager;
    /**
     * Wearable device captured at the start of onCreate, before the disconnect at its end, so
     * showLoginError still sees the device that was linked on entry.
     */
    private BluetoothDevice remoteDevice;
    private IntentFilter intentFilter;
    /**
     * Last active-network snapshot, taken first in onCreate and refreshed by networkReceiver. The
     * login click proceeds only while it is non-null.
     */
    private NetworkInfo networkInfo;
    private ConnectivityManager connectivityManager;

    private ProgressDialog progressDialog;
    /**
     * Replaced in onCreate by versionName.versionCode before loadDeviceInfo copies it, so requests
     * carry the package version.
     */
    private String appVersion = "0.0.0";
    private ValueEncoder cryptoHelper = null;
    /**
     * Set true in onCreate right after loadDeviceInfo; only a denial reported to
     * requestPermissions' listener clears it.
     */
    private boolean permissionGranted = false;

    private LoginApi loginApi = LoginApi.getInstance();
    private ImageView autoLoginImage = null;
    private Typeface boldTypeface = null;
    private Typeface regularTypeface = null;

    /*
        Function Area
     */

    private static long lastClickTime = System.currentTimeMillis();

    /**
     * Only accepted clicks move lastClickTime, so the window is measured from the last accepted
     * click. Example: accepted at 0 ms, a click at 600 ms is rejected, a click at 1100 ms is
     * accepted since 1100 - 0 is at least 1000.
     */
    private static boolean isRapidClick() {
        long nowTime = System.currentTimeMillis();
        long elapsedTime = nowTime - lastClickTime;
        if (elapsedTime < 1000) return true;
        lastClickTime = nowTime;
        return false;
    }

    /**
     * Runs the request on a new thread so the network call stays off the UI thread. Each field
     * goes through cryptoHelper, and the password through encodePassword. The model and version
     * fields come from loadDeviceInfo, and atLoginFlag comes from the login click, so both must be
     * set first.
     */
    private void requestLogin() {
        new Thread() {
            public void run() {
                loginApi.login(
                        cryptoHelper.encode( idEdit.getText().toString() ),
                        cryptoHelper.encodePassword( passwordEdit.getText().toString() ),
                        cryptoHelper.encode( deviceModel ),
                        cryptoHelper.encode( deviceAppVersion ),
                        cryptoHelper.encode( osVersion ),
                        cryptoHelper.encode( atLoginFlag ),
                        loginCallback
                );
            }
        }.start();

    }

    /**
     * Below 10 the count is formatted into the incorrect-password text; for example, 3 gives that
     * text with 3. At 10 or more the fixed login-failure popup text is shown instead. The dialog
     * cannot be cancelled, and OK only dismisses it. Called from the "22" branch on the UI thread.
     */
    private void showLoginFailure(int count){
        String str_msg = "";
        // 10회 이상 로그인 오류
        if( count  < 10 )
        {
            str_msg = String.format( getString( R.string.login_fail_incorrect_pw ), count);
        }
        else
        {
            str_msg = getString( R.string.login_fail_popup_msg );
        }

        AlertDialog.Builder builder = new AlertDialog.Builder( activity );
        builder.setIcon(R.drawable.ic_dorravel);
        builder.setTitle(AppState.formatText(getString(R.string.Notification_word)));
        builder.setMessage( str_msg );
        builder.setCancelable( false );

        builder.setPositiveButton(AppState.formatText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });

        builder.setCancelable( false );
        builder.show();
    }

    /**
     * Posts its work to the UI thread, so it can be called from any thread. Before showing the
     * non-cancelable error dialog, it clears and disconnects the wearable when one was captured in
     * onCreate.
     */
    private void showLoginError() {
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                /* Wearable 연결 해제 */
                if (remoteDevice != null) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().disconnect();
                }
                AlertDialog.Builder builder = new AlertDialog.Builder( activity );
                builder.setIcon(R.drawable.ic_dorravel);
                builder.setTitle(AppState.formatText(getString(R.string.Notification_word)));
                builder.setMessage(AppState.formatText(getString(R.string.Login_Error_Message)));
                builder.setCancelable( false );

                builder.setPositiveButton(AppState.formatText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });

                builder.setCancelable( false );
                builder.show();
            }
        });
    }

    private final Callback loginCallback = new Callback() {

        @Override
        @SuppressLint("ApplySharedPref")
        public void onResponse(Call paramCall, Response paramResponse) throws IOException
        {
            // With a null body() this returns before the dialog is dismissed, so the progress dialog
            // stays up.
            if(paramResponse.body() == null)
            {
                return;
            }

            // string() consumes the body, so the text is kept in responseString for the "22"
            // branch to read the fail count later.
            final String responseString = paramResponse.body().string();
            String retCode = loginApi.parseResultCode(responseString);
            // Dismissed for every non-null body before any result branch runs.
            progressDialog.dismiss();

            // Each branch posts its work to the UI thread, where toasts, dialogs and activity
            // changes belong. "01", "02" and "03" set atLoginFlag to "N"; "10", "21" and "22" set
            // it to "Y"; any other code shows the generic login error dialog.
            switch(retCode){
                case "01" :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atLoginFlag="N";
                            Toaster.show(getString(R.string.System_Error_word));
                        }
                    });
                    break;
                case "02" :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atLoginFlag="N";

                            // ID PASSWORD 일치 하지 않는 경우
                            String msg = getString(R.string.Please_check_your_ID_or_Password);
                            Toaster.show( msg );
                        }
                    });
                    break;
                // Success path. The check flag is committed and the credentials are saved before
                // DorraVel starts and this screen finishes. commit writes synchronously, so the
                // values are on disk before the switch.
                case "10" :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atLoginFlag="Y";

                            /* 로그인시도 체크변수값 True */
                            try {
                                preferences = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                                preferencesEditor = preferences.edit();
                                preferencesEditor.putBoolean("Check_Status", true);
                                preferencesEditor.commit();

                            }catch (Exception e) {
                                Log.d(logTag, "LOGIN STATUS ERROR CHECK : " + e.getMessage());
                            }

                            saveLoginInfo();
                            Intent intent = new Intent(activity, DorraVel.class);
                            startActivity(intent);
                            activity.finish();

                            Toaster.show( getString(R.string.Login_Success_word) );
                        }
                    });
                    break;

                case "21" :
                    runOnUiThread(new Runnable() {
                        public void run() {
                            atLoginFlag="Y";
                            Toaster.show( getString( R.string.Please_check_your_ID ) );
                        }
                    });
                    break;
                case "22" :

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The count is parsed from the kept response text and decides which of
                            // the two failure messages showLoginFailure shows.
                            int errorCount = loginApi.parseFailCount(responseString);
                            atLoginFlag = "Y";

                            showLoginFailure(errorCount);
                        }
                    });

                    break;
                case "03":
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            atLoginFlag = "N";
                            Toaster.show(getString(R.string.No_member_information));
                        }
                    });
                    break;

                default :
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            showLoginError();
                        }
                    });
                    break;
            }

        }

        // Called when the request fails with an I/O error. Dismisses the progress dialog only if
        // it exists and is still showing, then shows the login-failed toast.
        @Override
        public void onFailure(Call paramCall, IOException paramIOException)
        {
            Log.d(logTag, "HTTP CALLBACK ERROR:" + paramIOException.getMessage());
            runOnUiThread(
                    new Runnable()
                    {
                        public void run()
                        {
                            if ((LoginActivity.this.progressDialog != null) && (LoginActivity.this.progressDialog.isShowing())) {
                                LoginActivity.this.progressDialog.dismiss();
                            }
                            Toaster.show(LoginActivity.this.getString(R.string.Login_Failed_word));
                        }
                    }
            );
        }
    };


    /**
     * Asks for storage-write and boot-completed permissions through TedPermission, with rationale
     * and close-button texts. A grant reloads device info and sets permissionGranted, so the next
     * login click proceeds; a denial clears it, so the next click asks again.
     */
    private void requestPermissions() {
        Log.i(logTag, "PermissionStart");

        PermissionListener permissionListener = new PermissionListener() {
            @Override
            public void onPermissionGranted() {
                loadDeviceInfo();
                permissionGranted = true;
            }

            @Override
            public void onPermissionDenied(List<String> deniedPermissions) {
                permissionGranted = false;
            }
        };

        TedPermission.with( activity )
                .setPermissionListener( permissionListener )
                .setRationaleTitle(getString(R.string.PermissionGuid))
                .setRationaleMessage(getString(R.string.PermissionGuid2))
                .setDeniedCloseButtonText(getString(R.string.PermissionButton))
                .setPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECEIVE_BOOT_COMPLETED)
                .check();
    }


    /**
     * Fills the model, app version and OS release that requestLogin sends. It must run after
     * onCreate sets appVersion, or requests carry "0.0.0". It also commits the country code "en"
     * under LogIn_AppCountry synchronously.
     */
    @SuppressLint("ApplySharedPref")
    public void loadDeviceInfo() {
        deviceModel = Build.MODEL;
        String ed;

        Log.i(logTag, "DEVICE = " + deviceModel);

        deviceAppVersion = this.appVersion;
        Log.i(logTag, "APP_VERSION = " + deviceAppVersion);

        osVersion = Build.VERSION.RELEASE;
        Log.i(logTag, "VERSION.RELEASE = " + osVersion);

        ed = "en";

        Log.i(logTag, "APP_COUNTRY : " + ed );
        preferences = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        preferencesEditor = preferences.edit();
        preferencesEditor.putString("LogIn_AppCountry", ed );
        preferencesEditor.commit();

    }

    /**
     * Shows the progress dialog and starts the login request.
     */
    public void startLogin() {

        // A new dialog is made for each attempt. loginCallback dismisses it once a response body
        // or a failure arrives.
        progressDialog = new ProgressDialog(activity);
        progressDialog.setMessage(AppState.formatText(getString(R.string.Processing_login_word)));
        progressDialog.show();

        this.requestLogin();
    }

    /**
     * Stores the ID as typed, so onCreate can prefill it next time. The password, model, app
     * version and OS release are stored through cryptoHelper, along with atLoginFlag and the
     * auto-login choice. Build values are read directly rather than from the fields. commit writes
     * synchronously, before the caller starts DorraVel.
     */
    @SuppressLint("ApplySharedPref")
    public void saveLoginInfo() {
        preferences = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        preferencesEditor = preferences.edit();

        preferencesEditor.putString("LogIn_ID", idEdit.getText().toString());
        preferencesEditor.putString("LogIn_PWD", cryptoHelper.encodePassword(passwordEdit.getText().toString()));
        preferencesEditor.putString("LogIn_Device", cryptoHelper.encode(Build.MODEL));
        preferencesEditor.putString("LogIn_AppVer", cryptoHelper.encode(this.appVersion));
        preferencesEditor.putString("LogIn_OSVer", cryptoHelper.encode(Build.VERSION.RELEASE));
        preferencesEditor.putString("LogIn_Atlogin",this.atLoginFlag);
        preferencesEditor.putBoolean("LogIn_Autologin",autoLoginEnabled);

        preferencesEditor.commit();
    }

    /**
     * Non-cancelable, and OK closes the screen, so without a network at start the user can only
     * leave.
     */
    public void showNetworkError() {
        // create builder
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setIcon(R.drawable.ic_dorravel);
        builder.setTitle(AppState.formatText(getString(R.string.Notification_word)));
        builder.setMessage(AppState.formatText(getString(R.string.CheckNetworkStatus)));
        builder.setCancelable(false);

        builder.setPositiveButton(AppState.formatText(getString(R.string.Ok_word)), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                LoginActivity.this.activity.finish();
            }
        });

        builder.setCancelable(false);

        builder.show();
    }

    /*
        Action Area
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        // Each CONNECTIVITY_ACTION broadcast replaces networkInfo with the current active network,
        // or null when there is none; the login click reads that value.
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();

            if (action != null && action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                connectivityManager = (ConnectivityManager) context.getSystemService(CONNECTIVITY_SERVICE);

                if (connectivityManager != null) {
                    networkInfo = connectivityManager.getActiveNetworkInfo();
                }
            }
        }
    };

    /**
     * Every click first passes the rapid-click guard, which shows a toast and stops when it trips.
     * The login and auto-login branches return directly. Sign-up and find-member choose an intent
     * that the shared startActivity at the end launches; any other id returns.
     */
    public void onClick(View paramView) {

        /* double-touch 방지 처리 */
        if(isRapidClick()) {
            Toaster.show(
                    paramView.getContext().getString(R.string.Initializing_connection_Noti)
            );
            return;
        }

        Intent localIntent;

        switch (paramView.getId()) {
            case R.id.button: {
                // When permissions are not marked granted, the click only starts the permission
                // request, and the user must tap again.
                if( this.permissionGranted ) {
                    // The same filter as in onCreate; the receiver keeps networkInfo current for
                    // this check.
                    registerReceiver(networkReceiver, intentFilter);

                    if (networkInfo != null) {
                        atLoginFlag ="Y";
                        Log.i(logTag, "AT_LOG_IN = " + atLoginFlag);

                        // Both fields lose the soft keyboard before the progress dialog appears.
                        inputMethodManager.hideSoftInputFromWindow(idEdit.getWindowToken(), 0);
                        inputMethodManager.hideSoftInputFromWindow(passwordEdit.getWindowToken(), 0);

                        startLogin();
                    } else {
                        Toaster.show( paramView.getContext().getString( R.string.Network_connection_failed ) );
                    }
                }
                else{
                    requestPermissions();
                }
                return;
            }
            // Toggles the auto-login choice, swaps the check image (resource 0 clears it) and
            // commits at once. The choice is kept even if login never succeeds.
            case R.id.login_btn_auto: {
                preferences = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
                preferencesEditor = preferences.edit();
                if (this.autoLoginEnabled) {
                    this.autoLoginEnabled = false;
                    this.autoLoginImage.setImageResource(0);
                } else {
                    this.autoLoginEnabled = true;
                    this.autoLoginImage.setImageResource(R.drawable.ic_check);
                }
                preferencesEditor.putBoolean("LogIn_Autologin", this.autoLoginEnabled);
                preferencesEditor.commit();
                return;
            }
            case R.id.textView2:
                localIntent = new Intent(this.activity, SignUpActivity.class);
                break;
            case R.id.textView3:
                localIntent = new Intent(this.activity, FindMeberActivity.class);
                break;
            default:
                return;
        }
        startActivity(localIntent);
    }

    /**
     * Reassigned from LogIn_Setting by each method that writes preferences. autoLoginEnabled is
     * read from LogIn_Autologin in onCreate and written on each toggle and on success.
     */
    private SharedPreferences preferences;
    private boolean autoLoginEnabled;

    @SuppressLint("ApplySharedPref")
    protected void onCreate(Bundle paramBundle) {

        super.onCreate(paramBundle);

        Log.i(this.logTag, "start");
        this.activity = this;
        /* Wearable 연결 해제 */
        remoteDevice = WearableManager.getInstance().getRemoteDevice();


        this.supportRequestWindowFeature(1);

        /* 상태표시줄 색상 변경  */
        Window window = getWindow();

        // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

        // finally change the color
        window.setStatusBarColor(getResources().getColor( R.color.colorPrimaryDark, this.activity.getTheme() ));



        setContentView(R.layout.activity_login2);

        // Check network status
        connectivityManager = (ConnectivityManager) this.activity.getSystemService(CONNECTIVITY_SERVICE);

        // With no active network at start, the dialog shown here closes the screen on OK; setup
        // still runs to the end meanwhile.
        if (connectivityManager != null) {
            networkInfo = connectivityManager.getActiveNetworkInfo();
        }

        if (networkInfo == null) {
            this.showNetworkError();
        }

        this.cryptoHelper = ValueEncoder.getInstance();

        // The same filter serves this registration and the one made on each login click.
        intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        registerReceiver(networkReceiver, intentFilter);

        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(LoginActivity.this.activity.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Joined with a dot, e.g. versionName "1.2" and versionCode 5 give "1.2.5".
        int versionCode = packageInfo.versionCode;
        /* version string: versionName.versionCode */
        this.appVersion = packageInfo.versionName + "." + Integer.toString(versionCode);


        // The ID saved by saveLoginInfo after an earlier success is restored into the field.
        preferences = getSharedPreferences("LogIn_Setting", MODE_PRIVATE);
        String id = preferences.getString("LogIn_ID", "");
        idEdit = (EditTextEx) findViewById(R.id.editText2);
        idEdit.setText(id);

        /* 비밀번호 */
        passwordEdit = (EditTextEx) findViewById(R.id.editText3);


        /* 패스워드 폰트 처리 */
        try
        {
            boldTypeface = Typeface.createFromAsset( getAssets(), "fonts/NanumSquareB.ttf" );
            regularTypeface = Typeface.createFromAsset( getAssets(), "" );
        }
        catch ( Exception e )
        {
            e.printStackTrace();
        }
        // Bold face while the field is empty, regular once text is typed. The check runs on every
        // change, so clearing the field switches back to bold.
        passwordEdit.addTextChangedListener( new TextWatcher() {
            public void afterTextChanged( Editable s ) {}

            public void beforeTextChanged( CharSequence s, int start, int count, int after ) {}

            public void onTextChanged( CharSequence s, int start, int before, int count )
            {
                if( s.length() == 0 )
                {
                    passwordEdit.setTypeface( boldTypeface );
                }
                else
                {
                    passwordEdit.setTypeface( regularTypeface );
                }
            }
        });


        TextView loginButton = (TextViewEx) findViewById(R.id.button);
        TextView findMemberView = (TextViewEx) findViewById(R.id.textView3);
        TextView signUpView = (TextViewEx) findViewById(R.id.textView2);

        loginButton.setOnClickListener(this);
        findMemberView.setOnClickListener(this);
        signUpView.setOnClickListener(this);

        // Restores the saved auto-login choice and shows the check image to match, or clears it.
        this.autoLoginEnabled = this.preferences.getBoolean("LogIn_Autologin", false);

        LinearLayout autoLoginButton = (LinearLayout) findViewById(R.id.login_btn_auto);
        this.autoLoginImage = (ImageView) findViewById(R.id.login_img_auto);
        autoLoginButton.setOnClickListener(this);
        if (this.autoLoginEnabled) {
            this.autoLoginImage.setImageResource(R.drawable.ic_check);
        } else {
            this.autoLoginImage.setImageResource(0);
        }



        // Device info is loaded and permissionGranted set straight away, so the first login click
        // does not go through requestPermissions.
        loadDeviceInfo();
        this.permissionGranted = true;

        /* Wearable 연결 해제 */
        if (WearableManager.getInstance().isAvailable()) {
            WearableManager.getInstance().setRemoteDevice(null);
            WearableManager.getInstance().disconnect();
        }
    }



    /**
     * Unregisters the receiver that onCreate registered.
     */
    protected void onDestroy() {
        super.onDestroy();
        Log.i(this.logTag, "finish");
        unregisterReceiver(networkReceiver);
        this.activity.finish();
    }

    /**
     * The back key closes this screen and consumes the event; other keys get the default handling.
     */
    public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent) {
        if (paramInt != KeyEvent.KEYCODE_BACK) {
            return super.onKeyDown(paramInt, paramKeyEvent);
        }

        this.activity.finish();

        return true;
    }

    protected void onPause() {
        super.onPause();
        Log.i(this.logTag, "pause");
    }

    protected void onResume() {
        super.onResume();
        Log.i(this.logTag, "resume");
        // Zero resources for both animations suppress the transition when this screen resumes.
        overridePendingTransition(0, 0);
    }
}
