/*
 * Stand-in network (test side): sets what Robolectric's ConnectivityManager reports for the active
 * network, so the app's network check (NetworkConnectionCheck) sees this host online or offline.
 */
package standin;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

import org.robolectric.shadows.ShadowNetworkCapabilities;

public final class StandInNetwork {
    private StandInNetwork() {
    }

    /** The active network has internet and has passed validation. */
    public static void online(Context context) {
        NetworkCapabilities capabilities = ShadowNetworkCapabilities.newInstance();
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED);
        set(context, capabilities);
    }

    /** The active network reports no internet. */
    public static void offline(Context context) {
        set(context, ShadowNetworkCapabilities.newInstance());
    }

    private static void set(Context context, NetworkCapabilities capabilities) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), capabilities);
    }
}
