/*
 * Value object holding the conditions a unit of work waits for: a network type, four device-state
 * flags, two content-trigger delays and a set of content URI triggers. equals and hashCode cover
 * every field, so two instances match only when all fields agree. The builder constructor takes
 * only the builder's trigger set and leaves the rest at their defaults. The copy constructor
 * copies the flags, network type and trigger set but leaves both delays at -1.
 */
package app.work;

import androidx.work.NetworkType;

public final class Constraints {

    public NetworkType requiredNetworkType;
    public long triggerContentUpdateDelay;
    public long triggerMaxContentDelay;
    public ContentUriTriggers contentUriTriggers;
    public boolean requiresCharging;
    public boolean requiresDeviceIdle;
    public boolean requiresBatteryNotLow;
    public boolean requiresStorageNotLow;

    public Constraints() {
        requiredNetworkType = NetworkType.NOT_REQUIRED;
        // -1 is the starting value for both delays, and none of the constructors here assigns any
        // other value.
        triggerContentUpdateDelay = -1;
        triggerMaxContentDelay = -1;
        contentUriTriggers = new ContentUriTriggers();
    }

    /**
     * Generates a Constraints object from a {@link ConstraintsBuilder}
     *
     * @param builder the ConstraintsBuilder to generate a Constraints object from.
     */
    public Constraints(ConstraintsBuilder builder) {
        requiredNetworkType = NetworkType.NOT_REQUIRED;
        triggerContentUpdateDelay = -1;
        triggerMaxContentDelay = -1;
        contentUriTriggers = new ContentUriTriggers();
        requiresCharging = false;
        requiresDeviceIdle = false;
        requiredNetworkType = NetworkType.NOT_REQUIRED;
        requiresBatteryNotLow = false;
        requiresStorageNotLow = false;
        // The builder's trigger set is shared, not copied, so later changes to it also show in
        // this object.
        contentUriTriggers = builder.contentUriTriggers;
        triggerContentUpdateDelay = -1;
        triggerMaxContentDelay = -1;
    }

    /**
     * Copy Constructor for Constraints; the trigger delays are not copied.
     *
     * @param other The other set of Constraints to copy from.
     */
    public Constraints(Constraints other) {
        // Defaults come first, then the copied fields. The delays stay -1, so a copy of an object
        // whose delays were changed is not equal to it.
        requiredNetworkType = NetworkType.NOT_REQUIRED;
        triggerContentUpdateDelay = -1;
        triggerMaxContentDelay = -1;
        contentUriTriggers = new ContentUriTriggers();
        requiresCharging = other.requiresCharging;
        requiresDeviceIdle = other.requiresDeviceIdle;
        requiredNetworkType = other.requiredNetworkType;
        requiresBatteryNotLow = other.requiresBatteryNotLow;
        requiresStorageNotLow = other.requiresStorageNotLow;
        // The trigger set is shared with other, so adding a trigger to either object changes both.
        contentUriTriggers = other.contentUriTriggers;
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Constraints other = (Constraints) o;
        if (requiresCharging != other.requiresCharging) return false;
        if (requiresDeviceIdle != other.requiresDeviceIdle) return false;
        if (requiresBatteryNotLow != other.requiresBatteryNotLow) return false;
        if (requiresStorageNotLow != other.requiresStorageNotLow) return false;
        if (triggerContentUpdateDelay != other.triggerContentUpdateDelay) return false;
        if (triggerMaxContentDelay != other.triggerMaxContentDelay) return false;
        if (requiredNetworkType != other.requiredNetworkType) return false;

        // contentUriTriggers is compared last and must not be null on this side, or equals throws
        // NullPointerException.
        return contentUriTriggers.equals(other.contentUriTriggers);
    }

    @Override
    public final int hashCode() {
        // A null requiredNetworkType makes hashCode throw NullPointerException.
        int result = requiredNetworkType.hashCode();
        result = 31 * result + (requiresCharging ? 1 : 0);
        result = 31 * result + (requiresDeviceIdle ? 1 : 0);
        result = 31 * result + (requiresBatteryNotLow ? 1 : 0);
        result = 31 * result + (requiresStorageNotLow ? 1 : 0);
        // Each long is folded to an int by XOR of its high and low halves. The default -1 folds to
        // 0.
        result = 31 * result + (int) (triggerContentUpdateDelay ^ (triggerContentUpdateDelay >>> 32));
        result = 31 * result + (int) (triggerMaxContentDelay ^ (triggerMaxContentDelay >>> 32));
        result = 31 * result + contentUriTriggers.hashCode();
        return result;
    }

    /**
     * Builder for {@link Constraints}.
     */
    public static final class ConstraintsBuilder {

        /**
         * Each builder starts with its own empty trigger set.
         */
        public ContentUriTriggers contentUriTriggers = new ContentUriTriggers();
    }

    /**
     * Default Constraints with all defaults initialized.
     */
    public static final Constraints NONE = new Constraints(new ConstraintsBuilder());
}
