/*
 * Runs doWork and completes future with its result, or with whatever exception it throws.
 */
package app.work

import androidx.work.CoroutineWorker

suspend fun CoroutineWorker.startWork()
{
    try {
        val result = doWork()
        future.set(result)
    } catch (throwable: Throwable) {
        future.setException(throwable)
    }
}
