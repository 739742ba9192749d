/*
 * Lazily walks a chain of values: the first comes from the supplied function, and each later one
 * from calling MatchResult.next on the previous value, until a null ends the chain. For example, a
 * source of Regex("a").find("aa") yields two matches. Each iterator() call creates a new
 * GeneratorIterator that calls the source again, so the sequence can be iterated more than once.
 * The iterator computes one value ahead, and hasNext and next share its integer state.
 */
package app.sequence

import java.util.NoSuchElementException

class GeneratorSequence<T : Any?>(getInitialValue: () -> T?) : Sequence<T> {

    /* -----------------------------------------------------------
     Variable information
      ----------------------------------------------------------
     */

    @Suppress("UNCHECKED_CAST")
    val nextStep: (T) -> T? = MatchResult::next as (T) -> T?
    @Suppress("UNCHECKED_CAST")
    val source: () -> T? = getInitialValue as () -> T?


    /* -----------------------------------------------------------
     Method information
      ----------------------------------------------------------
     */

    override fun iterator(): Iterator<T>
    {
        return GeneratorIterator<T>(this)
    }


    /* -----------------------------------------------------------
     Inner class information
      ----------------------------------------------------------
     */

    class GeneratorIterator<T : Any?>(sequence: GeneratorSequence<T>) : Iterator<T> {

        /* -----------------------------------------------------------
         Variable information
          ----------------------------------------------------------
         */

        val sequence = sequence

        // -2: not started, -1: value consumed, 0: finished, 1: value ready
        var state = -2
        var current : T? = null


        /* -----------------------------------------------------------
         Method information
          ----------------------------------------------------------
         */

        override fun hasNext(): Boolean
        {
            // Only a negative state triggers computation, so repeated hasNext calls never skip a
            // value.
            if (state < 0) computeNext()
            return state == 1
        }

        @Suppress("UNCHECKED_CAST")
        override fun next(): T
        {
            if (state < 0) computeNext()
            // Calling next after the chain has ended throws instead of returning null.
            if (state == 0) throw NoSuchElementException()
            val result = current
            // Marking the value consumed makes the next call compute the following value.
            state = -1
            return result as T
        }

        @Suppress("UNCHECKED_CAST")
        fun computeNext()
        {
            // The first computation calls the source; every later one steps from the current
            // value.
            val nextValue = if (state == -2)
                sequence.source()
            else
                sequence.nextStep(current as T)

            current = nextValue
            // A null ends iteration for good, since state 0 is never recomputed, so null can never
            // be an element.
            state = if (nextValue == null) 0 else 1
        }
    }

}
