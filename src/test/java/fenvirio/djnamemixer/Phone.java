package fenvirio.djnamemixer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.util.function.BooleanSupplier;

/** What a user has and does on the phone: files on its storage, taps on labels, waiting for work. */
final class Phone {

    private Phone() {
    }

    static File storage(String relativePath) {
        return new File(Environment.getExternalStorageDirectory(), relativePath);
    }

    /** A real MP3 song: a tone of the given length at 44.1 kHz and 128 kbit/s. */
    static File song(String relativePath, int seconds) throws IOException, InterruptedException {
        File file = storage(relativePath);
        file.getParentFile().mkdirs();
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=" + seconds, "-ar", "44100", "-b:a", "128k", "-f", "mp3", file.getPath())
                .inheritIO().start();
        assertTrue(ffmpeg.waitFor() == 0);
        return file;
    }

    /** Taps the view showing this text, as a user taps a button or a label. */
    static void tap(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertTrue("no view shows " + text, view != null && view.performClick());
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Lets the main thread run what background work posts to it until the condition holds. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue("timed out", condition.getAsBoolean());
    }
}
