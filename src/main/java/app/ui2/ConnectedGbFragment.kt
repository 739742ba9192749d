/*
 * Shows the wearable device that is currently connected. On view creation it resets the view
 * model's name, serial and loading values, then observes GBSApp.wearableDevice through
 * ObserverCallback kind 0, which fills this fragment's name, address, serial and image views. The
 * binding must be stored in onCreateView before onViewCreated runs, because the callback reads it
 * through the casting getter.
 */
package app.ui2

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentConnectedGbBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.viewmodel.ConnectedGbViewModel
import ui.hilt.MainFragment

class ConnectedGbFragment : MainFragment() {
    private val connectedGbViewModel: ConnectedGbViewModel by viewModels()

    /**
     * The cast fails unless onCreateView has stored a FragmentConnectedGbBinding in the base
     * binding.
     */
    val binding: FragmentConnectedGbBinding
        get() = super.binding as FragmentConnectedGbBinding

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Stored in the base class so that the binding getter's cast succeeds for both this
        // fragment and the callback.
        super.binding = FragmentConnectedGbBinding.inflate(inflater, container, false)
        return binding.root
    }

    @SuppressLint("SetTextI18n")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // postValue delivers the value later on the main thread, so observers see these resets
        // after this method returns.
        getViewModel().ccNameText.postValue("(" + getString(R.string.Connected_word) + ")");
        getViewModel().serialText.postValue("");
        getViewModel().loading.postValue(false);
        // Bound to the view lifecycle, so the callback stops receiving device updates once this
        // fragment's view is destroyed.
        GBSApp.wearableDevice.observe(viewLifecycleOwner, ObserverCallback(0, this))
    }

}
