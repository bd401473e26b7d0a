// Host stand-in helper (not app code): reads what a device's media framework would report about an
// audio file (duration, bit rate, sample rate, channels, tags) from the real file with the host's
// ffprobe (Debian's).
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;

public final class Probe {

    private Probe() {
    }

    /** The file's entries as "duration", "bit_rate", "sample_rate", "channels", "TAG:title"..., or null when it is no audio. */
    public static Map<String, String> audio(File file) {
        if (!file.isFile()) {
            return null;
        }
        Map<String, String> entries = new HashMap<String, String>();
        try {
            Process process = new ProcessBuilder("ffprobe", "-v", "error", "-select_streams", "a:0",
                    "-show_entries", "format=duration,bit_rate:format_tags=title,artist,album:stream=sample_rate,channels",
                    "-of", "default=noprint_wrappers=1", file.getAbsolutePath())
                    .redirectErrorStream(true).redirectInput(new File("/dev/null")).start();
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    int equals = line.indexOf('=');
                    if (equals > 0) {
                        entries.put(line.substring(0, equals), line.substring(equals + 1));
                    }
                }
            }
            if (process.waitFor() != 0 || !entries.containsKey("sample_rate")) {
                return null;
            }
        } catch (IOException | InterruptedException e) {
            return null;
        }
        return entries;
    }

    /** The duration in whole milliseconds. */
    public static int durationMs(Map<String, String> entries) {
        return (int) Math.round(Double.parseDouble(entries.get("duration")) * 1000);
    }
}
