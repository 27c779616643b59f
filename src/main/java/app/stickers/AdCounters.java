/*
 * Holds two shared static int counters for ad views and clicks, both starting at zero.
 */
package app.stickers;

public class AdCounters {

    public static int adViews = 0;
    public static int adClicks = 0;
}
