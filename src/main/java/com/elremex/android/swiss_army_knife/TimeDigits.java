package com.elremex.android.swiss_army_knife;

/**
 * A time of hours, minutes and seconds as the timer shows it ("hh:mm:ss"),
 * kept as a count of seconds.
 */
public class TimeDigits {
    private int totalSeconds;

    public void setTime(int hours, int minutes, int seconds) {
        totalSeconds = hours * 3600 + minutes * 60 + seconds;
    }

    public void setTotalSeconds(int seconds) {
        totalSeconds = seconds;
    }

    public int getTotalSeconds() {
        return totalSeconds;
    }

    public int getHours() {
        return totalSeconds / 3600;
    }

    public int getMinutes() {
        return totalSeconds / 60 % 60;
    }

    public int getSeconds() {
        return totalSeconds % 60;
    }

    /** The time as shown, e.g. "01:05:09". */
    public String getText() {
        return String.format("%02d:%02d:%02d", getHours(), getMinutes(), getSeconds());
    }

    /** Reads a time written as getText() writes it. */
    public void setFromText(String text) {
        String[] parts = text.split(":");
        setTime(Integer.parseInt(parts[0]), Integer.parseInt(parts[1]), Integer.parseInt(parts[2]));
    }
}
