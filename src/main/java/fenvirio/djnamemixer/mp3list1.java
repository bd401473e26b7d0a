/*
 * Lists the MP3 files found by MediaStore in a ListView taken from the layout. onCreate creates
 * the app folders on external storage and copies the assets "30" and "15" into the app's cache
 * folder when they are absent. It then queries music rows sorted by title and adds each path
 * ending in ".mp3" to the songsList field, as a map holding its path and formatted duration. A
 * LazyAdapter over that field feeds the list, and no item click listener is set.
 */
package fenvirio.djnamemixer;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.WindowManager;
import android.widget.ListView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * An AppCompatActivity rather than a ListActivity, so the list view is found by its id instead of
 * being supplied by the base class.
 */
public class mp3list1 extends AppCompatActivity{
    // All static variables
static final String KEY_ID = "id";
static final String KEY_TITLE = "title";
static final String KEY_DURATION = "duration";
static final String KEY_ARTIST = "artist";
static final String KEY_THUMB_URL = "thumb_url";
static final String KEY_SONG = "song";
    // Store songs list
public ArrayList<HashMap<String, String>> songsList = new ArrayList<HashMap<String, String>>();

    // Media Path
final String MEDIA_PATH = "/mnt/sdcard/";
@Override
protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp3list1);

        // Window flags may be set after setContentView, unlike requestWindowFeature, which this
        // screen does not call.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
        WindowManager.LayoutParams.FLAG_FULLSCREEN);
        File m = new File(Environment.getExternalStorageDirectory()
                + File.separator + "DjNameMixerPlus" + "/");
        if (!m.exists()) {

        m.mkdirs();
        }
        // Creating MyNames with mkdirs would also create its parent, DjNameMixerPlus, if that
        // folder were missing.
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

        File F4 = new File(Environment.getExternalStorageDirectory()
                + File.separator + "Android/data/" + PACKAGE_NAME
                + "/cache/30");
        // Copies the asset only when the file is absent and ignores IOExceptions. A partial copy is
        // deleted, so the next start copies again.
        if (!F4.exists()) {
        try {

        InputStream in = getAssets().open("30");

final File file = new File(Environment
        .getExternalStorageDirectory()
        + File.separator
        + "Android/data/"
        + PACKAGE_NAME
        + "/cache/30");

FileOutputStream myOutput = new FileOutputStream(file);

// Copies in 1024-byte chunks and writes only the bytes read, until read returns -1.
byte[] buffer = new byte[1024];
int length;
        while ((length = in.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length);
        }
        myOutput.close();
        in.close();
        }

catch(IOException e){
        F4.delete();
        }

        }
// Asset "15" gets the same one-time copy into cache/15, and a failed copy is deleted so the next
// start tries again.
final File F5=new File(Environment.getExternalStorageDirectory()+File.separator+"Android/data/"+PACKAGE_NAME+"/cache/15");
        if(!F5.exists()){
        try {

        InputStream in=getAssets().open("15");

final File file = new File(Environment.getExternalStorageDirectory()+File.separator+"Android/data/"+PACKAGE_NAME+"/cache/15");

FileOutputStream myOutput = new FileOutputStream(file);

byte[] buffer = new byte[1024];
int length;
        while ((length = in.read(buffer)) > 0) {
        myOutput.write(buffer, 0, length);
        }
        myOutput.close();
        in.close();
        }

catch(IOException e){
        F5.delete();
        }

        }
        Uri uri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
final String wherefinal = MediaStore.Audio.Media.IS_MUSIC
        + "!= 0";
        // This is an unmanaged query, so the cursor is closed by hand once the rows are read.
        Cursor cur = getContentResolver().query(uri, null, wherefinal, null,
        MediaStore.Audio.Media.TITLE
        + " ASC");

        if (cur != null) {

        if (cur.getCount() > 0) {

        while (cur.moveToNext()) {
final String filePath = cur.getString(cur
        .getColumnIndex(MediaStore.Audio.Media.DATA));
final  String album = cur.getString(cur
        .getColumnIndex(MediaStore.Audio.Media.ALBUM));
final  String artist = cur.getString(cur
        .getColumnIndex(MediaStore.Audio.Media.ARTIST));
final  String duration = cur.getString(cur
        .getColumnIndex(MediaStore.Audio.Media.DURATION));
final   String title = cur.getString(cur
        .getColumnIndex(MediaStore.Audio.Media.TITLE));


        // Only the case-sensitive ".mp3" suffix is tested, and the file is not checked on disk, so
        // a path MediaStore still lists after deletion gets a row.
        if(filePath.endsWith(".mp3")){

        HashMap<String, String> song = new HashMap<String, String>();
        song.put(KEY_ID,"");
        song.put(KEY_TITLE,"");
        song.put(KEY_ARTIST,"");
        // The formatted duration is stored under "songTitle", not KEY_DURATION, using mp3List's
        // formatter. For example, 185000 ms gives "3:05"; an unknown (null or empty) one gives "0:00".
        song.put("songTitle",""+mp3List.formateMilliSeccond(TextUtils.isEmpty(duration) ? 0 : Integer.parseInt(duration)));
        song.put("songPath", filePath);
        // Rows go into the songsList field, which the adapter below receives.
        songsList.add(song);
        }
        }

        }
        }
        if (cur != null) {
        cur.close();
        }
        LazyAdapter adapter = new LazyAdapter(this, songsList);
        // Reads the row index saved under "playsongid" in "appthreedplayer", which is 0 when
        // nothing was saved.
        SharedPreferences pref = getApplicationContext()
        .getSharedPreferences("appthreedplayer", 0); // 0 - for private
        // mode
        pref.edit();

        int restoreSavedopt = pref.getInt("playsongid", 0);
        // R.id.list1 must be a ListView in the mp3list1 layout, or the cast throws a
        // ClassCastException.
        ListView lv=(ListView)findViewById(R.id.list1);
        lv.setAdapter(adapter);

        }
        }
