package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.os.bundleOf
import androidx.fragment.app.viewModels
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentSettingsBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.viewmodel.SettingsViewModel

/**
 * 설정 화면
 */
class SettingsFragment: HiltFragment() {

    private val viewModel: SettingsViewModel by viewModels()

    /**
     * Valid only between onCreateView and the view's destruction. Outside that window the cast
     * fails because _binding holds no binding.
     */
    val binding: FragmentSettingsBinding
        get() = _binding as FragmentSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        _binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 타이틀 설정
        toolbarViewModel.title.postValue(getString(R.string.Settings_word))
        // Empty strings clear the subtitle and detail that an earlier screen may have left in the
        // shared toolbar. postValue applies them later on the main thread.
        toolbarViewModel.subTitle.postValue("")
        toolbarViewModel.detail.postValue("")
        toolbarViewModel.showGlobally.postValue(false)

        initView()
    }

    private fun initView() = with(binding) {
        idView.text = viewModel.signedInUserId // 아이디

        autoUpdateSwitch.isChecked = viewModel.prefs.autoUpdate

        // 로그아웃
        signOutButton.setOnClickListener {
            // The screen is popped and the toast is shown before logout runs.
            popBackStack()
            main(toast(R.string.Signout_word))
            // 로그아웃
            viewModel.logout()
        }

        // 연결된 기기 변경 구독
        GBSApp.wearableDevice.observe(viewLifecycleOwner) { viewModel.onWearableDeviceChanged(it) }

        // 자동 업데이트
        autoUpdateSwitch.setOnClickListener { viewModel.setAutoUpdate(autoUpdateSwitch.isChecked) }
        eulaButton.setOnClickListener { launch(R.id.SettingUserAgreeFragment, bundleOf("fromSettings" to true)) }
        privacyPolicyButton.setOnClickListener { viewModel.privacyPolicyWebviewEvent.call(title = getString(R.string.PrivacyPolicy_word), url = StringUrl.PRIVACY_POLICY_LINK) }
        autoUpdateLayout.setOnClickListener { autoUpdateSwitch.toggle() }
        patentButton.setOnClickListener { launch(R.id.SettingPatentsFragment) }
        locationTermsButton.setOnClickListener { launch(R.id.SettingLocationTermsFragment) }
        openSourceButton.setOnClickListener { viewModel.webviewEvent.call(title = getString(R.string.OpenSource_word), url = StringUrl.OPEN_SOURCE_LINK, showGlobally = true) }

        appVersionView.text = "2.1.4"
        appVersionLayout.setOnClickListener {
            // Disabling the row first means repeated taps open the debug log screen only once.
            // Nothing shown here re-enables it, so it stays disabled until the view is built
            // again.
            if (appVersionLayout.isEnabled) {
                appVersionLayout.isEnabled = false
                main { launch(R.id.SettingDebugLogFragment) }
            }
        }
    }
}
