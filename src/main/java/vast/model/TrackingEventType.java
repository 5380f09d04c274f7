/*
 * Kinds of tracking event, used as keys of the grouped tracking-event maps.
 */
package vast.model;

public enum TrackingEventType {
    creativeView,
    start,
    firstQuartile,
    midpoint,
    thirdQuartile,
    complete,
    closeLinear,
    skip,
    progress,
}
