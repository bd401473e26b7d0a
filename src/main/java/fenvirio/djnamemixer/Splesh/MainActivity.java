package fenvirio.djnamemixer.Splesh;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import fenvirio.djnamemixer.R;

/**
 * Launcher screen. Start opens the home menu, which sends back here; back here leaves the app.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splesh);
    }

    public void start(View view) {
        startActivity(new Intent(this, fenvirio.djnamemixer.MainActivity.class));
        finish();
    }
}
