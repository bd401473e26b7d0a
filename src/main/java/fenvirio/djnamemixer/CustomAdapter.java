/*
 * Builds ListView rows from the playlist_item layout, putting maintitle[position] in the
 * songDuration view and duration[position] in the end_padder view. The row count comes from
 * maintitle, so duration must be at least as long.
 */
package fenvirio.djnamemixer;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

class CustomAdapter extends ArrayAdapter<String> {

    private final Activity context;
    private final String[] maintitle;
    private final String[] duration;

    public CustomAdapter(Activity context, String[] maintitle, String[] duration) {
        super(context, R.layout.playlist_item, maintitle);

        this.context = context;
        this.maintitle = maintitle;
        this.duration = duration;
    }

    /**
     * Inflates a fresh row on each call without reusing the passed-in view. imageView is looked up
     * but keeps whatever the layout gives it.
     */
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);

        @SuppressLint("WrongViewCast")
        View rowView = inflater.inflate(R.layout.playlist_item, null, true);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);
        TextView durationText = (TextView) rowView.findViewById(R.id.end_padder);


        TextView txtTitle = (TextView) rowView.findViewById(R.id.songDuration);

        txtTitle.setText(maintitle[position]);
        durationText.setText(duration[position]);
        return rowView;

    }
}
