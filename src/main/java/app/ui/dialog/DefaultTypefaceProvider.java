/*
 * A no-argument function that returns Typeface.DEFAULT on every call; the view it holds is never
 * read, so any view gives the same result.
 */
package app.ui.dialog;

import android.graphics.Typeface;
import android.view.View;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Gives the platform's default typeface when invoked.
 */
public final class DefaultTypefaceProvider extends Lambda implements Function0 {
    public final View view;

    public DefaultTypefaceProvider(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke() {
        return Typeface.DEFAULT;
    }
}
