/*
 * Turns typed text into a louder MP3 for the mixer. onCreate creates the DjNameMixerSong/MyNames
 * folder, starts the text-to-speech engine and fills the pitch and speed spinners, and the engine
 * callback enables btnSubmit only when US English is accepted. addToMixer synthesizes the text to
 * MyNames/namelow.mp3 and records the future path of MyNames/name.mp3 in the "namemixer"
 * preferences. It then opens a dialog whose Continue button waits until the engine is idle and has
 * FFmpeg re-encode namelow.mp3 into name.mp3, finishing with RESULT_OK. The tts field is shared by
 * the init callback, addToMixer, the dialog handler and onDestroy.
 */
package fenvirio.djnamemixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.speech.tts.TextToSpeech;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.github.hiteshsondhi88.libffmpeg.FFmpeg;
import com.github.hiteshsondhi88.libffmpeg.FFmpegExecuteResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.LoadBinaryResponseHandler;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegCommandAlreadyRunningException;
import com.github.hiteshsondhi88.libffmpeg.exceptions.FFmpegNotSupportedException;

import java.io.File;
import java.util.HashMap;
import java.util.Locale;

import fenvirio.djnamemixer.Subfile.Glob;

public class CreateName extends Activity implements TextToSpeech.OnInitListener {

