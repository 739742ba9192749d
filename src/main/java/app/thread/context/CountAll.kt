/*
 * Counts ThreadContextElement entries in a fold from 0: one such element yields that element
 * itself, and each further one counts up, e.g. 0, element, 2, 3.
 */
package app.thread.context

import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.ThreadContextElement

object CountAll: Function2<Any?, CoroutineContext.Element, Any?> {
    override fun invoke(state: Any?, element: CoroutineContext.Element): Any? =
        if (element is ThreadContextElement<*>) {
            val n = (state as? Int) ?: 1
            if (n == 0) element else n + 1
        } else state
}
