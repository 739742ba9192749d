package app.ui

import android.graphics.Bitmap
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.webkit.CookieManager
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebSettings
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.core.os.bundleOf
import com.dorravel.main.databinding.FragmentWebViewBinding
import com.dorravel.smart.support.log.AppLog
import com.valtatix.serverlib.support.network.ServerAddress

class WebViewFragment(): HiltFragmentB() {

    // The page's texts travel in the arguments, so the fragment manager can make the page again
    // when the activity is recreated.
    constructor(title: String, koreaUrl: String, globalUrl: String): this() {
        arguments = bundleOf("title" to title, "koreaUrl" to koreaUrl, "globalUrl" to globalUrl)
    }

    private val title: String get() = requireArguments().getString("title")!!
    private val koreaUrl: String get() = requireArguments().getString("koreaUrl")!!
    private val globalUrl: String get() = requireArguments().getString("globalUrl")!!

    val binding: FragmentWebViewBinding
        get() = super.binding as FragmentWebViewBinding

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.binding = FragmentWebViewBinding.inflate(inflater, container, false)
        return binding.root
    }

    /**
     * The base binding is cleared before super so that late PageWebViewClient callbacks see null and
     * leave the destroyed views alone.
     */
    override fun onDestroyView() {
        super.binding = null
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // 타이틀 설정
        getViewModel().ccidText.postValue(title)
        getViewModel().ccNameText.postValue("")
        getViewModel().serialText.postValue("")

        // 국가별 url 체크
        val url = if(requireContext().resources.configuration.locales.get(0).country == "KR") koreaUrl else globalUrl

        with(binding) {
            // progress bar visible
            webProgressBar.visibility = View.VISIBLE

            // 웹뷰 렌더링 우선순위를 높임 (API 26 이상은 renderer priority policy 사용)
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                // Passing true lets the renderer's priority drop while the WebView is not visible.
                webView.setRendererPriorityPolicy(WebView.RENDERER_PRIORITY_IMPORTANT, true)
            } else {
                webView.settings.setRenderPriority(WebSettings.RenderPriority.HIGH)
            }
            webView.settings.layoutAlgorithm = WebSettings.LayoutAlgorithm.SINGLE_COLUMN

            webView.settings.setEnableSmoothTransition(true)
            // 하드웨어 가속화를 명시적으로 활성화
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null)
            // 만료 여부와 관계없이 캐시를 우선 사용하고, 캐시가 없으면 네트워크에서 가져옴
            webView.settings.cacheMode = WebSettings.LOAD_CACHE_ELSE_NETWORK

            // 페이지 클라이언트 설정
            webView.webViewClient = PageWebViewClient()
            // 주소 요청
            webView.loadUrl(ServerAddress.of(url))
        }
    }

    inner class PageWebViewClient : WebViewClient() {
        override fun onPageFinished(view: WebView?, url: String?) {
            super.onPageFinished(view, url)
            // Page callbacks can arrive after onDestroyView. Without this check, the binding
            // getter would throw on the null base binding.
            if (super@WebViewFragment.binding != null) binding.webProgressBar.visibility = View.GONE
            // Writes the cookies gathered during this page load to persistent storage.
            CookieManager.getInstance().flush()
        }

        override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
            super.onPageStarted(view, url, favicon)
            if (super@WebViewFragment.binding != null) binding.webProgressBar.visibility = View.VISIBLE
        }

        override fun shouldOverrideUrlLoading(view: WebView?, request: WebResourceRequest?): Boolean {
            // Redirects are reloaded through loadUrl, and returning true stops the WebView from
            // also following them itself. Returning false for other requests lets the WebView load
            // them normally.
            if (request?.isRedirect == true) {
                val uri = request.url
                AppLog.log("Uri = $uri")
                if (super@WebViewFragment.binding != null) binding.webView.loadUrl(uri.toString())
                return true
            }
            return false
        }

        override fun onReceivedError(view: WebView?, request: WebResourceRequest?, error: WebResourceError?) {
            super.onReceivedError(view, request, error)
        }
    }
}
