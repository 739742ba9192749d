/*
 * A no-argument function that returns the app's font resource, resolved through the held view's
 * context on each invocation.
 */
package app.ui.dialog;

import android.view.View;

import androidx.core.content.res.ResourcesCompat;

import com.dorravel.main.R;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;

/**
 * Loads the app font for a view when invoked.
 */
public final class AppTypefaceProvider extends Lambda implements Function0 {
    public final View view;

    public AppTypefaceProvider(View view) {
        super(0);
        this.view = view;
    }

    @Override
    public final Object invoke() {
        // ResourcesCompat.getFont loads the font synchronously and throws if the resource cannot
        // be found.
        return ResourcesCompat.getFont(view.getContext(), R.font.app_font);
    }
}
