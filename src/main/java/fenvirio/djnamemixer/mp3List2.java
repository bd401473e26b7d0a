/*
 * Lists the device's MP3 files so that one can be picked, then hands the choice to another screen.
 * onCreate creates the app folders, copies the assets "30" and "15" into the cache folder when
 * they are missing, and queries MediaStore for music sorted by title. It builds one map for each
 * .mp3 that still exists, holding its path, title, artist and formatted duration. The adapter and
 * the click listener share that list, so a tapped index finds its map. What a tap does depends on
 * the "activity" extra of the starting intent: it either saves the path and opens Mixer, or saves
 * it under another key and closes.
 */
package fenvirio.djnamemixer;

import android.app.ListActivity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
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
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.HashMap;

public class mp3List2 extends ListActivity {
    // All static variables
    static final String KEY_ID = "id";
    /**
     * These are the keys of each song map. Here the id holds the file path, and KEY_THUMB_URL and
     * KEY_SONG are never set.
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

        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mp3list);

        // Creates DjNameMixerPlus and then its MyNames subfolder; mkdirs makes any missing
        // parents, and its result is not checked.
        File m = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DjNameMixerPlus" + "/");
        if (!m.exists()) {

            m.mkdirs();
        }
        File djsFile = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DjNameMixerPlus" + "/MyNames");

        if (!djsFile.exists()) {
            djsFile.mkdirs();
        }
        String PACKAGE_NAME = "fenvirio.djnamemixer";
        File f2 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME + "/cache");
        if (!f2.exists()) {
            f2.mkdirs();
        }


        // This is the destination of the asset "30"; its existence alone decides whether the copy
        // runs.
        File F4 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME
                + "/cache/30");


        // The copy is skipped when the file already exists, and IOExceptions are ignored. A partial
        // copy is deleted, so the next start copies again.
        if (!F4.exists()) {
            try {

                InputStream in = getAssets().open("30");

                final File file = new File(Environment.getExternalStorageDirectory()
                        + File.separator + "Android/data/" + PACKAGE_NAME + "/cache/30");

                OutputStream myOutput = new FileOutputStream(file);

                // Copies in 1024-byte chunks and writes only the bytes read; the loop stops when
                // read returns -1 at the end of the asset.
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
        File F5 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME
                + "/cache/15");
        // Asset "15" gets the same one-time copy into cache/15.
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
                // The input is closed before the output here; when no exception occurs, either
                // order leaves both streams closed.
                in.close();
                myOutput.close();

            }

            catch (IOException e) {
                F5.delete();
            }

        }

        // This local list, not the public field, is what the adapter and the click listener
        // receive.
        final ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        final String wherefinal = MediaStore.Audio.Media.IS_MUSIC + "!= 0";

        ContentResolver cr = getContentResolver();

        // This is a plain ContentResolver.query rather than managedQuery, so the activity does not
        // track the cursor and it is closed by hand below.
        Cursor cursor = cr.query(uri, null, wherefinal, null,
                MediaStore.Audio.Media.TITLE + " ASC");

        // A null cursor or zero rows leaves the list empty, and the screen shows no rows.
        if (cursor != null && cursor.getCount() > 0) {
            while (cursor.moveToNext()) {
                String filePath = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DATA));
                String album = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ALBUM));
                String artist = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.ARTIST));
                String duration = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.DURATION));
                String title = cursor.getString(cursor
                        .getColumnIndex(MediaStore.Audio.Media.TITLE));
                File file = new File(filePath);

                // The ".mp3" test is case-sensitive, and the file must still exist on disk;
                // "/music/a.MP3" or a deleted file gets no row.
                if (filePath.endsWith(".mp3") && file.exists()) {
                    String songdata = filePath.substring(filePath.lastIndexOf("/") + 1);
                    HashMap<String, String> song = new HashMap<String, String>();

                    // Concatenating with "" turns a null column into the text "null", so a row
                    // whose artist is missing stores "null" under KEY_ARTIST.
                    song.put(mp3List2.KEY_ID, ""
                            + filePath);

                    song.put(mp3List2.KEY_TITLE, ""
                            + title);
                    song.put(mp3List2.KEY_ARTIST, ""
                            + artist);
                    // Expects DURATION as integer milliseconds. An unknown (null or empty) one
                    // is shown as 0:00.
                    song.put(mp3List2.KEY_DURATION, "" +
                            formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration)));
                    // "songPath" is the key the click listener reads to find the chosen file.
                    song.put("songPath", filePath);
                    songsList.add(song);
                }

            }
        }
        if (cursor != null) {
            cursor.close();
        }
        // Getting adapter by passing the songs list
        LazyAdapter adapter = new LazyAdapter(this, songsList);
        // Reads the row index saved under "playsongid" in "appthreedplayer"; it is 0 when nothing
        // was saved, which selects the first row.
        SharedPreferences pref = getApplicationContext()
                .getSharedPreferences("appthreedplayer", 0); // 0 - for private
        // mode
        pref.edit();

        int restoreSavedopt = pref.getInt("playsongid", 0);

        setListAdapter(adapter);

        // Selecting single ListView item
        ListView lv = getListView();
        // Select the last played song
        lv.setSelection(restoreSavedopt);

        // Listening to single list item on click
        lv.setOnItemClickListener(new ItemClickListener(mp3List2.this,
                songsList));
    }

    /**
     * Formats milliseconds as m:ss, or as h:mm:ss when there are hours, dropping leftover
     * milliseconds; for 600000 ms the hours are 0, the minutes 10 and the seconds 0, giving
     * "10:00".
     */
    public static String formateMilliSeccond(long milliSeconds) {
        // convert total duration into time
        int hours = (int) (milliSeconds / (1000 * 60 * 60));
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

        // The result is hours part + minutes (two digits after hours) + ":" + seconds. For example,
        // "" + 3 + ":" + "05" gives "3:05".
        String finalTimerString = songTimeDuration + (hours > 0 && minutes < 10 ? "0" : "") + minutes + ":" + secondsString;

        // return formatted duration string
        return finalTimerString;
    }

