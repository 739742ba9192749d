/*
 * Shows a non-cancelable dialog with a message from its arguments beside a progress bar.
 * onCreateView inflates the layout and builds the binding by hand, and fails if either child view
 * is absent. onViewCreated then writes the MESSAGE argument into the text view, and onStart widens
 * the window to 95% of the screen width. The binding exists only between onCreateView and
 * onDestroyView.
 */
package app.ui.dialog

import android.app.Dialog
import android.content.Context
import android.graphics.Point
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.widget.ProgressBar
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.fragment.app.DialogFragment
import androidx.viewbinding.ViewBindings
import com.dorravel.main.R
import databinding.DialogProgressBinding

class ProgressDialogFragment : DialogFragment() {
    @JvmField var binding: DialogProgressBinding? = null
    init {
        // Back presses and outside taps do not dismiss the dialog, so the caller must dismiss it.
        isCancelable = false
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val dialog = super.onCreateDialog(savedInstanceState)
        // The title bar is removed before any content is attached, so the layout fills the whole
        // dialog.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return dialog
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.dialog_progress, container, false)
        // Records which lookup failed, so that the exception names the missing view.
        var missingId = R.id.messageView
        val messageView = ViewBindings.findChildViewById<TextView>(view, R.id.messageView)
        if (messageView != null) {
            missingId = R.id.progressBar
            val progressBar = ViewBindings.findChildViewById<ProgressBar>(view, R.id.progressBar)
            if (progressBar != null) {
                // Assumes the inflated root of the layout is a ConstraintLayout.
                val root = view as ConstraintLayout
                binding = DialogProgressBinding(root, messageView, progressBar)
                return root
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: $resourceName")
    }

    override fun onStart() {
        super.onStart()
        val wm = context?.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        val size: Point = when{
            // API 30 and later read the current window bounds; older versions read the default
            // display size.
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.R -> {
                Point(wm.currentWindowMetrics.bounds.width(), wm.currentWindowMetrics.bounds.height())
            }
            else -> {
                Point().apply {
                    wm.defaultDisplay.getSize(this)
                }.let{Point(it.x, it.y)}
            }
        }
        // Dialog takes 95% of the screen width
        val params = dialog?.window?.attributes
        // For example, a width of 1080 px gives 1026 px; the height is left unchanged.
        params?.width  = (size.x * 0.95).toInt()
        dialog?.window?.attributes = params as WindowManager.LayoutParams
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // A missing argument leaves the message empty.
        val message = arguments?.getString(MESSAGE) ?: ""
        binding?.messageView?.text = message
    }
    override fun onDestroyView() {
        super.onDestroyView()
        // Dropping the binding stops the fragment from holding views after they are destroyed.
        binding = null
    }
    companion object {
        const val MESSAGE = "MESSAGE"
    }
}
