/*
 * Empty abstract type used as the return type of CGTracker.updateTracking.
 */
package co.miveza.cv.tracker;

@SuppressWarnings("unused")
public abstract class CGTrackerResult {
}
