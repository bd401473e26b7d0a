// Host stand-in (not app code): the device's MediaExtractor reads a file's track format; Robolectric's
// knows only tracks added by hand. This shadow adds the file's audio track (MPEG audio, its sample
// rate, channels and bit rate read with ffprobe) before Robolectric's own setDataSource, and like
// the device's it throws IOException for a file that is missing or holds no audio.
package host;

import android.media.MediaExtractor;
import android.media.MediaFormat;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaExtractor;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.IOException;
import java.util.Map;

@Implements(MediaExtractor.class)
public class ProbedMediaExtractor extends ShadowMediaExtractor {

    @Implementation
    @Override
    protected void setDataSource(String path) {
        Map<String, String> entries = Probe.audio(new File(path));
        if (entries != null) {
            MediaFormat format = MediaFormat.createAudioFormat(MediaFormat.MIMETYPE_AUDIO_MPEG,
                    Integer.parseInt(entries.get("sample_rate")), Integer.parseInt(entries.get("channels")));
            format.setInteger(MediaFormat.KEY_BIT_RATE, Integer.parseInt(entries.get("bit_rate")));
            addTrack(DataSource.toDataSource(path), format, new byte[]{0});
        } else {
            ProbedMediaExtractor.<RuntimeException>raise(new IOException("Failed to instantiate extractor."));
        }
        super.setDataSource(path);
    }

    /** Throws a checked exception that MediaExtractor.setDataSource declares and this override can't. */
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> void raise(Throwable exception) throws T {
        throw (T) exception;
    }
}
