/*
 * Ten status values; this enum has no fields or methods of its own.
 */
package co.obradex.model;

public enum DesktopStatus {
    NONE, FAIL, FAIL_GLOBAL, EMPTY, STARTING, STOPPING, DELETING, CREATING, ON, OFF
}
