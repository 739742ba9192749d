/*
 * Provides a password field that masks its input, draws it in a lazily loaded app typeface and
 * attaches a watcher that sees each text change. Both typefaces are wrapped in Kotlin lazies, so
 * neither is built until first read.
 */
package com.dorravel.smart.support.view;

import android.content.Context;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import app.ui.dialog.AppTypefaceProvider;
import app.ui.dialog.DefaultTypefaceProvider;

import kotlin.Lazy;
import kotlin.LazyKt;

/**
 * Password input field that uses the app typeface.
 */
public final class LocaleEditPasswordText extends AppCompatEditText {

    /**
     * Resolved on the first getValue call and cached after that, so building the view does not
     * load the typeface up front.
     */
    public final Lazy appTypefaceLazy = LazyKt.lazy(new AppTypefaceProvider(this));
    public final Lazy defaultTypefaceLazy = LazyKt.lazy(new DefaultTypefaceProvider(this));

    public LocaleEditPasswordText(Context context, final AttributeSet attrs) {
        super(context, attrs);

        // Text class with the password variation makes the field mask each character it shows.
        setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Set after setInputType, because switching to a password input type can reset the
        // typeface to monospace and would undo this call.
        setTypeface(getAppTypeface());
        // The watcher is given this view so it can act on the field on each text change.
        addTextChangedListener(new app.ui.dialog.PasswordTextWatcher(this));
    }

    private Typeface getAppTypeface() { return (Typeface) appTypefaceLazy.getValue(); }
    private Typeface getDefaultTypeface() { return (Typeface) defaultTypefaceLazy.getValue(); }
}