    /**
     * Prints a file's text to standard output, decoding and re-encoding it as UTF-8 one character
     * at a time. The writer is flushed but not closed, because closing it would also close
     * System.out. The reader, and with it the file stream, is closed in finally even when reading
     * fails. A missing file or a read error is reported on standard error instead of being thrown.
     */
    private static void readUTF8(File file) {
        try {
            InputStream fis = new FileInputStream(file);
            InputStreamReader isr = new InputStreamReader(fis, "UTF-8");
            try {
                OutputStreamWriter writer = new OutputStreamWriter(System.out, "UTF-8");
                int i;
                while ((i = isr.read()) != -1) {
                    writer.write(i);
                }
                writer.flush();
            } finally {
                isr.close();
            }
        } catch (FileNotFoundException e) {
            System.err.println("No such file exists: " + file.getAbsolutePath());
        } catch (IOException e) {
            System.err.println("Cannot read file: " + file.getAbsolutePath()
                    + ": " + e.getMessage());
        }
    }

    /**
     * Handles row taps by calling getIntent, getSharedPreferences, setResult and finish on the
     * enclosing activity, and uses the list it was given to map the tapped index to a path.
     */
    class ItemClickListener implements AdapterView.OnItemClickListener {
        private final Context context;
        private final ArrayList songs;

        ItemClickListener(Context context, ArrayList songs) {
            this.context = context;
            this.songs = songs;
        }

        public void onItemClick(AdapterView<?> parent, View view, int index,
                                long id) {

            String fileSong = ((HashMap<String, String>) songs.get(index)).get("songPath");
            // The "activity" extra of the starting intent decides the action. Both substring
            // checks below run, so a value containing both "MainActivity" and "Mixer" would run
            // both branches.
            Intent intentBundle = getIntent();
            Bundle b = intentBundle.getExtras();
            String bclicked = b.getString("activity");
            if (bclicked.contains("MainActivity")) {
                Intent ii = new Intent(mp3List2.this, Mixer.class);
                // "songIndex" carries the tapped position in the title-sorted list.
                ii.putExtra("songIndex", index);
                SharedPreferences pref = getSharedPreferences("namemixer", 0);
                SharedPreferences.Editor editor = pref.edit();
                // commit writes synchronously, so "songPath" is saved in "namemixer" before Mixer
                // is started.
                editor.putString("songPath", fileSong);
                editor.commit();
                // setResult before finish delivers RESULT_OK to a caller that started this screen
                // for a result.
                setResult(RESULT_OK);
                startActivity(ii);
                finish();
            }
            if (bclicked.contains("Mixer")) {
                SharedPreferences pref = getSharedPreferences("namemixer", 0);
                SharedPreferences.Editor editor = pref.edit();
                // Saving under "namePath" rather than "songPath" leaves the song picked earlier
                // untouched.
                editor.putString("namePath", fileSong);
                editor.commit();
                setResult(RESULT_OK);
                finish();
                overridePendingTransition(0, 0); // disable the transition animation
            }
        }
    }
}
