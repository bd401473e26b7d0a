/*
 * Lists the device's MP3 files in a full-screen list. onCreate first creates the app's folders on
 * external storage and copies the assets "30" and "15" into the cache folder when they are absent.
 * It then queries MediaStore for music rows sorted by title, keeps rows whose .mp3 path still
 * exists, and turns each one into a map holding a formatted duration and its path. That list feeds
 * both a LazyAdapter and an ItemClickListener, so a tapped position indexes the same map its row
 * shows. The list then scrolls to the row index saved under "playsongid".
 */
package fenvirio.djnamemixer;

import android.app.ListActivity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * As a ListActivity it shows its rows in the ListView returned by getListView, which is fed
 * through setListAdapter.
 */
public class mp3List extends ListActivity {
    // All static variables
    static final String KEY_ID = "id";
    /**
     * These are the keys of each song map. onCreate sets id, title and artist to empty strings and
     * never sets KEY_THUMB_URL or KEY_SONG; the path goes under the literal key "songPath".
     */
    static final String KEY_TITLE = "title";
    static final String KEY_DURATION = "duration";
    static final String KEY_ARTIST = "artist";
    static final String KEY_THUMB_URL = "thumb_url";
    static final String KEY_SONG = "song";
    // Store songs list
    public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);

        // requestWindowFeature has to come before setContentView, because requesting a feature
        // after content is added throws an AndroidRuntimeException.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp3list);

        // Creates DjNameMixerPlus on external storage; mkdirs also creates any missing parent
        // folders, and its boolean result is not checked.
        File m = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DjNameMixerPlus" + "/");
        if (!m.exists()) {

            m.mkdirs();
        }
        // Creating MyNames with mkdirs would also create DjNameMixerPlus, so this step alone would
        // give both folders.
        File djsFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DjNameMixerPlus" + "/MyNames");

        if (!djsFile.exists()) {
            djsFile.mkdirs();
        }
        String PACKAGE_NAME = "fenvirio.djnamemixer";
        // This cache folder under Android/data/<package> is the parent of the two asset copies
        // made below.
        File f2 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME + "/cache");
        if (!f2.exists()) {
            f2.mkdirs();
        }

        // Asset "30" is copied to cache/30 only once, because any existing file at that path skips
        // the copy whatever its size.
        File F4 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME
                + "/cache/30");
        if (!F4.exists()) {
            // Any IOException from opening, reading or writing is swallowed and the song list
            // below is still built. A partial copy is deleted, so the next start copies again.
            try {

                InputStream in = getAssets().open("30");

                final File file = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "Android/data/"
                        + PACKAGE_NAME
                        + "/cache/30");

                OutputStream myOutput = new FileOutputStream(file);

                // Copies in 1024-byte chunks and writes only the count read, so the last short
                // chunk is not padded; read returns -1 at the end of the asset, which ends the
                // loop.
                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.close();
                in.close();

            }

            catch (IOException e) {
                F4.delete();
            }

        }
        // Asset "15" gets the same one-time copy into cache/15, and the same delete-on-failure
        // rule lets the next start retry.
        File F5 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME
                + "/cache/15");
        if (!F5.exists()) {
            try {

                InputStream in = getAssets().open("15");

                final File file = new File(Environment
                        .getExternalStorageDirectory()
                        + File.separator
                        + "Android/data/"
                        + PACKAGE_NAME
                        + "/cache/15");

                OutputStream myOutput = new FileOutputStream(file);

                byte[] buffer = new byte[1024];
                int length;
                while ((length = in.read(buffer)) > 0) {
                    myOutput.write(buffer, 0, length);
                }
                myOutput.close();
                in.close();

            }

            catch (IOException e) {
                F5.delete();
            }

        }

        // This local list, not the public field of the same name, is filled here and handed to
        // both the adapter and the click listener.
        final ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

        ContentResolver cr = getContentResolver();
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        // Keeps rows whose IS_MUSIC column is non-zero, sorted by title from A to Z; that order
        // fixes which song each list position refers to.
        final String selection = MediaStore.Audio.Media.IS_MUSIC + "!= 0";
        Cursor cur = managedQuery(uri, null, selection, null,
                MediaStore.Audio.Media.TITLE + " ASC");

        if (cur != null) {
            // A null cursor or zero rows leaves the list empty, and an adapter over the empty list
            // is still set.
            if (cur.getCount() > 0) {
                while (cur.moveToNext()) {
                    String filePath = cur.getString(cur
                            .getColumnIndex(MediaStore.Audio.Media.DATA));
                    String album = cur.getString(cur
                            .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                    String artist = cur.getString(cur
                            .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                    String duration = cur.getString(cur
                            .getColumnIndex(MediaStore.Audio.Media.DURATION));
                    String title = cur.getString(cur
                            .getColumnIndex(MediaStore.Audio.Media.TITLE));
                    File file = new File(filePath);
                    // The suffix test is case-sensitive: "/music/a.mp3" is kept but "/music/a.MP3"
                    // is not. A path MediaStore still lists after the file was deleted is skipped.
                    if (filePath.endsWith(".mp3") && file.exists()) {
                        String songdata = filePath.substring(filePath
                                .lastIndexOf("/") + 1);
                        HashMap<String, String> song = new HashMap<String, String>();
                        // Id, title and artist are stored as empty strings; only the duration and
                        // "songPath" carry data.
                        song.put(mp3List.KEY_ID, "");

                        song.put(mp3List.KEY_TITLE, "");
                        song.put(mp3List.KEY_ARTIST, "");
                        // DURATION is a whole number of milliseconds. An unknown (null or empty)
                        // one is shown as 0:00.
                        song.put(
                                mp3List.KEY_DURATION,
                                ""
                                        + formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer
                                                .parseInt(duration)));
                        // "songPath" is the key the click listener reads back for the tapped row.
                        song.put("songPath", filePath);
                        songsList.add(song);
                    }
                }
            }
        }
        // A managed cursor is requeried when the user comes back, so this one, closed by hand, is
        // no longer managed. managedQuery gives null when MediaStore can't be read.
        if (cur != null) {
            stopManagingCursor(cur);
            cur.close();
        }

        // Getting adapter by passing the songs list
        LazyAdapter adapter = new LazyAdapter(this, songsList);
        // Reads the row index saved under "playsongid" in the "appthreedplayer" preferences; it is
        // 0 when nothing was saved, which selects the first row.
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("appthreedplayer", 0); // 0 - for private
        // mode
        pref.edit();

        int restoreSavedopt = pref.getInt("playsongid", 0);

        // The adapter is set before setSelection, so the selected index refers to rows that
        // already exist.
        setListAdapter(adapter);
        // Selecting single ListView item
        ListView lv = getListView();
        // Select the last played song
        lv.setSelection(restoreSavedopt);

        // Listening to single list item on click
        lv.setOnItemClickListener(new ItemClickListener(mp3List.this,
                songsList));
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss when there are hours. Leftover milliseconds are
     * dropped. For example, 185000 gives "3:05" and 3725000 gives "1:02:05".
     */
    public static String formateMilliSeccond(long milliSeconds) {
        // convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
        // Minutes and seconds come from what is left after whole hours and whole minutes. For
        // 59999 ms the hours are 0, the minutes 0 and the seconds 59, giving "0:59".
        int minutes = (int) (milliSeconds % (1000 * 60 * 60)) / (1000 * 60);
        int seconds = (int) ((milliSeconds % (1000 * 60 * 60)) % (1000 * 60) / 1000);
        // Add hours if there
        String songTimeDuration = "";
        if (hours > 0) {
            songTimeDuration = hours + ":";
        }

        // Prepending 0 to seconds if it is one digit
        String secondsString;
        if (seconds < 10) {
            secondsString = "0" + seconds;
        } else {
            secondsString = "" + seconds;
        }

        // Minutes get a leading zero only when an hour part is shown, so 65000 gives "1:05" but
        // 3665000 gives "1:01:05".
        String finalTimerString = songTimeDuration + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

        // return formatted duration string
        return finalTimerString;
    }

    /**
     * Handles row taps by looking up the tapped song's "songPath" in the list it was given and
     * showing a loading dialog over the activity.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private final mp3List activity;
        private final ArrayList songs;

        ItemClickListener(mp3List activity, ArrayList songs) {
            this.activity = activity;
            this.songs = songs;
        }

        public void onItemClick(AdapterView<?> parent, View view, int position,
                                long id) {

            // The clicked position indexes the same list given to the adapter, so
            // positions match rows.
            String fileSong = ((HashMap<String, String>) songs.get(position))
                    .get("songPath");

            ProgressDialog.show(activity, "Loading", "Wait");
        }
    }

}
