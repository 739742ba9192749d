/*
 * A fold step for updateThreadContext: each ThreadContextElement is updated, and it is stored with
 * its returned value at the next index of the shared ThreadState, which restoreThreadContext later
 * reads back.
 */
package app.thread.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object UpdateState : Function2<ThreadState, CoroutineContext.Element, ThreadState> {
    override fun invoke(state: ThreadState, element: CoroutineContext.Element): ThreadState {
        if (element is ThreadContextElement<*>) {
            // The arrays need one slot for each element that countAll counted.
            val index = state.index
            state.values[index] = element.updateThreadContext(state.context)
            state.index = index + 1
            @Suppress("UNCHECKED_CAST")
            state.elements[index] = element as ThreadContextElement<Any?>
        }
        return state
    }
}
