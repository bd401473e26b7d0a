/*
 * Robolectric tests for the Mixer screen. Each test first makes a 40-second song and a 2-second
 * name clip with ffmpeg and opens the shared "namemixer" preferences that the screens use. The
 * main test picks the song and then the clip through mp3List2, mixes with a 30-second blank,
 * checks the output's length and file name, and follows OK to the ListFiles player. Other tests
 * cover the failure toasts when no song is set, the track label opening the picker, mix being
 * enabled only while a name is stored, the blank-length spinner, play/pause and song info.
 */
package fenvirio.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import host.Probe;

/**
 * Runs on Robolectric; the audio files are real MP3s on its external storage.
 */
@RunWith(RobolectricTestRunner.class)
public class MixerTest {
    /**
     * The 40-second song that is put into songPath by the tests that need a playable song.
     */
    private File song;
    private SharedPreferences prefs;

    @Before
    public void songAndClipOnThePhone() throws Exception {
        // Forty seconds is longer than the 30-second blank the main test mixes.
        song = Phone.song("Music/averylongsongname.mp3", 40);
        Phone.song("DjNameMixerSong/MyNames/name.mp3", 2);
        // Same preference file name as the screens, so writes here are what Mixer reads on create.
        prefs = RuntimeEnvironment.getApplication().getSharedPreferences("namemixer", 0);
    }

    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Picks a row in the mp3List2 screen that this intent opens. */
    private static ActivityController<mp3List2> pick(Intent intent, int row) {
        ActivityController<mp3List2> picker = Robolectric.buildActivity(mp3List2.class, intent).setup();
        // Clicks with no row view, passing the row as both position and id, which is all the
        // picker's click handler gets.
        picker.get().getListView().performItemClick(null, row, row);
        return picker;
    }

    @Test
    public void mixesThePickedNameOverTheSong() throws Exception {
        // The "MainActivity" extra makes the picker store songPath and open Mixer, not return a
        // result.
        Intent fromMain = new Intent(RuntimeEnvironment.getApplication(), mp3List2.class).putExtra("activity", "MainActivity");
        // Row 0 is the song and row 1 the name clip, both MP3s found on storage.
        Intent toMixer = shadowOf(pick(fromMain, 0).get()).getNextStartedActivity();
        Mixer mixer = Robolectric.buildActivity(Mixer.class, toMixer).setup().get();
        assertEquals("Track 1 : averylongsongname.mp3", text(mixer, R.id.txt));

        Phone.tap(mixer, "Add Name From SD Card");
        ShadowActivity.IntentForResult namePick = shadowOf(mixer).getNextStartedActivityForResult();
        // Mixer asks for the clip with request code 103.
        assertEquals(103, namePick.requestCode);
        Activity picker = pick(namePick.intent, 1).get();
        // Passes the picker's own result code to Mixer's result handler; the picker stored
        // namePath itself.
        shadowOf(mixer).receiveResult(namePick.intent, shadowOf(picker).getResultCode(), null);
        assertEquals("name.mp3", text(mixer, R.id.name));
        assertTrue(mixer.findViewById(R.id.mix).isClickable());

        ((Spinner) mixer.findViewById(R.id.idSpinner)).setSelection(1);
        // Position 1 of 15/30/45/60 stores "30" as the blank seconds once the selection callback
        // runs.
        shadowOf(Looper.getMainLooper()).idle();
        mixer.findViewById(R.id.mix).performClick();
        // The progress dialog is shown at once and the mix runs in the background.
        assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        // Waits until the latest dialog is the one with the OK button, which appears when mixing
        // is done.
        Phone.waitFor(() -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK) != null);

