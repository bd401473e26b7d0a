// Host stand-in (not app code): the Application Robolectric runs the app in (robolectric.properties),
// giving the phone's media parts that Robolectric leaves empty: MediaPlayer's media info worked out
// from the real files with ffprobe, and MediaStore's audio table filled by MediaScannerProvider.
package host;

import android.app.Application;
import android.net.Uri;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Map;

public class HostApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        ShadowMediaPlayer.setMediaInfoProvider(this::mediaInfo);
        Robolectric.setupContentProvider(MediaScannerProvider.class, "media");
    }

    private ShadowMediaPlayer.MediaInfo mediaInfo(DataSource source) {
        Map<String, String> entries = Probe.audio(file(source));
        return entries == null ? null : new ShadowMediaPlayer.MediaInfo(Probe.durationMs(entries), 0);
    }

    /** The file behind a data source: a path, a file:// URI or an android.resource:// raw resource. */
    private File file(DataSource source) {
        try {
            Field field = DataSource.class.getDeclaredField("dataSource");
            field.setAccessible(true);
            String name = (String) field.get(source);
            Uri uri = Uri.parse(name);
            if ("file".equals(uri.getScheme())) {
                return new File(uri.getPath());
            }
            if ("android.resource".equals(uri.getScheme())) {
                File copy = Files.createTempFile("raw", null).toFile();
                try (InputStream in = getResources().openRawResource(Integer.parseInt(uri.getLastPathSegment()));
                     FileOutputStream out = new FileOutputStream(copy)) {
                    in.transferTo(out);
                }
                copy.deleteOnExit();
                return copy;
            }
            return new File(name);
        } catch (ReflectiveOperationException | IOException e) {
            throw new IllegalStateException(e);
        }
    }
}
