/*
 * Lets the user pick a song and a DJ name clip, then uses FFmpeg to lay the name clip, followed by
 * copies of a cached clip, over the song, and saves the result as an MP3. The chosen paths and the
 * repeat length pass between screens through the "namemixer" shared preferences (songPath,
 * namePath, blank) and the static Glob.name_any, not through intent data. onCreate and
 * onActivityResult read those preferences, set the labels and enable the mix button once a name
 * path exists. mixer() reads them again, builds the FFmpeg command, and runs it behind a timed
 * progress dialog. onDestroy clears namePath, so each new instance starts with mixing disabled.
 */
package fenvirio.djnamemixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.FFmpegLoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.io.File;
import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import fenvirio.djnamemixer.Subfile.Glob;

/**
 * Activity behind the mixer screen; the play, info, add and mix methods are bound as view click
 * handlers, which is why each takes a View.
 */
public class Mixer extends Activity {

    Spinner spinner;
    Button addname;
    TextView makeWithTts, name ;
    /**
     * One player for the whole activity, so playSong can tell play from pause across calls;
     * onDestroy stops and releases it.
     */
    MediaPlayer mediaPlayer = new MediaPlayer();
    private SharedPreferences.Editor edit;
    /**
     * path is the song and namePath the name clip, both full file paths from preferences; filename
     * and djname are their last path segments, used only as labels.
     */
    String namePath, filename, path, djname;
    ImageView mix;
    int val;
    Button playPause;
    ImageView mp3Image;
    private Animation rotate;
    private InterstitialAd mInterstitialAdMob;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fullscreen is set on the window before super.onCreate, so the first layout already has
        // no status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        // The ad must be created before loadAdmobAd runs, because that method calls loadAd on this
        // field.
        mInterstitialAdMob = createAdmobFullAd();
        loadAdmobAd();
        // requestWindowFeature has to come before setContentView; Android rejects it once content
        // has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.mixer);

        mix = (ImageView) findViewById(R.id.mix);
        makeWithTts = (TextView) findViewById(R.id.makeWithTts);


        // Glob.name_any is static and shared with other screens; mixer() sets it to "TTs", so
        // after one mix the label shows that text here.
        if (Glob.name_any!=null) {
            makeWithTts.setText(Glob.name_any);
        }

        playPause=(Button)findViewById(R.id.btnPlayPause);
        mp3Image = (ImageView)findViewById(R.id.mp3);
        // Mixing stays off and dimmed until a name clip path is known, either stored here or
        // returned from the name screen.
        mix.setClickable(false);
        mix.setAlpha(0.45f);


        spinner = (Spinner) findViewById(R.id.idSpinner);

