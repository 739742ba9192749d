/*
 * Coordinates one-time cancellation. cancel() flips the state under the object's lock, then runs
 * the listener and signal outside it. setOnCancelListener waits for such a run to finish before
 * swapping listeners, and fires a newly set listener at once if cancellation already happened.
 */
package os.bundle;

import android.os.CancellationSignal;

public final class CancellationController {
   public CancellationSignal cancellationSignal;
   public boolean canceled;
   public boolean inProgress;
   public OnCancelListener onCancelListener;

   public final void cancel() {
      OnCancelListener listener;
      CancellationSignal signal;
      synchronized (this) {
         if (this.canceled) {
            return;
         }

         this.canceled = true;
         this.inProgress = true;
         listener = this.onCancelListener;
         signal = this.cancellationSignal;
      }

      // Callbacks run without holding the lock. inProgress is cleared and waiters are notified on
      // both the normal and the throwing path, so setOnCancelListener wakes even when a callback
      // throws.
      try {
         if (listener != null) {
            listener.onCancel();
         }

         if (signal != null) {
            CancellationSignalApi.cancelSignal(signal);
         }
      } catch (Throwable e) {
         synchronized (this) {
            this.inProgress = false;
            this.notifyAll();
         }
         throw e;
      }

      synchronized (this) {
         this.inProgress = false;
         this.notifyAll();
      }
   }

   public final void setOnCancelListener(OnCancelListener listener) {
      synchronized (this) {
         // Wait until a running cancel() has finished notifying
         while (this.inProgress) {
            try {
               this.wait();
            } catch (InterruptedException ignored) {
            }
         }

         if (this.onCancelListener == listener) {
            return;
         }

         this.onCancelListener = listener;
         // A listener set after cancel() is invoked immediately, outside the lock; setting null
         // only clears the slot.
         if (!this.canceled || listener == null) {
            return;
         }
      }

      listener.onCancel();
   }

   public static final class CancellationSignalApi {
      public static void cancelSignal(Object signal) {
         ((CancellationSignal) signal).cancel();
      }

      public static CancellationSignal createSignal() {
         return new CancellationSignal();
      }
   }

   public interface OnCancelListener {
      void onCancel();
   }
}
