/*
 * Converts a media position between milliseconds, a 0–100 percentage and display text. percent and
 * computeAmount go in opposite directions, and both first drop the sub-second part, so a round
 * trip can shift the position by up to a second or more. The class holds no state.
 */
package com.aldenix.essentail.atlas;

public class PlayerUtils {

    /**
     * Find percentage of a secs to a total secs.
     */
    public int percent(long millis, long totalMillis) {
        // For example, 90500 of 181000 ms gives 90 / 181 seconds, about 49.7, truncated to 49.
        long currentSeconds = millis / 1000;
        long totalSeconds = totalMillis / 1000;
        double d = (double) currentSeconds / (double) totalSeconds;
        double per = d * 100;
        return Double.valueOf(per).intValue();

    }

    /**
     * Formats milliseconds as [h:]m:ss.
     *
     * @param millis
     */
    public String formatTime(long millis) {
        String output = "";
        // For example, 3723000 ms gives 3723 s, so hour 1, minute 2, second 3, giving "1:2:03";
        // minutes are never zero-padded.
        long seconds = millis / 1000;
        long second = seconds % 60;
        long minute = (seconds / 60) % 60;
        long hour = seconds / 3600;

        if (hour > 0) {
            output += hour + ":";
        }
        output += minute + ":";

        if (second < 10) {
            output += "0" + second;
        } else {
            output += "" + second;
        }
        return output;
    }

    /**
     * Function to get current progress position
     *
     * @param progress
     * @param totalDuration
     */
    public int computeAmount(int progress, int totalDuration) {
        int currentDuration;
        // For example, progress 50 of 181500 ms gives 181 s, then 90.5 truncated to 90, returned
        // as 90000 ms.
        totalDuration = totalDuration / 1000;
        currentDuration = (int) ((((double) progress) / 100.0) * totalDuration);

        return currentDuration * 1000;
    }

}
