/*
 * Lists memory-monitor states and keeps one process-wide current state, starting at NONEED, read
 * and replaced through static accessors.
 */
package ctrip.android.view.h5.util;

public enum H5MemMonitorState {
    NONEED,
    NEED,
    RUNNING,
    STOPED;

    private static H5MemMonitorState state = NONEED;

    public static H5MemMonitorState getState() {
        return state;
    }

    public static void setState(H5MemMonitorState state) {
        H5MemMonitorState.state = state;
    }
}
