package app.dispatch;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.Delay;

/** Dispatcher base that also implements {@link Delay}. */
public abstract class
HandlerDispatcherBase
    extends CoroutineDispatcher
    implements Delay {
}
