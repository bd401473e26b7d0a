/*
 * Checks the app's screen flow under Robolectric: the launch intent opens Splesh.MainActivity,
 * whose "Start" tap starts the home MainActivity, and back from the home screen starts
 * Splesh.MainActivity again. With both storage permissions granted, each of the home screen's four
 * buttons starts its own screen and finishes the home screen. Without them, the home screen asks
 * for write and read storage when it is created and again on each tap, and stays open. Each check
 * builds a new activity with setup(), then reads the intents it started and its permission
 * requests from its shadow.
 */
package fenvirio.djnamemixer;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Test
    public void launcherOpensTheHomeMenu() {
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("fenvirio.djnamemixer");
        // The manifest's MAIN/LAUNCHER entry must resolve to Splesh.MainActivity, and the activity
        // is then built with that same intent.
        assertEquals(fenvirio.djnamemixer.Splesh.MainActivity.class.getName(), launch.getComponent().getClassName());
        Activity splash = Robolectric.buildActivity(fenvirio.djnamemixer.Splesh.MainActivity.class, launch).setup().get();

        Phone.tap(splash, "Start");

        // getNextStartedActivity takes the oldest unread started intent off the shadow's queue, so
        // this is the first activity the tap started.
        assertEquals(MainActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeMenuOpensEachScreenWithThePermissionsGranted() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE);
        // Each pair is a button label and the class name expected under fenvirio.djnamemixer, e.g.
        // "My Files" to fenvirio.djnamemixer.ListFiles.
        String[][] buttons = {{"Start Mixing", "Mixer"}, {"Create Name", "CreateName"}, {"Name List", "NameList"},
                {"My Files", "ListFiles"}};
        for (String[] button : buttons) {
            // A new home screen for each button, because every tap is expected to finish the one
            // it was made on.
            MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
            assertNull(shadowOf(home).getLastRequestedPermission());

            Phone.tap(home, button[0]);

            Intent opened = shadowOf(home).getNextStartedActivity();
            assertEquals("fenvirio.djnamemixer." + button[1], opened.getComponent().getClassName());
            assertTrue(home.isFinishing());
            // Only the ListFiles screen is checked for an extra: "action" must be "dj".
            if (button[1].equals("ListFiles")) {
                assertEquals("dj", opened.getStringExtra("action"));
            }
        }
    }

    @Test
    public void homeMenuAsksForStorageWithoutThePermissions() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        String[] storage = {WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE};
        // With nothing granted, setup() alone sends the request, write before read.
        assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);

        // The request also shows up as a started intent. Taking it off the queue here lets the
        // read after each tap see only what that tap started.
        Intent prompt = shadowOf(home).getNextStartedActivity();
        for (String button : new String[]{"Start Mixing", "Create Name"}) {
            // The user turns down the pending prompt before tapping.
            shadowOf(home).receiveResult(prompt, Activity.RESULT_CANCELED, new Intent());
            Phone.tap(home, button);

            // This request becomes the prompt that is turned down at the start of the next pass.
            prompt = shadowOf(home).getNextStartedActivity();
            assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, prompt.getAction());
            // Without the permissions, the tap only prompts and does not finish the home screen.
            assertFalse(home.isFinishing());
            assertArrayEquals(storage, shadowOf(home).getLastRequestedPermission().requestedPermissions);
        }
    }

    @Test
    public void backFromTheHomeMenuOpensTheLauncherScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();

        // onBackPressed is called directly, not through a key event.
        home.onBackPressed();

        assertEquals(fenvirio.djnamemixer.Splesh.MainActivity.class.getName(),
                shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
