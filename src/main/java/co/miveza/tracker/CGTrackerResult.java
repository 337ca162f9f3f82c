/*
 * Abstract with no members, so any value CGTracker.updateTracking returns is an instance of some
 * subclass.
 */
package co.miveza.tracker;

public abstract class CGTrackerResult {
}
