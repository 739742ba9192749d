/*
 * Holder of content URI triggers whose equality and hash depend only on the members of its
 * HashSet. Each ContentUriTrigger is identified by its URI together with its descendant flag. The
 * same URI with and without descendants therefore counts as two entries.
 */
package app.work;

import android.net.Uri;

import java.util.HashSet;

public final class ContentUriTriggers {

    public static final class ContentUriTrigger {
        public final Uri uri;
        public final boolean isForDescendants;

        public ContentUriTrigger(boolean isForDescendants, Uri uri) {
            this.uri = uri;
            this.isForDescendants = isForDescendants;
        }

        @Override
        public final boolean equals(Object obj) {
            if (this == obj) return true;
            if (obj == null || getClass() != obj.getClass()) return false;

            ContentUriTrigger other = (ContentUriTrigger) obj;
            // Equal only when both the flag and the URI match. A null uri makes equals and
            // hashCode throw NullPointerException.
            return isForDescendants != other.isForDescendants || !uri.equals(other.uri) ? false : true;
        }

        @Override
        public final int hashCode() {
            int result = uri.hashCode();
            result = 31 * result + (isForDescendants ? 1 : 0);
            return result;
        }
    }

    /**
     * Mutable and final, so the set can change while the holder stays the same; equal holders can
     * stop being equal after an add.
     */
    public final HashSet triggers = new HashSet<>();

    public ContentUriTriggers() {
    }

    @Override
    public final boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ContentUriTriggers other = (ContentUriTriggers) o;
        return triggers.equals(other.triggers);
    }

    @Override
    public final int hashCode() {
        return triggers.hashCode();
    }
}
