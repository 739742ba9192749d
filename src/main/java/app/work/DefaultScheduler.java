/*
 * Class that adds no members and inherits all its behavior from PermissionButtonListener.
 */
package app.work;

public final class DefaultScheduler extends PermissionButtonListener {
}
