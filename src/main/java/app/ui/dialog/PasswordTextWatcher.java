package app.ui.dialog;

import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;

import com.dorravel.smart.support.view.LocaleEditPasswordText;

/**
 * An empty password field shows its hint in the app typeface; typed text uses the default
 * typeface.
 */
public final class PasswordTextWatcher implements TextWatcher {
    public final LocaleEditPasswordText view;

    public PasswordTextWatcher(LocaleEditPasswordText view) {
        this.view = view;
    }

    @Override
    public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public final void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public final void afterTextChanged(Editable s) {
        view.setTypeface((Typeface) (s.length() == 0 ? view.appTypefaceLazy.getValue() : view.defaultTypefaceLazy.getValue()));
    }
}
