package fenvirio.djnamemixer;

import android.app.Activity;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Song rows for the song lists: CustomAdapter fed from the song maps, the file name of "songPath"
 * as the title and the duration text (mp3list1 keeps it under "songTitle").
 */
public class LazyAdapter extends CustomAdapter {

    public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> songs) {
        super(activity, fileNames(songs), durations(songs));
    }

    private static String[] fileNames(ArrayList<HashMap<String, String>> songs) {
        String[] names = new String[songs.size()];
        for (int i = 0; i < names.length; i++) {
            String path = songs.get(i).get("songPath");
            names[i] = path.substring(path.lastIndexOf("/") + 1);
        }
        return names;
    }

    private static String[] durations(ArrayList<HashMap<String, String>> songs) {
        String[] durations = new String[songs.size()];
        for (int i = 0; i < durations.length; i++) {
            HashMap<String, String> song = songs.get(i);
            durations[i] = song.containsKey(mp3List.KEY_DURATION) ? song.get(mp3List.KEY_DURATION) : song.get("songTitle");
        }
        return durations;
    }
}
