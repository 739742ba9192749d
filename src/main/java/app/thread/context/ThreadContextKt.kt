/*
 * Installs, and later undoes, the thread-local effects of every ThreadContextElement in a
 * coroutine context. A count from countAll picks the path: no elements, a single element called
 * directly, or a ThreadState filled by updateState.
 */
package app.thread.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

@JvmField
val countAll = CountAll

@JvmField
val findOne = FindOne

@JvmField
val updateState = UpdateState

@JvmField
val noThreadElements = Symbol("NO_THREAD_ELEMENTS")

fun updateThreadContext(context: CoroutineContext, oldState: Any?): Any? {
    val state =
        if (oldState == null) context.fold(0, countAll)!!
        else oldState

    return when {
        state == 0          -> noThreadElements
        // With two or more elements, each element's returned state is recorded so that
        // restoreThreadContext can hand it back.
        state is Int        -> context.fold(ThreadState(context, state), updateState)
        else                -> (state as ThreadContextElement<Any?>).updateThreadContext(context)
    }
}

fun restoreThreadContext(context: CoroutineContext, oldState: Any?) {
    when (oldState) {
        noThreadElements    -> return
        is ThreadState      -> for (i in oldState.elements.indices.reversed()) {
            oldState.elements[i]!!.restoreThreadContext(context, oldState.values[i])
        }
        else                -> context.fold(null, findOne)
            .let { it as ThreadContextElement<Any?> }
            .restoreThreadContext(context, oldState)
    }
}
