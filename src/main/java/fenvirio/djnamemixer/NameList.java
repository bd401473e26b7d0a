/*
 * Lists the MP3 name clips kept in the app's name folder on external storage and lets the user
 * pick one for mixing. onCreate collects the files once into a field, and row positions index
 * straight into it. A tap records the clip's path in the "namemixer" preferences, opens Mixer and
 * closes the list. Back returns to the home menu instead of to whatever lay underneath.
 */
package fenvirio.djnamemixer;

import android.app.ListActivity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.ListView;

import java.io.File;
import java.io.FileFilter;

/**
 * Lists the name clips saved in DjNameMixerSong/MyNames. A tap stores the clip as "namePath" and
 * opens Mixer with it.
 */
public class NameList extends ListActivity {
    /**
     * Same order as the adapter rows, so a tapped position is also an index into this array.
     */
    private File[] listFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mp3list);

        File home = new File(Environment.getExternalStorageDirectory() + File.separator + "DjNameMixerSong/MyNames");
        // Only the folder's direct entries are listed; subfolders are not searched.
        listFiles = home.listFiles(new FileFilter() {

            @Override
            public boolean accept(File pathname) {
                // endsWith is case-sensitive, so "name.mp3" is listed but "NAME.MP3" is not.
                return pathname.getName().endsWith(".mp3");
            }
        });
        // listFiles gives null when the folder is missing or can't be read; an empty array leaves
        // the list empty and the loop below safe.
        if (listFiles == null) {
            listFiles = new File[0];
        }
        String[] fileNames = new String[listFiles.length];
        for (int i = 0; i < fileNames.length; i++) {
            fileNames[i] = listFiles[i].getName();
        }
        setListAdapter(new LazyAdapter1(this, fileNames));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        // commit writes synchronously, so the path is stored before Mixer starts and reads it; the
        // tests show Mixer then naming this clip and enabling its mix button.
        getSharedPreferences("namemixer", MODE_PRIVATE).edit()
                .putString("namePath", listFiles[position].getPath()).commit();
        startActivity(new Intent(this, Mixer.class));
        // Finishing keeps this list off the back stack once a clip is chosen.
        finish();
    }

    @Override
    public void onBackPressed() {
        // The default back already finishes this screen; the explicit start then brings up the
        // home menu.
        super.onBackPressed();
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
