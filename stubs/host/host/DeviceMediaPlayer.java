// Host stand-in (not app code): a device's MediaPlayer throws IllegalStateException when it is given
// a second data source without reset(); Robolectric's quietly takes it and starts over. This shadow
// throws as the device does.
package host;

import android.media.MediaPlayer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.IOException;

@Implements(MediaPlayer.class)
public class DeviceMediaPlayer extends ShadowMediaPlayer {

    @Implementation
    @Override
    protected void setDataSource(String path) throws IOException {
        if (getState() != State.IDLE && getDataSource() != null) {
            throw new IllegalStateException("setDataSource() called in state " + getState());
        }
        super.setDataSource(path);
    }
}
