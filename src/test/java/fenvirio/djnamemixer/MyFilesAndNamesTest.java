/*
 * Robolectric tests for the saved-mix screen ListFiles and the name-clip list NameList. Setup puts
 * two MP3 mixes in DjNameMixerPlus, one with an upper-case extension, plus a non-MP3 file. The
 * tests check that the "dj" action lists the two mixes, plays and pauses them, and deletes one
 * only after yes on a long press. The "play" action starts the given mix at once. NameList passes
 * a tapped clip to Mixer, and back from it opens the home menu.
 */
package fenvirio.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ListActivity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyFilesAndNamesTest {
    private File first;
    private File second;

    @Before
    public void mixesOnThePhone() throws Exception {
        // The space in the name checks that such names are listed and played as they are.
        first = Phone.song("DjNameMixerPlus/first mix.mp3", 3);
        // The upper-case ".MP3" still counts as a mix: the list shows two rows.
        second = Phone.song("DjNameMixerPlus/SECOND.MP3", 3);
        // Phone.song writes MP3 data here too, so only the ".txt" name keeps this file out of the
        // list.
        Phone.song("DjNameMixerPlus/notes.txt", 1);
    }

    private static ListFiles myFiles(String action, String path) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ListFiles.class).putExtra("action", action);
        // The path extra is added only when one is given; the "dj" tests pass none.
        return Robolectric.buildActivity(ListFiles.class, path == null ? intent : intent.putExtra("path", path)).setup().get();
    }

    private static ListView list(ListFiles screen) {
        return screen.findViewById(R.id.idListView);
    }

    private static int icon(ListFiles screen) {
        // The icon is identified by the drawable resource its background was created from.
        return shadowOf(screen.findViewById(R.id.playPause).getBackground()).getCreatedFromResId();
    }

    @Test
    public void myFilesListsTheMixesAndPlaysAndPausesOne() {
        ListFiles screen = myFiles("dj", null);
        assertEquals(2, list(screen).getAdapter().getCount());

        // The order of File.listFiles is not fixed, so the test finds which row holds SECOND.MP3.
        int row = ((String) list(screen).getAdapter().getItem(0)).equals("SECOND.MP3") ? 0 : 1;
        list(screen).performItemClick(null, row, row);
        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals("SECOND.MP3", ((TextView) screen.findViewById(R.id.playingSongName)).getText().toString());
        assertEquals(R.drawable.pause, icon(screen));

        Phone.tap(screen, "Play / Pause");
        assertFalse(screen.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, icon(screen));
        Phone.tap(screen, "Play / Pause");
        assertTrue(screen.mediaPlayer.isPlaying());

        screen.onBackPressed();
        assertEquals(MainActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void longPressDeletesAMixOnlyOnYes() {
        ListFiles screen = myFiles("dj", null);
        ListView list = list(screen);

        // Calls the long-click listener directly with no row view, for row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Are You Sure Delete Song ?", shadowOf(ask).getMessage());
        // The negative button is "no": after the looper runs, the dialog is gone and both files
        // and both rows remain.
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(ask.isShowing());
        assertTrue(first.exists() && second.exists());
        assertEquals(2, list(screen).getAdapter().getCount());

        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        // The positive button deletes the row-0 file, which may be either mix.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Exactly one of the two files still exists, and the list is down to one row.
        assertTrue(first.exists() != second.exists());
        assertEquals(1, list(screen).getAdapter().getCount());
    }

    @Test
    public void playActionPlaysTheGivenMixAtOnce() {
        // With action "play", the given mix plays on create, with no tap.
        ListFiles screen = myFiles("play", first.getPath());

        assertTrue(screen.mediaPlayer.isPlaying());
        assertEquals("first mix.mp3", ((TextView) screen.findViewById(R.id.playingSongName)).getText().toString());
        assertEquals(R.drawable.pause, icon(screen));
    }

    @Test
    public void nameListGivesThePickedClipToMixer() throws Exception {
        // A 2-second clip in the name folder is the only file that NameList lists.
        Phone.song("DjNameMixerSong/MyNames/name.mp3", 2);
        ListActivity names = Robolectric.buildActivity(NameList.class).setup().get();
        assertEquals(1, names.getListAdapter().getCount());
        assertEquals("name.mp3", names.getListAdapter().getItem(0));

        // The tap stores namePath and starts Mixer; the Mixer built from that intent shows the
        // clip and enables mix.
        names.getListView().performItemClick(null, 0, 0);

        Intent opened = shadowOf(names).getNextStartedActivity();
        assertEquals(Mixer.class.getName(), opened.getComponent().getClassName());
        Mixer mixer = Robolectric.buildActivity(Mixer.class, opened).setup().get();
        assertEquals("name.mp3", ((TextView) mixer.findViewById(R.id.name)).getText().toString());
        assertTrue(mixer.findViewById(R.id.mix).isClickable());
    }

    @Test
    public void backFromNameListOpensTheHomeMenu() {
        ListActivity names = Robolectric.buildActivity(NameList.class).setup().get();

        names.onBackPressed();

        // NameList's back opens the home menu.
        assertEquals(MainActivity.class.getName(), shadowOf(names).getNextStartedActivity().getComponent().getClassName());
    }
}
