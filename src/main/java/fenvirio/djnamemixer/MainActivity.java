/*
 * Home screen that opens the mixer, the name creator, the name list or the file list, finishing
 * itself each time; the Back handler in ListFiles starts a new MainActivity. On API 23 and above
 * it requests external storage read and write at start, and again when Mixer or CreateName is
 * requested without them. An AdMob interstitial is created and loaded in onCreate, shown after
 * some navigations only when already loaded, and reloaded each time it is closed.
 */
package fenvirio.djnamemixer;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import static android.Manifest.permission.READ_EXTERNAL_STORAGE;
import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;

public class MainActivity extends Activity {
    /**
     * Holds the latest click-sound player; startMixing and listFiles each create a new one.
     */
    MediaPlayer mPlayer;
    private InterstitialAd mInterstitialAdMob;

    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to be called before setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.main);
        mInterstitialAdMob=createAdmobFullAd();
        loadAdmobAd();

        // Below API 23, permissions are granted at install, so no runtime request is made.
        if (Build.VERSION.SDK_INT >= 23) {
            if (!checkPermission()) {
                requestPermission();
            }
        }

    }
    public void startMixing(View view) {

        mPlayer = MediaPlayer.create(this, R.raw.click);
        mPlayer.start();

        if (Build.VERSION.SDK_INT < 23) {
            Intent i = new Intent(getApplicationContext(), Mixer.class);
            startActivity(i);
            showAdmobInterstitial();
            finish();
        } else {
            // Without both permissions this only asks for them and does not open Mixer; the user
            // has to tap again after granting.
            if (checkPermission()) {
                Intent i = new Intent(getApplicationContext(), Mixer.class);
                startActivity(i);
                overridePendingTransition(0, 0);
                // showAdmobInterstitial does nothing while the ad is not loaded.
                showAdmobInterstitial();
                finish();
            } else {
                requestPermission();
            }
        }


    }

    /**
     * Uses the same permission gate as startMixing, but without the click sound, the transition
     * override or the ad.
     */
    public void createName(View view) {


            if (Build.VERSION.SDK_INT < 23) {
                Intent i = new Intent(this, CreateName.class);
                startActivity(i);
                finish();
            } else {
                if (checkPermission()) {
                    Intent i = new Intent(this, CreateName.class);
                    startActivity(i);
                    finish();
                } else {
                    requestPermission();
                }
            }

    }

    public void nameList(View view) {

            // NameList opens without any permission check.
            Intent intent = new Intent(this, NameList.class);
            startActivity(intent);
            finish();


    }

    public boolean checkPermission() {
        int first = ContextCompat.checkSelfPermission(getApplicationContext(), WRITE_EXTERNAL_STORAGE);
        int second = ContextCompat.checkSelfPermission(getApplicationContext(), READ_EXTERNAL_STORAGE);
        // Both permissions must be granted; if either is denied the result is false.
        return first == PackageManager.PERMISSION_GRANTED && second == PackageManager.PERMISSION_GRANTED;
    }

    private void requestPermission() {
        // Request code 1 identifies this request in a permission-result callback.
        ActivityCompat.requestPermissions(this, new String[]{WRITE_EXTERNAL_STORAGE, READ_EXTERNAL_STORAGE},
                1);
    }

    public void listFiles(View view) {

        mPlayer = MediaPlayer.create(this, R.raw.click);
        mPlayer.start();

        Intent intent = new Intent(this, ListFiles.class);
        // "dj" does not contain "play", so ListFiles only lists the files and plays nothing at
        // start.
        intent.putExtra("action", "dj");
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivity(intent);
        finish();
        showAdmobInterstitial();
        overridePendingTransition(0, 0);

    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // Back goes to the MainActivity in the Splesh package, a different class from this one.
        Intent i = new Intent(getApplicationContext(), fenvirio.djnamemixer.Splesh.MainActivity.class);
        startActivity(i);
        finish();
    }

    private InterstitialAd createAdmobFullAd() {
        InterstitialAd fullAd = new InterstitialAd(this);
        fullAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        fullAd.setAdListener(new AdListener() {
            @Override
            public void onAdOpened() {

            }
            @Override
            public void onAdLoaded() {

            }
            @Override
            public void onAdClosed() {
                // Reloads after each close so that the next show has a fresh ad.
                loadAdmobAd();
            }
        });
        return fullAd;
    }
    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());

    }

    private void showAdmobInterstitial() {
        // The null check covers calls made before onCreate assigns the ad. An ad that is not
        // loaded is skipped without notice.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {

            mInterstitialAdMob.show();
        }
    }
}
