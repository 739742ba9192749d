package com.dorravel.smart.support.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

import app.ui.dialog.AppTypefaceProvider;
import app.ui.dialog.DefaultTypefaceProvider;

/**
 * Password input field that uses the app typeface.
 */
public final class LocaleEditPasswordText extends androidx.appcompat.widget.k_2 {

    /**
     * Field initializers run after the superclass constructor returns, so both lazies exist before
     * the constructor body reads them.
     */
    public final c6.g_2 appTypefaceLazy = a0.b_2.F(new AppTypefaceProvider(this));
    public final c6.g_2 defaultTypefaceLazy = a0.b_2.F(new DefaultTypefaceProvider(this));

    public LocaleEditPasswordText(Context context, final AttributeSet attrs) {
        super(context, attrs);

        // A password input type can switch the field to a monospace typeface, so the app typeface
        // must be applied after this call.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        setTypeface(getAppTypeface());
        addTextChangedListener(new app.ui.dialog.PasswordTextWatcher(this));
    }

    private Typeface getAppTypeface() { return (Typeface) appTypefaceLazy.getValue(); }
    private Typeface getDefaultTypeface() { return (Typeface) defaultTypefaceLazy.getValue(); }
}
