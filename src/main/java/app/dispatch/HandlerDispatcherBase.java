package app.dispatch;

import coroutine.BaseDispatcher;

import coroutine.Delay;

/** Dispatcher base that also implements {@link Delay}. */
public abstract class
HandlerDispatcherBase
    extends BaseDispatcher
    implements Delay {
}
