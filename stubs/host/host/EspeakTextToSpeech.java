// Host stand-in (not app code): the phone's text-to-speech engine. Robolectric's TextToSpeech writes
// the text itself into the file; this shadow then has the host's espeak-ng (Debian's) speak the text
// in US English into that file, as a WAV recording.
package host;

import android.os.Bundle;
import android.speech.tts.TextToSpeech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.io.File;
import java.io.IOException;

@Implements(TextToSpeech.class)
public class EspeakTextToSpeech extends ShadowTextToSpeech {

    @Implementation
    @Override
    protected int synthesizeToFile(CharSequence text, Bundle params, File file, String utteranceId) throws IOException {
        int result = super.synthesizeToFile(text, params, file, utteranceId);
        try {
            Process espeak = new ProcessBuilder("espeak-ng", "-v", "en-us", "-w", file.getAbsolutePath(), text.toString())
                    .redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
            espeak.getInputStream().transferTo(java.io.OutputStream.nullOutputStream());
            return espeak.waitFor() == 0 ? result : TextToSpeech.ERROR;
        } catch (InterruptedException e) {
            return TextToSpeech.ERROR;
        }
    }
}
