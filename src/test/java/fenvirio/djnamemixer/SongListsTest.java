/*
 * Robolectric tests for the three song lists mp3List, mp3List2 and mp3list1, which read songs from
 * the test's media provider. Setup makes two MP3s, a WAV, and an MP3 that the scanner records and
 * that is then deleted. The tests check that the lists are sorted with their time texts, which
 * files each list leaves out, mp3List2's folder and asset preparation, and its two pick modes.
 * They also check mp3List's loading dialog and managed cursors, empty lists when the query gives
 * no cursor, "0:00" for unknown lengths, and the duration text format.
 */
package fenvirio.djnamemixer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.CursorWrapper;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.InputStream;

import host.MediaScannerProvider;

@RunWith(RobolectricTestRunner.class)
public class SongListsTest {

    @Before
    public void songsOnThePhone() throws Exception {
        // beta is made before alpha, so the lists' alphabetical order can't come from the order
        // the files were created in.
        Phone.song("Music/beta.mp3", 4);
        Phone.song("Music/alpha.mp3", 3);
        // A WAV file, which mp3List and mp3List2 do not list.
        Phone.song("Music/tone.wav", 2);
        File gone = Phone.song("Music/gone.mp3", 2);
        // The media scanner saw it before it was deleted.
        RuntimeEnvironment.getApplication().getContentResolver()
                .query(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, null, null, null, null).close();
        // Deleted after the scan, so MediaStore still has a row for a file that no longer exists.
        assertTrue(gone.delete());
    }

    private static Intent pick(String activity) {
        // The "activity" extra sets the picker's mode: "MainActivity" stores songPath and opens
        // Mixer, while "Mixer" stores namePath and returns RESULT_OK.
        return new Intent(RuntimeEnvironment.getApplication(), mp3List2.class).putExtra("activity", activity);
    }

