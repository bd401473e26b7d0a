/*
 * Robolectric tests for CreateName, the screen that speaks a typed name with text-to-speech. They
 * check the pitch and speed labels, and that Mixer's TTS button leads to a saved clip:
 * "namelow.mp3" right after add and a louder 48 kHz "name.mp3" after continue. They also check
 * that continue waits while the engine is still speaking, and that a broken clip gives a failure
 * toast and keeps the screen open. Files are written to Robolectric's external storage, and ffmpeg
 * on the host measures the audio.
 */
package fenvirio.djnamemixer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.speech.tts.TextToSpeech;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.Map;

import fenvirio.djnamemixer.Subfile.Glob;
import host.EspeakTextToSpeech;
import host.Probe;

/**
 * Runs on Robolectric, so the activities, dialogs and toasts are shadows inside the JVM.
 */
@RunWith(RobolectricTestRunner.class)
public class CreateNameTest {

    /** Opens CreateName as Mixer's "make with TTS" does, types the name and presses add. */
    private static CreateName addName(Intent intent, String name) {
        // setup runs create, start and resume, so the views and the speech engine exist before the
        // next line.
        CreateName screen = Robolectric.buildActivity(CreateName.class, intent).setup().get();
        // Calls the screen's init listener with SUCCESS, as a ready engine would, so the later add
        // does not run against an engine that is not ready.
        shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getOnInitListener().onInit(TextToSpeech.SUCCESS);
        ((EditText) screen.findViewById(R.id.textInput)).setText(name);
        Phone.tap(screen, "Add To Mixer");
        return screen;
    }

    /**
     * Add opens a dialog with the message "Validated". Its negative button is the one that goes on
     * to the conversion.
     */
    private static void pressContinue() {
        AlertDialog validated = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Validated", shadowOf(validated).getMessage());
        validated.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
    }

    @Test
    public void spinnersShowThePickedPitchAndSpeed() {
        CreateName screen = Robolectric.buildActivity(CreateName.class).setup().get();

        ((Spinner) screen.findViewById(R.id.idPitchSpinner)).setSelection(4);
        ((Spinner) screen.findViewById(R.id.idSpeedSpinner)).setSelection(0);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("3", ((TextView) screen.findViewById(R.id.idPitchText)).getText().toString());
        assertEquals("0.25", ((TextView) screen.findViewById(R.id.idSpeedText)).getText().toString());
    }

    @Test
    public void nameMadeWithTtsIsSavedLouderAndGivenToMixer() throws Exception {
        Mixer mixer = Robolectric.buildActivity(Mixer.class).setup().get();
        // Mixer starts CreateName for a result, so the intent has to be read from the for-result
        // queue.
        mixer.findViewById(R.id.makeWithTts).performClick();
        Intent opened = shadowOf(mixer).getNextStartedActivityForResult().intent;
        assertEquals(CreateName.class.getName(), opened.getComponent().getClassName());

        CreateName screen = addName(opened, "Alex");

        // The typed text ends up in the shared static field.
        assertEquals("Alex", Glob.name_any);
        File spoken = Phone.storage("DjNameMixerSong/MyNames/namelow.mp3");
        File name = Phone.storage("DjNameMixerSong/MyNames/name.mp3");
        // The spoken clip already exists right after add, before continue, and it holds more than
        // 200 ms of audio.
        assertTrue(Probe.durationMs(Probe.audio(spoken)) > 200);
        // namePath already points at the louder file even though that file is only produced after
        // continue.
        assertEquals(name.getPath(), screen.getSharedPreferences("namemixer", 0).getString("namePath", null));

        pressContinue();
        // The conversion runs off the main thread, so the test idles the looper until the screen
        // finishes.
        Phone.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Map<String, String> louder = Probe.audio(name);
        assertEquals("48000", louder.get("sample_rate"));
        // Within 0.3, the louder clip's mean sample level must be 2.3 to 2.9 times the spoken one.
        assertEquals(2.6, loudness(name) / loudness(spoken), 0.3);

        // Hands Mixer the same result that CreateName set. Mixer then shows the clip's file name,
        // puts the typed name on its TTS button and enables mix.
        shadowOf(mixer).receiveResult(opened, Activity.RESULT_OK, null);
        assertEquals("name.mp3", ((TextView) mixer.findViewById(R.id.name)).getText().toString());
        assertEquals("Alex", ((TextView) mixer.findViewById(R.id.makeWithTts)).getText().toString());
        assertTrue(mixer.findViewById(R.id.mix).isClickable());
    }

    /** An engine still busy with the name at the first look, as a slower phone's is. */
    @Implements(TextToSpeech.class)
    public static class StillSpeaking extends EspeakTextToSpeech {
        /**
         * Starts true so the first check reports speaking.
         */
        private boolean busy = true;

        @Implementation
        protected boolean isSpeaking() {
            // Reports true once and false on every later call, so continue sees a busy engine on
            // its first look only.
            boolean speaking = busy;
            busy = false;
            return speaking;
        }
    }

    @Test
    @Config(shadows = StillSpeaking.class)
    public void continueWaitsForTheEngineToFinishTheName() throws Exception {
        CreateName screen = addName(new Intent(), "Alex");

        pressContinue();
        // Runs main-looper tasks delayed by up to one second, so a later check of isSpeaking can
        // see false.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Phone.waitFor(screen::isFinishing);

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
    }

    @Test
    public void failedConversionSaysSoAndStays() throws Exception {
        CreateName screen = addName(new Intent(), "Alex");
        // Replaces the spoken clip with plain text after add and before continue, so the
        // conversion has no audio to read.
        try (FileOutputStream spoiled = new FileOutputStream(Phone.storage("DjNameMixerSong/MyNames/namelow.mp3"))) {
            spoiled.write("no audio".getBytes());
        }

        pressContinue();
        Phone.waitFor(() -> "Fail : Use Another".equals(ShadowToast.getTextOfLatestToast()));

        // After the failure the screen does not finish, so the user can try again.
        assertFalse(screen.isFinishing());
    }

    /** The mean absolute sample value of the file's audio, read with ffmpeg. */
    private static double loudness(File audio) throws Exception {
        // Decodes to mono, 8 kHz, signed 16-bit little-endian PCM on standard output. Resampling
        // both files the same way makes their levels comparable.
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-i", audio.getPath(), "-ac", "1", "-ar", "8000",
                "-f", "s16le", "-").start();
        byte[] pcm = ffmpeg.getInputStream().readAllBytes();
        // Reading all output before waiting matters: if the test waited first, ffmpeg could block
        // on a full pipe.
        ffmpeg.waitFor();
        double sum = 0;
        // The bound skips an odd trailing byte. "& 0xff" keeps the low byte unsigned, and the high
        // byte carries the sign. For example, bytes 0x00, 0x80 give 0x8000, which is -32768 as a
        // short, so 32768 is added.
        for (int i = 0; i + 1 < pcm.length; i += 2) {
            sum += Math.abs((short) ((pcm[i] & 0xff) | (pcm[i + 1] << 8)));
        }
        // Divides by the number of samples; output with no samples gives 0/0, which is NaN.
        return sum / (pcm.length / 2);
    }
}
