package video.viewability;

import com.adkit.ads.Logger;

public class VideoViewabilityTracker {

    public static final Logger logger = Logger.getInstance(VideoViewabilityTracker.class);


    public int maxContinuousViewableTime = 0;
    public int continuousViewableTime = 0;
    public int focusedFullTime = 0;
    public int viewableTime = 0;
    public int fullyViewableTime = 0;
    public int lastTime = 0;

    public int getFocusedFullTime() {
        return focusedFullTime;
    }

    public int getMaxContinuousViewableTime() {
        return maxContinuousViewableTime;
    }

    public int getFullyViewableTime() {
        return fullyViewableTime;
    }

    public int getViewableTime() {
        return viewableTime;
    }

    public void pause() {
        logger.debug("Pausing video viewability tracking");
        // reset the continuous viewability measure
        continuousViewableTime = 0;
    }

    public void reset() {
        logger.debug("Resetting video viewability tracking");
        lastTime = 0;
        focusedFullTime = 0;
        viewableTime = 0;
        fullyViewableTime = 0;

        continuousViewableTime = 0;
        maxContinuousViewableTime = 0;
    }

    public void update(float percentageViewable, final int currentTime, boolean isFullyFocused) {
        // ignore updates that do not move time forward
        if (currentTime <= lastTime) {
            return;
        }
        // The first update after reset counts from time zero, e.g. currentTime 300 adds 300.
        int diffTime = currentTime - lastTime;
        lastTime = currentTime;
        // Thresholds are inclusive and compared on a 0 to 100 scale, so 50 counts as viewable and
        // 100 as fully viewable.
        if (percentageViewable >= 50) {
            // at least 50% of the video is visible.
            viewableTime += diffTime;
            continuousViewableTime += diffTime;
            // The maximum survives pause() and drops below 50 percent; only reset() clears it.
            maxContinuousViewableTime = Math.max(maxContinuousViewableTime, continuousViewableTime);
            if (percentageViewable >= 100) {
                // 100% of the video is visible, we have a full view.
                fullyViewableTime += diffTime;
                if (isFullyFocused) {
                    // and the user is focused on it, we have a fully focused view.
                    focusedFullTime += diffTime;
                }
            }
        } else {
            // reset the continuous viewability measure
            continuousViewableTime = 0;
        }
    }
}
