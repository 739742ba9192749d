/*
 * Singleton one-argument function that takes a Context and returns Unit. It does nothing except
 * reject its argument.
 */
package datastore;

import android.content.Context;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;

public final class ContextNoopAction extends Lambda implements Function1 {
    public static final ContextNoopAction INSTANCE = new ContextNoopAction();

    public ContextNoopAction() {
        super(1);
    }

    public final Object invoke(Object obj) {
        // Throws on a null argument; the cast also throws for an object that is not a Context.
        Intrinsics.checkNotNullParameter((Context) obj, "it");
        return Unit.INSTANCE;
    }
}