    /** MediaStore while external storage can't be read: its query gives no cursor. */
    public static class NoCursor extends MediaScannerProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Every query returns null, as the platform provider may when storage can't be read.
            return null;
        }
    }

    /** MediaStore rows whose duration is not known. */
    public static class NoDurations extends MediaScannerProvider {
        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            // Wraps the real cursor so that only the duration column changes.
            return new CursorWrapper(super.query(uri, projection, selection, selectionArgs, sortOrder)) {
                @Override
                public String getString(int column) {
                    // Columns are compared by index; getColumnIndex goes to the wrapped cursor, so
                    // the duration column reads null and every other column passes through.
                    return column == getColumnIndex(MediaStore.Audio.Media.DURATION) ? null : super.getString(column);
                }
            };
        }
    }

    private static String[][] rows(ListAdapter adapter, ListView list) {
        // Builds each row view with no recycled view and reads two texts. As the expected rows
        // show, songDuration holds the file name and end_padder holds the time.
        String[][] rows = new String[adapter.getCount()][];
        for (int i = 0; i < rows.length; i++) {
            android.view.View row = adapter.getView(i, null, list);
            rows[i] = new String[]{((TextView) row.findViewById(R.id.songDuration)).getText().toString(),
                    ((TextView) row.findViewById(R.id.end_padder)).getText().toString()};
        }
        return rows;
    }

    @Test
    public void songPickerPreparesTheFoldersAndListsTheExistingMp3Songs() throws Exception {
        ListActivity picker = Robolectric.buildActivity(mp3List2.class, pick("MainActivity")).setup().get();

        // Opening the picker creates DjNameMixerPlus/MyNames.
        assertTrue(Phone.storage("DjNameMixerPlus/MyNames").isDirectory());
        for (String asset : new String[]{"15", "30"}) {
            // The assets "15" and "30" are copied into the app's cache folder; equal byte lengths
            // show each copy is complete.
            try (InputStream in = picker.getAssets().open(asset)) {
                assertEquals(in.readAllBytes().length, Phone.storage("Android/data/fenvirio.djnamemixer/cache/" + asset).length());
            }
        }
        // Only the existing MP3s are listed, alpha first, and 3000 ms is shown as "0:03".
        assertArrayEquals(new String[][]{{"alpha.mp3", "0:03"}, {"beta.mp3", "0:04"}},
                rows(picker.getListAdapter(), picker.getListView()));
    }

    @Test
    public void songPickedFromTheMainScreenOpensMixer() {
        ListActivity picker = Robolectric.buildActivity(mp3List2.class, pick("MainActivity")).setup().get();

        // Row 1 is beta, as the sorted order puts it.
        picker.getListView().performItemClick(null, 1, 1);

        SharedPreferences prefs = picker.getSharedPreferences("namemixer", 0);
        assertEquals(Phone.storage("Music/beta.mp3").getPath(), prefs.getString("songPath", null));
        assertEquals(Mixer.class.getName(), shadowOf(picker).getNextStartedActivity().getComponent().getClassName());
        // After the pick the picker closes itself.
        assertTrue(picker.isFinishing());
    }

    @Test
    public void clipPickedFromMixerIsReturnedAsTheName() {
        ListActivity picker = Robolectric.buildActivity(mp3List2.class, pick("Mixer")).setup().get();

        // Row 0 is alpha, which in the Mixer mode becomes the name clip.
        picker.getListView().performItemClick(null, 0, 0);

        SharedPreferences prefs = picker.getSharedPreferences("namemixer", 0);
        assertEquals(Phone.storage("Music/alpha.mp3").getPath(), prefs.getString("namePath", null));
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        assertTrue(picker.isFinishing());
        // In the Mixer mode, no new screen is started; the result goes back to the caller.
        assertEquals(null, shadowOf(picker).getNextStartedActivity());
    }

    @Test
    public void olderSongListShowsLoadingOnATap() {
        ListActivity list = Robolectric.buildActivity(mp3List.class).setup().get();
        assertArrayEquals(new String[][]{{"alpha.mp3", "0:03"}, {"beta.mp3", "0:04"}},
                rows(list.getListAdapter(), list.getListView()));

        list.getListView().performItemClick(null, 0, 0);

        // A tap on the older list shows an AlertDialog with the title "Loading".
        AlertDialog loading = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        assertEquals("Loading", shadowOf(loading).getTitle());
    }

    @Test
    public void olderSongListKeepsNoClosedCursorToRequeryWhenTheUserComesBack() {
        mp3List list = Robolectric.buildActivity(mp3List.class).setup().get();

        // A managed cursor is requeried when the activity restarts, so each one must still be open
        // after setup.
        for (Cursor cursor : shadowOf(list).getManagedCursors()) {
            assertFalse(cursor.isClosed());
        }
    }

    @Test
    public void songListsOpenEmptyWhenMediaStoreGivesNoCursor() {
        // Registers NoCursor under the "media" authority, which MediaStore's audio URIs use, so
        // every song query in this test gets null.
        Robolectric.setupContentProvider(NoCursor.class, "media");

        // All three screens open with zero rows instead of failing on the null cursor.
        assertEquals(0, Robolectric.buildActivity(mp3List.class).setup().get().getListAdapter().getCount());
        assertEquals(0, Robolectric.buildActivity(mp3List2.class, pick("Mixer")).setup().get().getListAdapter().getCount());
        ListView songs = Robolectric.buildActivity(mp3list1.class).setup().get().findViewById(R.id.list1);
        assertEquals(0, songs.getAdapter().getCount());
    }

    @Test
    public void songListsShowNoTimeForASongOfUnknownLength() {
        Robolectric.setupContentProvider(NoDurations.class, "media");

        ListActivity older = Robolectric.buildActivity(mp3List.class).setup().get();
        ListActivity picker = Robolectric.buildActivity(mp3List2.class, pick("Mixer")).setup().get();
        ListView songs = Robolectric.buildActivity(mp3list1.class).setup().get().findViewById(R.id.list1);
        // A null duration is shown as "0:00", the same as 0 ms.
        String[][] twoRows = {{"alpha.mp3", "0:00"}, {"beta.mp3", "0:00"}};
        assertArrayEquals(twoRows, rows(older.getListAdapter(), older.getListView()));
        assertArrayEquals(twoRows, rows(picker.getListAdapter(), picker.getListView()));
        assertArrayEquals(twoRows, rows(songs.getAdapter(), songs));
    }

    @Test
    public void appCompatSongListShowsEveryListedMp3WithItsDuration() {
        mp3list1 list = Robolectric.buildActivity(mp3list1.class).setup().get();
        ListView songs = list.findViewById(R.id.list1);

        // This screen checks only the extension, so the deleted song is still listed.
        assertArrayEquals(new String[][]{{"alpha.mp3", "0:03"}, {"beta.mp3", "0:04"}, {"gone.mp3", "0:02"}},
                rows(songs.getAdapter(), songs));
    }

    @Test
    public void durationTextIsHoursMinutesAndPaddedSeconds() {
        long[] millis = {185000, 3725000, 59999, 0};
        // 185000 ms is 185 s, or 3 min 5 s, which gives "3:05". 3725000 ms is 1 h 2 min 5 s, which
        // gives "1:02:05". 59999 ms drops its fraction to 59 s, which gives "0:59". Hours appear
        // only when nonzero, and seconds are always two digits.
        String[] texts = {"3:05", "1:02:05", "0:59", "0:00"};
        for (int i = 0; i < millis.length; i++) {
            assertEquals(texts[i], mp3List.formateMilliSeccond(millis[i]));
            // Both classes give the same text for every value.
            assertEquals(texts[i], mp3List2.formateMilliSeccond(millis[i]));
        }
    }
}
