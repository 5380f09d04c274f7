/*
 * Holds no fields; used as the type of Linear's video clicks.
 */
package vast.model;

public class VideoClicks {
}
