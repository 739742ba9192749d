package app.core.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.dorravel.main.DorraVel;
import com.dorravel.main.FindMyGBActivity;
import com.dorravel.main.R;

import java.util.ArrayList;
import java.util.List;

import app.common.util.AppState;

/**
 * The main screen's list of the user's devices, as AppState holds it: entry 0 is the add-device
 * placeholder, the others are the registered devices. A tap on the placeholder posts the host's
 * add-device runnable; a tap on a device selects it ({@link DorraVel#selectDevice}), which scans for
 * it and connects; a long press on a device asks the host to delete it. Find My GB hosts it too:
 * there a device is selected with {@link FindMyGBActivity#postMessage}.
 */
public class ContentFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        List<String> entries = new ArrayList<>();
        for (int i = 0; i < AppState.deviceNames.size(); i++) {
            entries.add(i == 0 ? getString(R.string.devui_add_device)
                    : AppState.deviceNames.get(i) + " (" + AppState.deviceAddresses.get(i) + ")");
        }
        // Find My GB hosts the same list under its own names for the same steps.
        boolean findMyGb = getActivity() instanceof FindMyGBActivity;
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(new ArrayAdapter<>(inflater.getContext(), android.R.layout.simple_list_item_1, entries));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (position == 0) {
                AppState.mainHandler.post(findMyGb ? AppState.addDeviceTask : AppState.scanDeviceRunnable);
            } else if (findMyGb) {
                FindMyGBActivity.postMessage(position);
            } else {
                DorraVel.selectDevice(position);
            }
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            if (position == 0) {
                return false;
            }
            if (findMyGb) {
                AppState.deviceToDelete = position;
                AppState.mainHandler.post(AppState.deleteDeviceTask);
                return true;
            }
            AppState.deleteIndex = position;
            AppState.mainHandler.post(AppState.deleteDeviceRunnable);
            return true;
        });
        return list;
    }
}
