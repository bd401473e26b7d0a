/*
 * Reads the extras "action" and "path". When action contains "play", it starts that file at once
 * and shows its name in the bottom bar. loadFiles scans the folder into listFiles and builds a new
 * LazyAdapter1 over the file names. The tap and long-press handlers index listFiles by list
 * position, so the array and the adapter are always rebuilt together. One MediaPlayer is shared by
 * every tap, the playPause button and onDestroy, which releases it.
 */
package fenvirio.djnamemixer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.support.design.widget.BottomSheetBehavior;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.FileFilter;
import java.io.IOException;

/**
 * Lists .mp3 files in DjNameMixerPlus on external storage. A tap plays a file, a long press offers to delete
 * it, and the bottom bar toggles play and pause.
 */
public class ListFiles extends Activity {
    private ListView listView;
    private File[] listFiles;
    LazyAdapter1 lazyAdapter1;
    TextView playingSongName;
    Button playPause;

    /**
     * Created with the activity and reused: each tap resets it before loading a new source, and it
     * is released only in onDestroy.
     */
    final MediaPlayer mediaPlayer = new MediaPlayer();
    BottomSheetBehavior sheetBehavior;
    LinearLayout layoutBottomSheet;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
        Toast.makeText(ListFiles.this, "Long Press For Delete Song", Toast.LENGTH_LONG).show();
        setContentView(R.layout.list_files);

        Bundle bundle = getIntent().getExtras();
        // MainActivity.listFiles passes action "dj" and no path.
        String myVal = bundle.getString("action");
        String myPath = bundle.getString("path");

        // With "dj", contains("play") is false, so myPath, which is null then, is never read. For
        // /sdcard/DjNameMixerPlus/mix.mp3, lastIndexOf("/") finds the last slash, and "mix.mp3"
        // becomes the shown name.
        if (myVal.contains("play")) {
            int startIndex = myPath.lastIndexOf("/");
            String fileName = myPath.substring(startIndex + 1);

            playingSongName = (TextView) findViewById(R.id.playingSongName);
            playingSongName.setText(fileName);
            playPause = (Button) findViewById(R.id.playPause);
            int resId = getResources().getIdentifier("@drawable/pause", null, getPackageName());
            playPause.setBackground(getResources().getDrawable(resId));
            try {
                mediaPlayer.setDataSource(myPath);
                // prepare is synchronous, so start runs only after the source has been set up.
                mediaPlayer.prepare();
                mediaPlayer.start();
            } catch (IOException e) {
                e.printStackTrace();
                // Nothing plays, so the button offers play again.
                playPause.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/play", null, getPackageName())));
            }
        }
        // loadFiles assigns listView, so it must run before the listeners below are attached.
        loadFiles();
        listView.setOnItemClickListener(
                new AdapterView.OnItemClickListener() {

                    @Override
                    public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {



                        // position indexes listFiles as last built by loadFiles, which has the
                        // same order as the adapter.
                        File myFile = listFiles[position];
                        String path = myFile.getPath();
                        String fileName = myFile.getName();


                        playingSongName = (TextView) findViewById(R.id.playingSongName);
                        playingSongName.setText(fileName);
                        playPause = (Button) findViewById(R.id.playPause);
                        int resId = getResources().getIdentifier("@drawable/pause", null, getPackageName());
                        playPause.setBackground(getResources().getDrawable(resId));

                        // reset returns the player to the idle state, which setDataSource requires
                        // when a source was already set or a track is playing.
                        mediaPlayer.reset();

                        try {
                            mediaPlayer.setDataSource(path);
                            mediaPlayer.prepare();
                            mediaPlayer.start();
                        } catch (IOException ex2) {
                            ex2.printStackTrace();
                            // Nothing plays, so the button offers play again.
                            playPause.setBackground(getResources().getDrawable(getResources().getIdentifier("@drawable/play", null, getPackageName())));
                        }



                    }

                });
        // Returning true consumes the long press, so the ordinary item click does not also fire.
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

            public boolean onItemLongClick(AdapterView<?> adapterView, View view, final int position, long id) {
                AlertDialog.Builder builder = new AlertDialog.Builder(ListFiles.this);
                builder.setMessage("Are You Sure Delete Song ?");
                builder.setTitle("Delete File");
                builder.setCancelable(true);
                builder.setPositiveButton("yes", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        // position refers to listFiles as it was at long-press time. loadFiles
                        // rebuilds both the array and the adapter afterwards, so later taps match
                        // the folder again.
                        File file = listFiles[position];
                        //delete the item
                        file.delete();
                        lazyAdapter1.notifyDataSetChanged();
                        // Rescans the folder, so a file whose delete returned false shows up
                        // again.
                        loadFiles();
                        dialog.dismiss();
                    }
                }).setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                AlertDialog alert = builder.create();
                alert.show();
                return true;
            }
        });
    }



    /**
     * Each call rebuilds listFiles, the name array and a new adapter from the folder. The order is
     * whatever File.listFiles returns, with no sorting.
     */
    private void loadFiles() {


                // The folder the mixes are written to, created if missing so that listFiles can read it.
                File home = new File(Environment.getExternalStorageDirectory(), "DjNameMixerPlus/");
                if (!home.exists()) {
                    home.mkdirs();
                }

                listFiles = home.listFiles(new FileFilter() {

                    @Override
                    public boolean accept(File pathname) {
                        String path = pathname.getPath();
                        // Matches only a lowercase ".mp3" or an all-uppercase ".MP3" ending, so
                        // "song.Mp3" is left out.
                        return (path.endsWith(".mp3") || path.endsWith(".MP3"));

                    }
                });
                // null when the folder can't be read, e.g. without the storage permission: no files.
                if (listFiles == null) {
                    listFiles = new File[0];
                }
                String[] fileNames = new String[listFiles.length];

                String[] filePaths = new String[listFiles.length];
                for (int i = 0; i < fileNames.length; i++) {
                    fileNames[i] = (listFiles[i].getName());
                    filePaths[i] = (listFiles[i].getAbsolutePath());

                }

                listView = (ListView) findViewById(R.id.idListView);
                lazyAdapter1 = new LazyAdapter1(ListFiles.this, fileNames);
                lazyAdapter1.notifyDataSetChanged();
                listView.setAdapter(lazyAdapter1);// Assign adapter to ListView


    }

    /**
     * isPlaying picks the branch: a playing track is paused and the play icon shown, otherwise
     * playback is started.
     */
    public void playPause(View view) {
        playPause = (Button) findViewById(R.id.playPause);
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            int resId = getResources().getIdentifier("@drawable/play", null, getPackageName());
            playPause.setBackground(getResources().getDrawable(resId));

        } else {
            // Resumes playback. With no track loaded nothing starts and the play icon stays.
            mediaPlayer.start();
            if (mediaPlayer.isPlaying()) {
                int resId = getResources().getIdentifier("@drawable/pause", null, getPackageName());
                playPause.setBackground(getResources().getDrawable(resId));
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops and releases the shared player after super.onDestroy. The player cannot be used
        // after release.
        mediaPlayer.stop();
        mediaPlayer.release();
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        // MainActivity finished itself when it opened this screen, so Back starts a new one and
        // closes this activity.
        Intent i = new Intent(this, fenvirio.djnamemixer.MainActivity.class);
        startActivity(i);
        finish();
    }
}
