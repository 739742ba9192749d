/*
 * Runs the launch screen that decides where the app goes next. onCreate resets the wearable link:
 * it records the remote device, then clears it, stops scanning and disconnects. Each onResume sets
 * the country code, hides the system bars, clears the WebView cache and reloads the saved login
 * settings. It then schedules the next step two seconds later: with a network, nextRunnable opens
 * LoginActivity or starts an auto login; without one, a CountDownTimer opens LoginActivity. An
 * auto login runs on a worker thread, and loginCallback maps the server's reply onto
 * navigateToMain or navigateToLogin on the UI thread.
 */
package com.dorravel.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.bluetooth.BluetoothDevice;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Toast;

import app.common.api.LoginApi;
import com.dorravel.smart.support.log.AppLog;
import app.common.util.AppState;
import app.core.util.AppUtils;
import app.core.util.ValueEncoder;

import com.mediatek.wearable.WearableManager;

import okhttp3.Response;
import okhttp3.Call;
import okhttp3.Callback;

import java.io.IOException;

public class IntroActivity extends Activity {

    private static final String TAG = IntroActivity.class.getSimpleName();

    private CountDownTimer timer = null;

    /**
     * Mirrors LogIn_Autologin; together with checkStatus and an autoLoginToken of "Y", it lets
     * nextRunnable call login().
     */
    private boolean autoLogin;
    /**
     * Mirrors Check_Status; when it is false, nextRunnable always opens LoginActivity.
     */
    private boolean checkStatus;

    private String loginId;
    private String loginPassword;
    private String loginDevice;
    private String appVersion;
    private String osVersion;
    private String autoLoginToken;

    /**
     * Holds the device WearableManager had when this screen was created, read before onCreate
     * clears it; showLoginError uses it to decide whether to disconnect.
     */
    private BluetoothDevice remoteDevice;

    private ValueEncoder bleHelper = null;

    private SharedPreferences autoConnectPrefs;

    private Activity activity = null;

    /**
     * Kept in a field so onPause and onDestroy can remove the exact instance that was posted.
     */
    private Runnable nextRunnable;

    /**
     * Static and replaced on every resume; onPause relies on onResume having already assigned it.
     */
    public static Handler mainHandler;

    private LoginApi httpClient = LoginApi.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(0, 0);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

	    setContentView(R.layout.activity_intro);

	    activity = this;
		// Every start of the app runs here, also in a process Android kept after an exit.
		AppUtils.init();

		if(WearableManager.getInstance().getWorkingMode() == 0){
			WearableManager.getInstance().switchMode();
		}
		
		// This read must come before setRemoteDevice(null) below; with the two lines swapped, the
		// field would always hold null.
		remoteDevice = WearableManager.getInstance().getRemoteDevice();

        // Example: a ko_KR locale gives "KR" and code "1"; en_US gives "US", and a locale with no
        // region gives an empty country, and both of those give "2".
        if(getCountryCode().equals("KR")){
            AppState.countryCode = "1";
        } else {
            AppState.countryCode = "2";
        }

        // Every launch starts with no remote device, no scan running and no live connection.
        WearableManager.getInstance().setRemoteDevice(null);
        WearableManager.getInstance().scanDevice(false);