        // Spinner Drop down elements
        String[] items = new String[]{"15 Seconds", "30 Seconds","45 Seconds","60 Seconds",};

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_dropdown_item, items);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);

        // Every screen reads and writes the same "namemixer" file, so values committed here are
        // visible to mixer() and to the picker screens.
        SharedPreferences sh = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
        edit = sh.edit();
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Positions 0 to 3 map to 15, 30, 45 and 60, stored as a string under "blank";
                // mixer() parses it back with Integer.valueOf. Android also reports the initial
                // selection, so "15" is written even if the user never opens the spinner.
                switch (position) {
                    case 0:
                        edit.putString("blank", 15+ "");
                        // commit writes synchronously, so the value is stored before any later
                        // mixer() call reads it.
                        edit.commit();
                        break;
                    case 1:
                        edit.putString("blank",30+ "");
                        edit.commit();
                        break;
                    case 2:
                        edit.putString("blank", 45 + "");
                        edit.commit();
                        break;
                    case 3:
                        edit.putString("blank",60 + "");
                        edit.commit();
                        break;


                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });


        textView = (TextView)findViewById(R.id.txt);
        name = (TextView) findViewById(R.id.name);

        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the song picker without waiting for a result; the new path is read from
                // preferences the next time this screen is created.
                Intent i = new Intent(getApplicationContext(), mp3List2.class);
                i.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
                i.putExtra("activity","MainActivity12");
                startActivity(i);
                overridePendingTransition(0,0);

            }


        });


        SharedPreferences sh2 = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
        path = sh2.getString("songPath", "");



        namePath= sh2.getString("namePath", "");
        // A non-empty stored name path enables mixing right away; onDestroy resets it to "", so
        // this mostly happens when another screen stored one first.
        if (!namePath.isEmpty()){
            mix.setClickable(true);
            mix.setAlpha(1f);
        }
        namePath = sh2.getString("namePath", "");
        // Keeps the text after the last "/": "/sdcard/Music/a.mp3" gives "a.mp3". With no slash,
        // lastIndexOf returns -1 and the whole string is kept; an empty path gives an empty label.
        filename = path.substring(path.lastIndexOf("/") + 1);
        djname = namePath.substring(namePath.lastIndexOf("/") + 1);
        textView.setText(Html.fromHtml("<font color=#000000>Track 1 :</font> <font color=#000000>" + filename + "</font>"));
        name.setText(djname);




    }
    /**
     * The "Track 1" label; tapping it opens the song picker.
     */
    private TextView textView;



    /**
     * Toggles playback of the stored song. Only the first call finds the player idle. Later calls
     * get IllegalStateException from setDataSource, which the catch absorbs, so the toggle acts on
     * the song already prepared. A song that can't be played is reported and the player reset.
     */
    public void playSong(View view){
        SharedPreferences sh = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
        path=sh.getString("songPath","");
        try {
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepare();
        } catch (IllegalStateException e) {

        } catch (IllegalArgumentException | IOException | SecurityException e) {
            mediaPlayer.reset();
            Toast.makeText(getApplicationContext(), "Fail : Use Another ", Toast.LENGTH_LONG).show();
            return;
        }

        if (mediaPlayer.isPlaying()) {
            // The icon is found by name at runtime; while the song is paused the play icon is
            // shown, and while it plays the pause icon is shown.
            playPause.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/play", null, getPackageName())));
            mediaPlayer.pause();

        } else {
            mediaPlayer.start();
            playPause.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/pause", null, getPackageName())));
        }
    }


    @SuppressLint("WrongConstant")
    public void songInfo(View view) {


        MediaExtractor mediaExtractor = new MediaExtractor();
        try {
            // path is the field set in onCreate, onActivityResult or playSong, not a fresh
            // preference read.
            mediaExtractor.setDataSource(path);
        } catch (IOException e) {
            e.printStackTrace();
            // No readable song, so there is no track to read.
            Toast.makeText(getApplicationContext(), "Fail : Use Another ", Toast.LENGTH_LONG).show();
            return;
        }

        // Reads only the first track, so the bit rate and sample rate shown are for track 0 of the
        // file.
        MediaFormat format = mediaExtractor.getTrackFormat(0);

        // The bit rate comes in bits per second; 320000 becomes 320.
        int kbps = format.getInteger(MediaFormat.KEY_BIT_RATE)/1000;
        int smplrate = format.getInteger(MediaFormat.KEY_SAMPLE_RATE);
        mediaExtractor.release();
        String rate=String.valueOf(kbps);
        Toast.makeText(getApplicationContext(), rate,Toast.LENGTH_SHORT).show();

        final Dialog dialog = new Dialog(Mixer.this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setCancelable(true);
        dialog.setContentView(R.layout.song_info);
        dialog.setCanceledOnTouchOutside(true);
        TextView songname = (TextView) dialog.findViewById(R.id.IdSongName);



        TextView kbpsText = (TextView) dialog.findViewById(R.id.IdKbps);
        kbpsText.setText(rate);
        songname.setText(filename);
        dialog.show();
    }




    public void addFromSdCard(View view) {
        Intent i=new Intent(Mixer.this, mp3List2.class);
        i.putExtra("activity","Mixer");
        // Request code 103 sends the result to the song branch of onActivityResult.
        startActivityForResult(i, 103);
        overridePendingTransition( 0, 0);

    }


    public void makeWithTts(View view) {


            Intent i = new Intent(Mixer.this, CreateName.class);
            i.putExtra("activity","Mixer");
            // Request code 102 sends the result to the name branch, which also updates the label
            // from Glob.name_any.
            startActivityForResult(i, 102);
            overridePendingTransition(0, 0);


    }


    @SuppressLint("WrongConstant")
    public void mixer(View view){

        showAdmobInterstitial();
        Glob.name_any="TTs";
        mp3Image = (ImageView) findViewById(R.id.mp3);
        // The record image spins while FFmpeg works; each failure path and the stop button call
        // clearAnimation.
        rotate = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.rotate);

        mp3Image.startAnimation(rotate);

        final FFmpeg fFmpeg = FFmpeg.getInstance(Mixer.this);
        try {
            // The FFmpeg binary has to be loaded before execute; a failure only stops the
            // animation and shows a message.
            fFmpeg.loadBinary(new FFmpegLoadBinaryResponseHandler() {
                @Override
                public void onStart() {

                }

                @Override
                public void onFailure() {
                    mp3Image.clearAnimation();
                    Toast.makeText(Mixer.this, "FAIL to Load", Toast.LENGTH_LONG).show();
                }

                @Override
                public void onSuccess() {
                }

                @Override
                public void onFinish() {
                }
            });

        } catch (FFmpegNotSupportedException e) {
            mp3Image.clearAnimation();
            Toast.makeText(Mixer.this, "Your Device is Not Supported", Toast.LENGTH_LONG).show();
        }


        SharedPreferences sh2 = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
        // The clip repeated after the name is a fixed file in the app's external cache folder.
        String blank=Environment.getExternalStorageDirectory()+"/Android/data/fenvirio.djnamemixer/cache/15";
        path=sh2.getString("songPath","No");
        namePath=sh2.getString("namePath","");
        // Repeat length in seconds from the spinner: 15, 30, 45 or 60.
        int val = Integer.valueOf(sh2.getString("blank",""));
        MediaPlayer songPlayer= MediaPlayer.create(Mixer.this, Uri.fromFile(new File(path)));
        // No song chosen yet, or one that can't be played: nothing to mix.
        if (songPlayer == null) {
            mp3Image.clearAnimation();
            Toast.makeText(getApplicationContext(), "Fail : Use Another ", Toast.LENGTH_LONG).show();
            return;
        }
        // The duration is in milliseconds; a value below 1 falls back to 60.
        int songDuration = songPlayer.getDuration();
        songPlayer.release();
        if(songDuration<1)
        {
            songDuration = 60;
        }
        // Song length split into val slots, then turned into whole seconds: 180000 ms with val 30
        // gives 6000 ms, so 6.
        long timeInterval = TimeUnit.MILLISECONDS.toSeconds(songDuration/val);

        String blanks;

        // Adds one copy of the cached clip for each 15 seconds: 15 gives one, 30 two, 45 three, 60
        // four. Any other value gives two. The copies are joined with "|" for FFmpeg's concat
        // input.
        blanks = (val==30?blank+"|"+blank:
                val==15?blank:
                        (val==45?blank+"|"+blank+"|"+blank:
                                (val==60?blank+"|"+blank+"|"+blank+"|"+blank:blank+"|"+blank)));


        // Zero occurs when a slot is shorter than one second, for example with the 60 ms fallback
        // divided by 30.
        if (timeInterval==0)
        timeInterval=50;
        // Every pass assigns the same string.
        for(int j=1;j<=timeInterval;j++){
            mixInput=namePath+"|"+blanks+"|";
        }

        // The concat: protocol input is the name clip followed by the repeats. A clip "/x/n.mp3"
        // with 30 seconds gives "/x/n.mp3|blank|blank", with blank being the cache path.
        mixInput=namePath+"|"+blanks;






        // The song file name becomes the output name. A name over 15 characters is cut to its
        // first 15, so "MyFavouriteSongRemix.mp3" gives "MyFavouriteSong.mp3". A shorter name is
        // kept whole, extension included, before ".mp3" is added.
        final String songFileName= path.substring(path.lastIndexOf("/")+1);
        String outputName=songFileName.length() > 15 ?songFileName.substring(0,15):songFileName;
        final String outputPath = Environment.getExternalStorageDirectory().getAbsolutePath()+"/DjNameMixerPlus/"+outputName+".mp3";

        // Input 0 is the song and input 1 the concatenated name clip and repeats. Each is doubled
        // in volume, then amix with duration=shortest ends the output at the shorter input. The
        // result is encoded with LAME as stereo, 44100 Hz, 320k, with no video, and -y overwrites
        // any existing file.
        ffmpegArgs = new String[]{"-y", "-i", path,"-i","concat:"+mixInput,"-filter_complex",
                "[0:a]volume=2.0[a0];[1:a]volume=2.0[a1];[a0][a1]amix=inputs=2:duration=shortest[a]", "-map",
                "[a]", "-c:a", "libmp3lame", "-vn", "-ac", "2", "-ar", "44100", "-ab", "320k", "-metadata",
                "album=DJ Name Mixer Android App By Example Studio", "-metadata",
                "artist=DJ Name Mixer by Example Studio", outputPath};


        final ProgressDialog progressDialog = new ProgressDialog(Mixer.this);
        progressDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The song length in milliseconds is the denominator for the percentage worked out in
        // onProgress.
        MediaPlayer mp = MediaPlayer.create(getApplicationContext(), Uri.fromFile(new File(path)));

        final int totalDuration = mp.getDuration();
        mp.release();
        progressDialog.setIndeterminate(false);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
        progressDialog.setTitle("Mixing Name...");
        progressDialog.setMessage("File Will Be Save in : "+"/storage/DJNameMixerPlus/");
        progressDialog.setCancelable(false);

        // Closing the dialog also ends the progress thread, which stops once isShowing is false;
        // killRunningProcesses stops the FFmpeg run.
        progressDialog.setButton(DialogInterface.BUTTON_NEGATIVE, "Stop Mixing", new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                dialog.dismiss();
                Toast.makeText(getApplicationContext(),"Mixing Stoped",Toast.LENGTH_LONG).show();
                mp3Image.clearAnimation();
                fFmpeg.killRunningProcesses();

            } });


        // A Handler with no arguments is bound to the calling thread, here the UI thread, so the
        // background loop changes the dialog only through messages.
        final Handler handle=new Handler()
        {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                progressDialog.incrementProgressBy(1);
            }
        };

        // Adds 1 every 200 ms, so the bar reaches 100 after about 20 seconds, independent of
        // FFmpeg's real progress. The thread ends at 100 or once the dialog is dismissed.
        new Thread(new Runnable()
        {
            @Override
            public void run() {
                try {
                    while(progressDialog.getProgress()<=progressDialog.getMax())
                    {
                        Thread.sleep(200);
                        handle.sendMessage(handle.obtainMessage());
                        if(progressDialog.getProgress()==progressDialog.getMax() || !progressDialog.isShowing())
                        {
                            progressDialog.dismiss();
                            break;
                        }
                    }
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }).start();

        progressDialog.show();
        try {
            // execute returns at once; the handler below receives FFmpeg's output lines and the
            // final result.
            fFmpeg.execute(ffmpegArgs, new FFmpegExecuteResponseHandler() {
                @SuppressLint("WrongConstant")
                @Override
                public void onSuccess(String message) {
                    mp3Image.clearAnimation();
                        Toast.makeText(getApplicationContext(),
                                "Mixing Completed \n Your File Is Save In /sdcard/DjNameMixerPlus/", Toast.LENGTH_LONG)
                                .show();

                    progressDialog.dismiss();

                    // Offers to open the saved file; "yes" starts ListFiles with action "play" and
                    // the output path.
                    final Dialog dialog = new Dialog(Mixer.this);
                    dialog.getWindow().setGravity(Gravity.BOTTOM);
                    dialog.setContentView(R.layout.custom_dialog_menu);
                    dialog.setTitle("Mixing Complete");
                    TextView txt = (TextView) dialog.findViewById(R.id.text);
                    txt.setText("Mixing Complete...!!!");
                    Button dialogButtonYes = (Button) dialog.findViewById(R.id.dialogButtonOK);
                    dialogButtonYes.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(Mixer.this, ListFiles.class);
                            intent.putExtra("action", "play");
                            intent.putExtra("path", outputPath);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    });
                    Button dialogButtonNo = (Button) dialog.findViewById(R.id.dialogButtonCancel);
                    dialogButtonNo.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                        }
                    });
                    dialog.show();

                }



                @Override
                public void onProgress(String message) {
                    final String TIME_MATCHER = "time=";
                    String format = "yyyy-MM-dd HH:mm:ss.SSS";

                    // FFmpeg progress lines hold "time=HH:mm:ss.xx" followed by " bitrate"; the
                    // text between the two is taken.
                    int startIndexOfText = message.indexOf(TIME_MATCHER);
                    int endIndexOfText = message.indexOf(" bitrate");

                    if(startIndexOfText != -1 && endIndexOfText != -1) {
                        String modifiedString = message.substring(startIndexOfText + TIME_MATCHER.length(), endIndexOfText);

                        if(modifiedString != "") {
                            //modify time output
                            SimpleDateFormat simpleDateFormat = new SimpleDateFormat(format);
                            simpleDateFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
                            try {
                                // Prefixing the epoch date and parsing in UTC turns the clock text
                                // into elapsed milliseconds: "00:00:30.00" gives 30000.
                                int timeInMilliSec = (int) simpleDateFormat.parse("1970-01-01 " + modifiedString).getTime();
                                // Percent of the song done: 30000 * 100 / 120000 gives 25. The
                                // value goes to the activity's own setProgress.
                                setProgress(timeInMilliSec * 100 / totalDuration);
                            } catch (ParseException e) {
                                //do nothing
                            }
                        }
                    }
                }
                @Override
                public void onFailure(String s) {
                    mp3Image.clearAnimation();
                    Toast
                            .makeText(getApplicationContext(),
                                    "Fail : Use Another ", Toast.LENGTH_LONG)
                            .show();
                }



                @Override
                public void onStart() {

                }

                @Override
                public void onFinish() {


                }
            });
        } catch (FFmpegCommandAlreadyRunningException e) {
            e.printStackTrace();
        }

    }

    private String[] ffmpegArgs;


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clearing namePath means the next instance of this screen starts with mixing disabled
        // until a name is chosen again.
        SharedPreferences sh = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
        SharedPreferences.Editor edit = sh.edit();
        edit.putString("namePath","");
        edit.commit();
        // stop comes before release; after release this player can no longer be used.
        mediaPlayer.stop();
        mediaPlayer.release();

    }

    private String mixInput;

    @Override
    protected void onActivityResult (int requestCode, int resultCode, Intent data){
        super.onActivityResult(requestCode, resultCode, data);
        // Both branches read the paths again from preferences instead of from data, then enable
        // mixing. Only the name branch (102) updates the label from Glob.name_any.
        switch(requestCode) {
            case (102) : {
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sh = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
                    edit = sh.edit();
                    path = sh.getString("songPath", "");
                    namePath = sh.getString("namePath", "");
                    // Same last-segment rule as in onCreate; an empty namePath gives an empty
                    // label.
                    djname= namePath.substring(namePath.lastIndexOf("/") + 1);
                    name.setText(djname);
                    makeWithTts.setText(Glob.name_any);
                    mix.setClickable(true);
                    mix.setAlpha(1f);

                }
                break;
            }

            case (103) : {
                if (resultCode == Activity.RESULT_OK) {
                    SharedPreferences sh = getSharedPreferences("namemixer", Context.MODE_PRIVATE);
                    edit = sh.edit();
                    path = sh.getString("songPath", "");
                    namePath = sh.getString("namePath", "");
                    djname= namePath.substring(namePath.lastIndexOf("/") + 1);
                    name.setText(djname);
                    mix.setClickable(true);
                    mix.setAlpha(1f);


                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity again and finishes this screen instead of only going back.
        super.onBackPressed();
        Intent i = new Intent(getApplicationContext(), MainActivity.class);
        startActivity(i);
        finish();
    }





    /**
     * Builds the full-screen ad. Closing it starts a new load, so a later showAdmobInterstitial
     * can find a loaded ad.
     */
    private InterstitialAd createAdmobFullAd() {

        InterstitialAd interstitialAd = new InterstitialAd(getApplicationContext());
        interstitialAd.setAdUnitId(getString(R.string.interstitial_full_screen));
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {

            }

            @Override
            public void onAdClosed() {
                loadAdmobAd();
            }

            @Override
            public void onAdOpened() {
            }

        });

        return interstitialAd;

    }

    private void loadAdmobAd() {
        mInterstitialAdMob.loadAd(new AdRequest.Builder().build());
    }

    private void showAdmobInterstitial() {

        // If no ad has finished loading, nothing is shown and mixing goes on without one.
        if (mInterstitialAdMob != null && mInterstitialAdMob.isLoaded()) {
            mInterstitialAdMob.show();
        }

    }



}
