/*
 * Shows a notice web page in a full-screen, untitled dialog with a progress bar, a close button
 * and a close-for-today button. onCreate and onCreateDialog set the theme and window features,
 * onCreateView checks that the layout holds the needed views before binding, onStart stretches the
 * window to the screen, and onViewCreated configures and loads the web view. The web view cache is
 * cleared at most once per calendar day, using a day string kept in the shared settings. The inner
 * client keeps the progress bar in step with page loads and keeps redirects inside the same view.
 */
package app.fragments

import android.app.Dialog
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Display
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import androidx.fragment.app.activityViewModels
import androidx.viewbinding.ViewBindings
import app.status.SaveNoticeDateJob
import app.ui3.ActionClickListener
import com.dorravel.main.R
import com.dorravel.main.databinding.DialogFragmentNoticeBinding
import com.dorravel.presentationlib.view.InAppWebView
import com.dorravel.smart.support.log.AppLog
import com.dorravel.smart.viewmodel.MainViewModel
import com.valtatix.serverlib.support.network.ServerAddress
import java.text.SimpleDateFormat
import java.util.Date
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class NoticeDialogFragment : WrappedContextFragmentHost() {
    companion object {
        const val DEFAULT_ARG = 0
    }

    /**
     * Shared with the hosting activity; its settings hold the day the web cache was last cleared.
     */
    val mainViewModel: MainViewModel by activityViewModels()
    /**
     * Non-null only between onCreateView and onDestroyView; the web client reads it with safe
     * calls, so callbacks that arrive later change nothing.
     */
    var binding: DialogFragmentNoticeBinding? = null

    override fun onCreateView(
            inflater: LayoutInflater,
            container: ViewGroup?,
            savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_fragment_notice, container, false)
        // Each required child is looked up from the outside in: close button, web view,
        // close-for-today button, progress bar, then layout. The first one missing throws a
        // NullPointerException naming its resource ID, and binding is assigned only when all five
        // exist.
        ViewBindings.findChildViewById<TextView>(view, R.id.closeButton)?.let {
            ViewBindings.findChildViewById<InAppWebView>(view, R.id.noticeWebView)?.let {
                ViewBindings.findChildViewById<TextView>(view, R.id.oneDayCloseButton)?.let {
                    ViewBindings.findChildViewById<ProgressBar>(view, R.id.webProgressBar)?.let {
                        ViewBindings.findChildViewById<LinearLayout>(view, R.id.webViewLayout)?.let {
                            binding = DialogFragmentNoticeBinding.bind(view)
                        }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.webViewLayout)}")
                    }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.webProgressBar)}")
                }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.oneDayCloseButton)}")
            }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.noticeWebView)}")
        }?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.closeButton)}")
        return view
    }

    override fun onStart() {
        super.onStart()
        // The cast throws if the fragment has no context.
        val windowManager = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        var point: Point

        // API 30 and later reads the current window bounds; older releases fill the point from the
        // default display, which leaves 0,0 if there is none.
        if(Build.VERSION.SDK_INT >= 30) {
            point = Point(windowManager.currentWindowMetrics.bounds.width(), windowManager.currentWindowMetrics.bounds.height())
        } else {
            val display: Display? = windowManager.defaultDisplay
            point = Point()
            display?.getSize(point)
            point = Point(point.x, point.y)
        }
        val lp = dialog?.window?.attributes
        // Scaling by 1.0 keeps the full size; for example, a screen of 1080 by 2340 pixels gives a
        // width of 1080 and a height of 2340.
        lp?.width = (point.x * 1.0).toInt()
        lp?.height = (point.y * 1.0).toInt()
        // Throws when the dialog or its window is absent, since lp is then null.
        dialog?.window?.attributes = lp ?: throw NullPointerException("null cannot be cast to non-null type android.view.WindowManager.LayoutParams")
        // MATCH_PARENT on both axes is applied last and replaces the pixel sizes set above.
        dialog?.window?.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only the primary locale's country decides which notice page loads.
        val country = requireContext().resources.configuration.locales.get(0).country
        binding!!.webProgressBar.visibility  = View.VISIBLE  //Progressbar 보이기
        binding!!.noticeWebView.let {
            // Android 8.0 and later raise the renderer priority and waive it while the view is not
            // visible; older releases use the legacy render priority setting.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                it.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
            }  else {
                val webSettings = it.settings
                webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            }
            it.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN    // 단일 컬럼으로 조정
            it.settings.setEnableSmoothTransition(true)                                 //SmoothTransition
            it.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK                 //WebCache 사용
            it.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            it.webViewClient = NoticeWebViewClient()
            // Compares the stored day with today's in yyyyMMdd form. On the first open of a new
            // day, the cache is cleared along with its disk files, and the new day is stored in
            // memory and saved by a background job, so later opens that day can use cached
            // content.
            if(mainViewModel.settings.noticeCacheDate != SimpleDateFormat("yyyyMMdd").format(Date())) {
                it.clearCache(true)
                mainViewModel.settings.let { mPref ->
                    val date = SimpleDateFormat("yyyyMMdd").format(Date())
                    mPref.noticeCacheDate = date
                    CoroutineScope(Dispatchers.Default).launch(block = SaveNoticeDateJob(mPref, date, null) as suspend CoroutineScope.() -> Unit)
                }
            }
            // Korea gets the Korean notice page and every other country the English one; both
            // addresses pass through ServerAddress.of before loading.
            it.loadUrl(ServerAddress.of(if(country == "KR") "https://kr.notice-portal.example/app/notice.asp" else "https://en.notice-portal.example/app/notice.asp"))
        }
        // ActionClickListener with code 1 handles the close-for-today button.
        binding!!.oneDayCloseButton.setOnClickListener(ActionClickListener(1, this@NoticeDialogFragment))
        binding!!.closeButton.setOnClickListener { dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Set before the dialog is created, so the dialog uses the full-screen theme.
        setStyle(STYLE_NORMAL, R.style.Theme_App_Dialog_FullScreen)
    }

    override fun onDestroyView() {
        // Cleared before the base class tears down the view, so no stale views are kept.
        binding = null
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog : Dialog = super.onCreateDialog(savedInstanceState)
        // Requested on the new dialog before any content is set, which Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return  dialog
    }

    inner class NoticeWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            binding?.webProgressBar?.visibility = View.GONE
            // Writes cookies to persistent storage each time a page finishes loading.
            CookieManager.getInstance().flush()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            binding?.webProgressBar?.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            request?.let {
                // Only redirects are intercepted: each is logged and reloaded in this same web
                // view, returning true. Any other request returns false, and the web view loads it
                // normally.
                if(it.isRedirect == true) {
                    val uri: Uri = it.url
                    AppLog.log(
                            "Uri = $uri"
                    )
                    binding?.noticeWebView?.loadUrl(uri.toString())
                    return true
                }
            }
            return false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }
    }
}
