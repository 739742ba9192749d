/*
 * Builds non-cancelable alert dialogs for the login screen, with the app font applied to the
 * title, message and button through a span over each string. One variant takes the message as a
 * resource id, the other as a ready string. Both show the dialog at once and return it so the
 * caller can dismiss it later.
 */
package app.dialog;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.TypefaceSpan;

import androidx.core.content.res.ResourcesCompat;

import com.dorravel.main.R;
import com.dorravel.smart.activity.login.LoginActivity;

public final class DialogUtils {

    /**
     * The empty family name passed to super does not matter, because both overrides install the
     * stored typeface directly.
     */
    public static final class CustomTypefaceSpan extends TypefaceSpan {
        public final Typeface typeface;

        public CustomTypefaceSpan(Typeface typeface) {
            super("");
            this.typeface = typeface;
        }

        @Override
        public final void updateDrawState(TextPaint ds) {
            ds.setTypeface(this.typeface);
        }

        /**
         * Measuring with the same typeface as drawing keeps the laid-out width equal to the drawn
         * glyphs; otherwise text measured in the default font could be clipped or misplaced.
         */
        @Override
        public final void updateMeasureState(TextPaint paint) {
            paint.setTypeface(this.typeface);
        }
    }

    /**
     * Loads the app font and spans it over the whole string, from 0 to length. EXCLUSIVE_EXCLUSIVE
     * means text later inserted at either edge does not pick up the font.
     */
    public static SpannableString applyCustomFont(LoginActivity activity, String message) {
        Typeface typeface = ResourcesCompat.getFont(activity, R.font.app_font);
        CustomTypefaceSpan typefaceSpan = new CustomTypefaceSpan(typeface);
        SpannableString spannableString = new SpannableString(message);
        spannableString.setSpan(typefaceSpan, 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        return spannableString;
    }

    /**
     * The dialog can't be dismissed with back or an outside touch. Without a button id it has no
     * button, so only a dismiss call on the returned dialog can close it.
     */
    public static AlertDialog alertWithMessageId(final LoginActivity activity, int messageId, Integer positiveButtonTextId, DialogInterface.OnClickListener positiveClickListener) {
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_dorravel)
                .setTitle(applyCustomFont(activity, activity.getString(R.string.Notification_word)))
                .setMessage(applyCustomFont(activity, activity.getString(messageId)))
                .setCancelable(false);
        // With a null button id no positive button is added, and positiveClickListener is not
        // used.
        if (positiveButtonTextId != null) {
            positiveButtonTextId.intValue();
            dialog.setPositiveButton(applyCustomFont(activity, activity.getString(positiveButtonTextId.intValue())), positiveClickListener);
        }
        // show() creates and displays the dialog in one step, so the returned dialog is already
        // visible.
        AlertDialog show = dialog.show();
        return show;
    }

    /**
     * Same as alertWithMessageId, but the message is a ready string instead of a resource id.
     */
    public static AlertDialog alertWithMessage(final LoginActivity activity, final String message, Integer positiveButtonTextId, DialogInterface.OnClickListener positiveClickListener) {
        // The message string goes straight into the span; only the title and button text come from
        // resources.
        AlertDialog.Builder dialog = new AlertDialog.Builder(activity)
                .setIcon(R.drawable.ic_dorravel)
                .setTitle(applyCustomFont(activity, activity.getString(R.string.Notification_word)))
                .setMessage(applyCustomFont(activity, message))
                .setCancelable(false);
        if (positiveButtonTextId != null) {
            positiveButtonTextId.intValue();
            dialog.setPositiveButton(applyCustomFont(activity, activity.getString(positiveButtonTextId.intValue())), positiveClickListener);
        }
        AlertDialog show = dialog.show();
        return show;
    }
}
