// Host stand-in (not app code): MediaStore's audio table as the device's media scanner keeps it.
// Each query first scans external storage and adds a row for every audio file it has not seen
// (_data, title, artist, album, duration, is_music, read from the file with ffprobe); like the
// device's table, a row stays when its file is deleted.
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore.Audio.Media;

import java.io.File;
import java.util.Map;

public class MediaScannerProvider extends ContentProvider {
    private static final String AUDIO_FILE = ".*\\.(?i)(mp3|wav|ogg|m4a|flac)";
    private SQLiteDatabase database;

    @Override
    public boolean onCreate() {
        database = SQLiteDatabase.create(null);
        database.execSQL("CREATE TABLE audio (_id INTEGER PRIMARY KEY, _data TEXT UNIQUE, title TEXT,"
                + " artist TEXT, album TEXT, duration INTEGER, is_music INTEGER)");
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        scan(Environment.getExternalStorageDirectory());
        return database.query("audio", projection, selection, selectionArgs, null, null, sortOrder);
    }

    private void scan(File folder) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                scan(file);
            } else if (file.getName().matches(AUDIO_FILE) && !known(file)) {
                Map<String, String> entries = Probe.audio(file);
                if (entries != null) {
                    ContentValues row = new ContentValues();
                    String name = file.getName();
                    row.put(Media.DATA, file.getAbsolutePath());
                    row.put(Media.TITLE, entries.getOrDefault("TAG:title", name.substring(0, name.lastIndexOf('.'))));
                    row.put(Media.ARTIST, entries.get("TAG:artist"));
                    row.put(Media.ALBUM, entries.get("TAG:album"));
                    row.put(Media.DURATION, Probe.durationMs(entries));
                    row.put(Media.IS_MUSIC, 1);
                    database.insert("audio", null, row);
                }
            }
        }
    }

    private boolean known(File file) {
        try (Cursor cursor = database.query("audio", new String[]{Media._ID}, Media.DATA + " = ?",
                new String[]{file.getAbsolutePath()}, null, null, null)) {
            return cursor.getCount() > 0;
        }
    }

    @Override
    public String getType(Uri uri) {
        // MediaStore gives MIME types for its uris, but this stub always gives null.
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // Insert, delete and update always throw here, while MediaStore accepts them on its audio
        // uris.
        throw new UnsupportedOperationException();
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        throw new UnsupportedOperationException();
    }
}
