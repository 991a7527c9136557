/*
 * Permission name constants for push messaging and for receiving push messages.
 */
package ctrip.android.watch;

public final class Manifest {
    public static final class permission {
        public static final String push = "ctrip.android.view.push";
        public static final String MIPUSH_RECEIVE = "ctrip.android.view.permission.MIPUSH_RECEIVE";
    }
}
