/*
 * Shared result values. SUCCESS and IN_PROGRESS are single instances, while each Failure carries
 * its own cause. toString gives a fixed label for each kind, and for Failure it adds the cause's
 * message.
 */
package app.work;

import android.annotation.SuppressLint;

// Outcome states of a unit of work.
public interface WorkResult {
    /**
     * Interface fields are implicitly static and final, so these two instances are created once
     * and shared.
     */
    @SuppressLint("SyntheticAccessor")
    Result.Success SUCCESS = new Result.Success();
    @SuppressLint("SyntheticAccessor")
    Result.InProgress IN_PROGRESS = new Result.InProgress();

    abstract class Result {

        public static final class Success extends Result {
            @Override
            public final String toString() {
                return "SUCCESS";
            }
        }

        public static final class Failure extends Result {

            public final Throwable cause;

            public Failure(Throwable cause) {
                this.cause = cause;
            }

            @Override
            public final String toString() {
                // A null cause makes toString throw NullPointerException. A cause without a
                // message prints "FAILURE (null)".
                return String.format("FAILURE (%s)", this.cause.getMessage());
            }
        }

        public static final class InProgress extends Result {
            @Override
            public final String toString() {
                return "IN_PROGRESS";
            }
        }
    }
}
