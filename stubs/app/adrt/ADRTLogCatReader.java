// Stand-in for the log bridge of the IDE the app was written in (a host tool, not part of the app):
// on a device run from that IDE it forwards the app's logcat to the IDE. Here there is no IDE, so it
// does nothing.
package adrt;

import android.content.Context;

public class ADRTLogCatReader {

    public static void onContext(Context context, String ideName) {
    }
}