        if(WearableManager.getInstance().isAvailable()){
            WearableManager.getInstance().disconnect();
        }
    }

    @SuppressLint("LongLogTag")
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppLog.log(TAG, "finish");

        if(mainHandler != null) {
            mainHandler.removeCallbacks(nextRunnable);
        }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:{
				// Back is swallowed, so the back key cannot leave the launch screen.
				return true;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

    @SuppressLint("LongLogTag")
	@Override
	protected void onPause() {
		super.onPause();
        AppLog.log(TAG, "pause");

        // Removes the delayed step and stops the timer, so leaving within the two seconds opens
        // nothing; the next onResume schedules a fresh step.
        mainHandler.removeCallbacks(nextRunnable);
        if(timer != null) timer.cancel();
	}

    private String getCountryCode(){
        Configuration config = getResources().getConfiguration();

        // The locale list exists from API 24, where the first locale decides; older versions read
        // the deprecated single locale.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0).getCountry() : config.locale.getCountry();
    }

    @SuppressLint({"LongLogTag", "ObsoleteSdkInt"})
    @Override
	protected void onResume() {
		super.onResume();

		overridePendingTransition(0, 0);

        bleHelper = ValueEncoder.getInstance();

        int newUiOptions = getWindow().getDecorView().getSystemUiVisibility();
        // OR sets each flag and keeps any flag that is already on the decor view.
        newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        getWindow().getDecorView().setSystemUiVisibility(newUiOptions);

        AppLog.log(TAG, "resume");

        Configuration config = getResources().getConfiguration();

        // Repeats the country check from onCreate, so a locale change made while this screen was
        // paused is picked up.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? getResources().getConfiguration().getLocales().get(0).getCountry().equals("KR") : config.locale.getCountry().equals("KR")){
            AppState.countryCode = "1";
        } else {
            AppState.countryCode = "2";
        }

        Window window = getWindow();
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(getResources().getColor(R.color.colorPrimaryDark, activity.getTheme()));

		// clearCache(true) also deletes the disk files. The WebView cache is shared by the whole
		// app, so this also empties what FindMeberActivity's WebView later reads.
		new WebView(activity).clearCache(true);

        NetworkInfo activeNetwork = null;
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

        // A null manager leaves activeNetwork null, which leads to the timer path as if there were
        // no network.
        if (manager != null) {
            activeNetwork = manager.getActiveNetworkInfo();
        }

        // Read later by navigateToMain for its AUTO_CONNECT flag.
        autoConnectPrefs = getSharedPreferences("AUTO_BLE_CONNECT", 0);

        loadLoginSettings();

        nextRunnable = new Runnable() {
            @Override
            public void run() {
                // login() runs only when checkStatus is true, autoLoginToken is exactly "Y" and
                // autoLogin is true; every other combination opens LoginActivity and finishes this
                // screen.
                if(checkStatus) {
                    if(autoLoginToken.equals("Y") && autoLogin){
                        login();
                    } else {
                        Intent Login_intent = new Intent(activity, LoginActivity.class);
                        startActivity(Login_intent);
                        activity.finish();
                    }
                }else{
                    Intent Login_intent = new Intent(activity, LoginActivity.class);
                    startActivity(Login_intent);
                    activity.finish();
                }
            }
        };

        mainHandler = new Handler(Looper.getMainLooper());

        if(activeNetwork != null){
            mainHandler.postDelayed(nextRunnable, 2000);
        } else {
            // Ticks every second but acts only in onFinish two seconds after start, so the offline
            // path waits as long as the online one.
            timer = new CountDownTimer(2000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                }

                @Override
                public void onFinish() {
                    if(timer != null) timer.cancel();

                    Intent Login_intent = new Intent(activity, LoginActivity.class);
                    startActivity(Login_intent);
                    activity.finish();
                }
            }.start();
        }
    }

    public void loadLoginSettings() {
        // Mode 0 is MODE_PRIVATE. Missing keys give "" or false, so on a first install checkStatus
        // is false and the app goes to LoginActivity.
        SharedPreferences settings = getSharedPreferences("LogIn_Setting", 0);

        checkStatus = settings.getBoolean("Check_Status", false);
        AppLog.log(TAG, String.valueOf(checkStatus));
        loginId = settings.getString("LogIn_ID", "");
        AppLog.log(TAG, loginId);
        loginPassword = settings.getString("LogIn_PWD", "");
        loginDevice = settings.getString("LogIn_Device", "");
        AppLog.log(TAG, loginDevice);
        appVersion = settings.getString("LogIn_AppVer", "");
        AppLog.log(TAG, appVersion);
        osVersion = settings.getString("LogIn_OSVer", "");
        AppLog.log(TAG, osVersion);
        autoLoginToken = settings.getString("LogIn_Atlogin", "");
        AppLog.log(TAG, autoLoginToken);
        autoLogin = settings.getBoolean("LogIn_Autologin", false);
        AppLog.log(TAG, String.valueOf(autoLogin));
    }

    public void login() {
        // The login request is started off the main thread, and its result comes back through
        // loginCallback.
        new Thread() {
            @Override
            public void run() {
                // The id and the auto-login token are passed through ValueEncoder.encode, while
                // the other values go as stored. bleHelper is assigned in onResume, which runs
                // before nextRunnable can call this method.
                httpClient.login(bleHelper.encode(loginId), loginPassword, loginDevice, appVersion, osVersion, bleHelper.encode(autoLoginToken),loginCallback);
            }
        }.start();
    }

    private final Callback loginCallback = new Callback() {
        @Override
        public void onResponse(Call call, Response response) throws IOException {
            String result;

            // When response.body() returns null, no branch runs and the intro screen stays open.
            if (response.body() != null) {
                // string() consumes the body, so it can be read only once; parseCode turns it into
                // the short code that the switch below tests.
                result = response.body().string();
                result = httpClient.parseCode(result);

                // Only "10" opens DorraVel. "01", "02", "03", "21" and "22" open LoginActivity.
                // Any other code shows an error toast and then opens LoginActivity.
                switch (result) {
                    case "01":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                    case "02":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                    case "03":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                    case "10":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToMain();
                                }
                            }
                        );
                        break;
                    case "21":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                    case "22":
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                    default:
                        activity.runOnUiThread(
                            new Runnable() {
                                @Override
                                public void run() {
                                    // showLoginError posts its own runnable, but runOnUiThread
                                    // runs it at once when already on the UI thread, so the
                                    // disconnect and toast come before navigateToLogin.
                                    showLoginError();
                                    navigateToLogin();
                                }
                            }
                        );
                        break;
                }
            }
        }

        @Override
        public void onFailure(Call call, IOException e) {
            // On a connection or I/O failure, a failure toast is shown and then the login screen
            // opens.
            String errorUrl = e.getMessage();
            AppLog.error(TAG, "HTTP CALLBACK ERROR:" + errorUrl);

            IntroActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getApplicationContext(), getString(R.string.Login_Failed_word), Toast.LENGTH_LONG).show();
                    navigateToLogin();
                }
            });
        }
    };

    private void navigateToLogin() {
        AppLog.log(TAG, "Login_intent");

        // Wrapping the body in runOnUiThread lets callers on any thread use this method; when
        // called from the UI thread, it runs immediately.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Drops any wearable link before the login screen opens.
                if(WearableManager.getInstance().isAvailable()) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().disconnect();
                }
                Intent loginIntent = new Intent(activity, LoginActivity.class);
                startActivity(loginIntent);
                // Finishing removes this screen from the back stack, so back from LoginActivity
                // does not return here.
                activity.finish();
            }
        });
    }

    private void navigateToMain() {
        IntroActivity.this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AppLog.log(TAG, "Next_intent");

                // Only ever sets AppState.autoConnectRequested to true. A false preference leaves any
                // earlier value untouched.
                if (autoConnectPrefs.getBoolean("AUTO_CONNECT", false)) {
                    AppState.autoConnectRequested = true;
                }

                Intent modeSelectIntent = new Intent(activity, DorraVel.class);
                startActivity(modeSelectIntent);
                activity.finish();
            }
        });
    }

    private void showLoginError() {
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Checks the device remembered in onCreate, not the current connection.
                if (remoteDevice != null) {
                    WearableManager.getInstance().setRemoteDevice(null);
                    WearableManager.getInstance().disconnect();
                }
                // The application context keeps the toast on screen after navigateToLogin finishes
                // this activity.
                Toast.makeText(getApplicationContext(), getString(R.string.Login_Error_Message), Toast.LENGTH_LONG).show();
            }
        });
    }
}
