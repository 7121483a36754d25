/*
 * Stand-in for a third-party SDK whose code can't be had (see README). It does nothing: the app
 * only hands it the activity at start.
 */
package bgl.zkt.viu;

import android.app.Activity;

public final class I {
    private I() {}

    public static void al(Activity activity) {}
}