        // The output name is the first 15 characters of "averylongsongname.mp3", which gives
        // "averylongsongna", plus ".mp3" in DjNameMixerPlus.
        File mix = Phone.storage("DjNameMixerPlus/averylongsongna.mp3");
        // The 2-second name, then the 15-second blank twice for 30 seconds.
        assertEquals(32000, Probe.durationMs(Probe.audio(mix)), 1000);
        // OK opens ListFiles with action "play" and the mix's path.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogButtonOK).performClick();
        Intent play = shadowOf(mixer).getNextStartedActivity();
        assertEquals(ListFiles.class.getName(), play.getComponent().getClassName());
        assertEquals("play", play.getStringExtra("action"));
        assertEquals(mix.getPath(), play.getStringExtra("path"));
        // The progress bar's timer thread ends with its dialog.
        Phone.waitFor(() -> Thread.getAllStackTraces().keySet().stream().noneMatch(thread -> Arrays.stream(thread.getStackTrace())
                .anyMatch(frame -> frame.getClassName().startsWith(Mixer.class.getName() + "$"))));
    }

    @Test
    public void playSongInfoAndMixSayFailWithoutAPlayableSong() {
        prefs.edit().putString("namePath", Phone.storage("DjNameMixerSong/MyNames/name.mp3").getPath()).commit();
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();

        for (String button : new String[]{"Play / Pause", "Song Info"}) {
            // Resetting before each tap makes the toast check apply to this button only.
            ShadowToast.reset();
            Phone.tap(mixer, button);
            // The trailing space in the expected text is part of Mixer's toast.
            assertEquals(button, "Fail : Use Another ", ShadowToast.getTextOfLatestToast());
        }
        // Neither failed tap started the player or opened the info dialog.
        assertFalse(mixer.mediaPlayer.isPlaying());
        assertEquals(null, ShadowDialog.getLatestDialog());

        ShadowToast.reset();
        // Mix, too, fails with the same toast and opens no progress dialog.
        mixer.findViewById(R.id.mix).performClick();
        assertEquals("Fail : Use Another ", ShadowToast.getTextOfLatestToast());
        assertEquals(null, ShadowDialog.getLatestDialog());
    }

    @Test
    public void trackLabelOpensTheSongPicker() {
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();

        // The track label opens the song picker in its "MainActivity" mode.
        mixer.findViewById(R.id.txt).performClick();

        Intent picker = shadowOf(mixer).getNextStartedActivity();
        assertEquals(mp3List2.class.getName(), picker.getComponent().getClassName());
        assertTrue(picker.getStringExtra("activity").contains("MainActivity"));
    }

    @Test
    public void mixingIsEnabledOnlyWhileANameIsKnownAndLeavingForgetsIt() {
        prefs.edit().putString("namePath", Phone.storage("DjNameMixerSong/MyNames/name.mp3").getPath()).commit();
        ActivityController<Mixer> withName = Robolectric.buildActivity(Mixer.class).setup();
        assertTrue(withName.get().findViewById(R.id.mix).isClickable());

        withName.get().onBackPressed();
        // Destroy runs too, so the stored name is checked only after both back and destroy have
        // run.
        withName.destroy();

        assertEquals(MainActivity.class.getName(), shadowOf(withName.get()).getNextStartedActivity().getComponent().getClassName());
        // Leaving Mixer stores an empty namePath, not a missing one.
        assertEquals("", prefs.getString("namePath", null));
        View mix = Robolectric.buildActivity(Mixer.class).setup().get().findViewById(R.id.mix);
        // With namePath empty, a new Mixer disables mix and dims it to alpha 0.45.
        assertFalse(mix.isClickable());
        assertEquals(0.45f, mix.getAlpha(), 0.001f);
    }

    @Test
    public void lengthSpinnerStoresTheBlankSeconds() {
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();
        Spinner length = mixer.findViewById(R.id.idSpinner);
        String[] seconds = {"15", "30", "45", "60"};
        // Maps each spinner position to its stored text, for example position 3 to "60" and
        // position 0 to "15"; the idle lets each selection callback run before the check.
        for (int position = 3; position >= 0; position--) {
            length.setSelection(position);
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(seconds[position], prefs.getString("blank", null));
        }
    }

    @Test
    public void playPauseTogglesTheSongAndItsIcon() {
        // A real song path lets the player prepare, so the tap plays instead of giving a toast.
        prefs.edit().putString("songPath", song.getPath()).commit();
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();
        View button = mixer.findViewById(R.id.btnPlayPause);

        Phone.tap(mixer, "Play / Pause");
        assertTrue(mixer.mediaPlayer.isPlaying());
        // The button's background is checked by the drawable resource it was built from.
        assertEquals(R.drawable.pause, shadowOf(button.getBackground()).getCreatedFromResId());

        Phone.tap(mixer, "Play / Pause");
        assertFalse(mixer.mediaPlayer.isPlaying());
        assertEquals(R.drawable.play, shadowOf(button.getBackground()).getCreatedFromResId());
    }

    @Test
    public void songInfoShowsTheBitRateAndFileName() {
        prefs.edit().putString("songPath", song.getPath()).commit();
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();

        Phone.tap(mixer, "Song Info");

        Dialog info = ShadowDialog.getLatestDialog();
        // "128" comes from the 128 kbit/s that Phone.song encodes, and the name is the song's file
        // name.
        assertEquals("128", ((TextView) info.findViewById(R.id.IdKbps)).getText().toString());
        assertEquals("averylongsongname.mp3", ((TextView) info.findViewById(R.id.IdSongName)).getText().toString());
    }
}
