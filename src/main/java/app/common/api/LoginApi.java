package app.common.api;

import com.valtatix.serverlib.source.response.gbsmart.UserIdAuthResponse;
import com.valtatix.serverlib.support.network.ServerAddress;

import org.simpleframework.xml.core.Persister;

import java.util.Locale;

import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * The phone app's sign-in request: the values, already encoded by the caller, go to the server's
 * user sign-in page (the program's, through the one server setting), and the answer comes back to
 * the caller's OkHttp callback. The result code and the failed-login count are read from the
 * answer's document.
 */
public class LoginApi {

    /** The program's user sign-in page (GBServer's). */
    static final String USER_AUTH_URL = "https://www.appservice.example/app/login/u_auth.asp";

    private static final LoginApi instance = new LoginApi();

    private final OkHttpClient client = new OkHttpClient();

    public static LoginApi getInstance() {
        return instance;
    }

    /** Sends the sign-in; the answer or the failure goes to callback on OkHttp's thread. */
    public void login(String id, String password, String device, String appVersion, String osVersion,
                      String atLogin, Callback callback) {
        HttpUrl url = HttpUrl.get(ServerAddress.of(USER_AUTH_URL)).newBuilder()
                .addQueryParameter("UserID", id)
                .addQueryParameter("UserPw", password)
                .addQueryParameter("Device", device)
                .addQueryParameter("AppVer", appVersion)
                .addQueryParameter("OSVer", osVersion)
                .addQueryParameter("AtLogin", atLogin)
                .build();
        client.newCall(new Request.Builder().url(url).build()).enqueue(callback);
    }

    /** The answer's result as the two-digit code the screens switch on ("10", "02", ...); "" if unreadable. */
    public String parseResultCode(String body) {
        UserIdAuthResponse response = read(body);
        if (response == null || response.getResultCode() == null) {
            return "";
        }
        return String.format(Locale.US, "%02d", response.getResultCode());
    }

    /** {@link #parseResultCode}, as the intro screen names it. */
    public String parseCode(String body) {
        return parseResultCode(body);
    }

    /** The failed sign-ins the answer counts; 0 when it gives none. */
    public int parseFailCount(String body) {
        UserIdAuthResponse response = read(body);
        if (response == null || response.getLoginFailCount() == null) {
            return 0;
        }
        return response.getLoginFailCount();
    }

    private static UserIdAuthResponse read(String body) {
        try {
            return new Persister().read(UserIdAuthResponse.class, body);
        } catch (Exception e) {
            return null;
        }
    }
}
