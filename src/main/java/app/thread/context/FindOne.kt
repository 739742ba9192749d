/*
 * A fold step that keeps the first ThreadContextElement it meets; once state is non-null, later
 * elements are ignored.
 */
package app.thread.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object FindOne: Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(state: Any?, element: CoroutineContext.Element): Any? =
        state as ThreadContextElement<*>? ?: element as? ThreadContextElement<*>
}
