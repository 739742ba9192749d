/*
 * Shows the settings screen: onCreateView inflates the layout into the base class's binding field,
 * then onViewCreated sets the header texts through getViewModel() and calls initView. initView
 * fills in the user id, the auto-update state and the version. It hands each button to a listener
 * class built with this fragment and an index. The connected wearable device is observed with
 * viewLifecycleOwner, so the observation ends when the view is destroyed.
 */
package app.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.viewModels
import app.course.ui.DispatchingObserver
import com.dorravel.main.R
import com.dorravel.main.databinding.FragmentSettingsBinding
import com.dorravel.smart.app.GBSApp
import com.dorravel.smart.viewmodel.SettingsViewModel

/**
 * 설정 화면
 */
class SettingsFragment: HiltFragment() {

    /**
     * Public field holding the lazy; viewModel below delegates to it, so both give the same
     * instance.
     */
    @JvmField
    val viewModelLazy = viewModels<SettingsViewModel>()
    private val viewModel: SettingsViewModel by viewModelLazy

    /**
     * Valid only between onCreateView and the view's destruction. Outside that window the cast
     * fails because the base binding field holds none.
     */
    val binding: FragmentSettingsBinding
        get() = super.binding as FragmentSettingsBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Must be set before binding is read, since that getter casts the base field.
        super.binding = FragmentSettingsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // 타이틀 설정
        getViewModel().ccidText.postValue(getString(R.string.Settings_word))
        // Blanks the other two header texts so only the title shows.
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")

        initView()
    }

    private fun initView() = with(binding) {
        idView.text = viewModel.signedInUserId // 아이디

        autoUpdateSwitch.isChecked = viewModel.prefs.autoUpdate

        // 로그아웃
        signOutButton.setOnClickListener(LegalDocClickListener(this@SettingsFragment, 0))

        // 연결된 기기 변경 구독
        GBSApp.wearableDevice.observe(viewLifecycleOwner, DispatchingObserver(4, this@SettingsFragment))

        // 자동 업데이트
        autoUpdateSwitch.setOnClickListener(SettingsItemClickListener(this@SettingsFragment, 0))
        eulaButton.setOnClickListener(SettingsItemClickListener(this@SettingsFragment, 1))
        privacyPolicyButton.setOnClickListener(LegalDocClickListener(this@SettingsFragment, 1))
        // Tapping the row clicks the switch, so both go through the same listener with index 0.
        autoUpdateLayout.setOnClickListener { autoUpdateSwitch.performClick() }
        patentButton.setOnClickListener(LegalDocClickListener(this@SettingsFragment, 2))
        locationTermsButton.setOnClickListener(TermsClickListener(this@SettingsFragment, 0))
        openSourceButton.setOnClickListener(TermsClickListener(this@SettingsFragment, 1))

        // The displayed version is a fixed literal.
        appVersionView.text = "2.1.4"
        appVersionLayout.setOnClickListener(SettingsItemClickListener(this@SettingsFragment, 2))
    }

    companion object {
        const val DEFAULT_MODE = 0
    }
}
