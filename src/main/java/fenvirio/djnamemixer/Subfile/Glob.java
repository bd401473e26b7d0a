package fenvirio.djnamemixer.Subfile;

import android.graphics.Typeface;

/**
 * Process-wide static state; unassigned fields stay null, and all values reset when the process
 * restarts.
 */
public class Glob {

    public static String name_any;

    // App/Google Play details where it's published
    public static String app_name = "DJ Name Mixer";
    public static String acc_link = "https://play.google.com/store/apps/developer?id=Example+Developer";
    public static String app_link = "https://play.google.com/store/apps/details?id=fenvirio.djnamemixer";

    // Shared custom font typeface
    public static Typeface typeface;
}