    /**
     * The spinner choices are only mirrored into txtPitch and txtSpeed; nothing here passes them
     * to the speech engine or to FFmpeg.
     */
    Spinner pitchSpinner, speedSpinner;
    TextView txtPitch, txtSpeed;
    /**
     * Obtained in addToMixer before the dialog that runs the command is shown.
     */
    FFmpeg ffmpeg;
    private TextToSpeech tts;
    private Button btnSubmit;
    private EditText inputText;
    @Override
    @SuppressLint("ResourceType")
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.createname);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);


        // The parent folder is created first, then MyNames. addToMixer writes namelow.mp3 into
        // MyNames, so the folder has to exist before synthesis. mkdirs returns false rather than
        // throwing when it cannot create the folder.
        String fileName = Environment.getExternalStorageDirectory().toString();
        File directory = new File(fileName + File.separator + "DjNameMixerSong/");
        if (!directory.exists()) {
            directory.mkdirs();
        }

        fileName = Environment.getExternalStorageDirectory().toString();
        directory = new File(fileName + File.separator + "DjNameMixerSong/MyNames/");
        if (!directory.exists()) {
            directory.mkdirs();
        }
        txtPitch = (TextView) findViewById(R.id.idPitchText);
        txtSpeed = (TextView) findViewById(R.id.idSpeedText);
        // The engine starts asynchronously, so this callback runs after the rest of onCreate has
        // finished.
        tts = new TextToSpeech(getApplicationContext(), new TextToSpeech.OnInitListener() {


            // called once the Text to Speech engine has been initialized
            @Override
            public void onInit(int status) {
                // check if successful
                if (status == TextToSpeech.SUCCESS) {
                    // Only LANG_MISSING_DATA and LANG_NOT_SUPPORTED are treated as failures. Any
                    // other result, such as an available language or country variant, enables
                    // btnSubmit.
                    int result = tts.setLanguage(java.util.Locale.US);
                    // if result not valid
                    if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED)
                    {
                        Toast.makeText(getApplicationContext(), "Language not supported!", Toast.LENGTH_SHORT).show();
                    } else {
                        btnSubmit.setEnabled(true);
                    }
                } else {
                    Toast.makeText(getApplicationContext(), "Initilization failed!", Toast.LENGTH_SHORT).show();
                }
            }
        });
        btnSubmit = (Button) findViewById(R.id.listen);
        inputText = (EditText) findViewById(R.id.textInput);
        btnSubmit.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
            }

        });
        pitchSpinner = (Spinner) findViewById(R.id.idPitchSpinner);
        speedSpinner = (Spinner) findViewById(R.id.idSpeedSpinner);
        // Index 2 is "1", so pitch starts at "1".
        String[] pt = new String[]{"0.25", "0.5", "1", "2", "3", "4"};
        ArrayAdapter<String> adapterp = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, pt);
        pitchSpinner.setAdapter(adapterp);
        pitchSpinner.setSelection(2);

        pitchSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {
                // Shows the chosen entry's text, e.g. "0.5" for pos 1.
                txtPitch.setText(parent.getItemAtPosition(pos).toString());
            }

            public void onNothingSelected(AdapterView<?> parent) {
                // Do nothing.
            }
        });
        String[] st = new String[]{"0.25", "0.5", "1", "2", "3", "4"};
        ArrayAdapter<String> adapters = new ArrayAdapter<String>(getApplicationContext(),
                android.R.layout.simple_spinner_dropdown_item, st);
        // getPosition("1") returns 2 for this array, the same start index the pitch spinner uses.
        int spinnerPosition = adapters.getPosition("1");
        speedSpinner.setAdapter(adapters);
        speedSpinner.setSelection(spinnerPosition);
        speedSpinner.setOnItemSelectedListener(new
                                                       AdapterView.OnItemSelectedListener() {
                                                           @Override
                                                           public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

                                                               txtSpeed.setText(parent.getItemAtPosition(pos).toString());
                                                           }

                                                           public void onNothingSelected(AdapterView<?> parent) {
                                                               // Do nothing.
                                                           }
                                                       });
    }
  public void addToMixer(View view) {
        // The text is kept both locally and in the shared Glob.name_any. No check for empty text
        // is made here.
        String name = Glob.name_any = inputText.getText().toString();

      // Only FFmpegNotSupportedException is handled. The load handler adds no behaviour of its
      // own, and the command run from the dialog needs the binary loaded.
      ffmpeg = FFmpeg.getInstance(this);
        try {
            ffmpeg.loadBinary(new LoadBinaryResponseHandler() {

            });
        } catch (FFmpegNotSupportedException e) {
            // Handle if FFmpeg is not supported by device
            Toast.makeText(getApplicationContext(), "Your Device is Not Supported", Toast.LENGTH_LONG).show();
        }
        HashMap<String, String> params = new HashMap();

        String path = Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames";

        String pathName = path + "/namelow.mp3";

        // The utterance id is the typed name itself. synthesizeToFile returns before the file is
        // written, which is why the Continue handler polls isSpeaking.
        params.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, name);
        tts.synthesizeToFile(name, params, pathName);

        // Stores the path where name.mp3 will be, before FFmpeg has created it. commit writes
        // synchronously, so "namePath" can be read as soon as this returns.
        SharedPreferences.Editor editor = getSharedPreferences("namemixer", MODE_PRIVATE).edit();
        File destination = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames/name.mp3");
        editor.putString("namePath", destination.toString());
        editor.commit();
        overridePendingTransition(0, 0);
        // Continue is attached as the negative button. Because the dialog is cancelable,
        // cancelling it skips the conversion, and name.mp3 is then not produced.
        AlertDialog.Builder builder1 = new AlertDialog.Builder(this);
        builder1.setMessage("Validated");
        builder1.setCancelable(true);

        builder1.setNegativeButton(
                "Continue",
                new DialogInterface.OnClickListener() {
                    public void onClick(final DialogInterface dialog, final int id) {
                        // Conversion runs only when the engine reports it is idle, as namelow.mp3 is
                        // complete only then. Otherwise it is tried again 200 ms later.
                        if (!tts.isSpeaking()) {
                            // -y overwrites an earlier name.mp3. volume=2.6 multiplies the
                            // amplitude by 2.6, about +8.3 dB. The output is MP3 through
                            // libmp3lame at 48000 Hz and 128 kbit/s.
                            String[] cmd = {
                                    "-y",
                                    "-i",
                                    Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames/namelow.mp3",
                                    "-af",
                                    "volume=2.6",
                                    "-acodec",
                                    "libmp3lame",
                                    "-ar",
                                    "48000",
                                    "-ab",
                                    "128k",
                                    Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames/name.mp3"
                            };

                            try {
                                ffmpeg.execute(cmd, new FFmpegExecuteResponseHandler() {

                                    @Override
                                    public void onSuccess(String s) {
                                        // Reports RESULT_OK to a caller that started this activity
                                        // for a result, then closes it.
                                        setResult(RESULT_OK);
                                        finish();
                                    }

                                    @Override
                                    public void onProgress(String s) {
                                    }

                                    @Override
                                    public void onFailure(String s) {
                                        // The activity stays open on failure, so the user can
                                        // enter different text.
                                        Toast.makeText(getApplicationContext(), "Fail : Use Another", Toast.LENGTH_LONG).show();
                                    }

                                    @Override
                                    public void onStart() {
                                    }

                                    @Override
                                    public void onFinish() {
                                    }
                                });
                            } catch (FFmpegCommandAlreadyRunningException e) {
                                // When a command is already running, the exception is only logged
                                // and no retry is scheduled.
                                e.printStackTrace();
                            }

                        } else {
                            // this is the dialog listener itself, so the delayed run re-enters
                            // this onClick with the same dialog and id. It repeats every 200 ms
                            // until the engine stops speaking.
                            final DialogInterface.OnClickListener continued = this;
                            new Handler().postDelayed(new Runnable() {
                                public void run() {
                                    continued.onClick(dialog, id);
                                }
                            }, 200);
                        }
                        // Runs in both branches, so the dialog closes at once. A pending retry
                        // still holds the dialog reference and calls dismiss again.
                        dialog.dismiss();
                    }
                });

        AlertDialog alertDialog1 = builder1.create();
        alertDialog1.show();
    }

    /**
     * Applies the same checks as the anonymous listener in onCreate, using the activity as the
     * Toast context.
     */
    @Override
    public void onInit(int status) {

        //check for successful instantiation
        if (status == TextToSpeech.SUCCESS) {
            int result = tts.setLanguage(Locale.US);
            // if result not valid
            if (result == TextToSpeech.LANG_MISSING_DATA || result == TextToSpeech.LANG_NOT_SUPPORTED) {
                Toast.makeText(this, "Language not supported!", Toast.LENGTH_SHORT).show();
            } else {
                btnSubmit.setEnabled(true);
            }
        } else {
            Toast.makeText(this, "Initilization failed!", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Don't forget to shutdown tts!
        if (tts != null) {
            // stop halts any speech or synthesis in progress before shutdown releases the engine.
            // The field itself stays non-null.
            tts.stop();
            tts.shutdown();
        }
        super.onDestroy();
    }

    /**
     * Returns false when there is no active network, which getActiveNetworkInfo reports as null,
     * or when that network is neither connected nor connecting.
     */
    public boolean isOnline() {
        ConnectivityManager cm =
                (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = cm.getActiveNetworkInfo();
        if (netInfo != null && netInfo.isConnectedOrConnecting()) {
            return true;
        }
        return false;
    }

}
