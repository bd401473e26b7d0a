/*
 * Fills list rows for song entries from two parallel arrays. maintitle is handed to the base
 * adapter and sets the row count, while each row's text comes from subtitle at the same position,
 * so subtitle must be at least as long. Every call inflates a new row and ignores the recycled
 * view.
 */
package fenvirio.djnamemixer;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

public class Mp3ListAdapter extends ArrayAdapter<String> {

    private final Context context;
    private final String[] maintitle;
    private final String[] subtitle;

    public Mp3ListAdapter(Context context, String[] maintitle, String[] subtitle){
        super(context,R.layout.mp3list_item,maintitle);


        this.context = context;
        this.maintitle = maintitle;
        this.subtitle = subtitle;
    }
    @Override
    public View getView(int position, View view, ViewGroup parent) {
        LayoutInflater inflater = LayoutInflater.from(context);
        // A new row is inflated on each call, even when a reusable view is passed in.
        View rowView = inflater.inflate(R.layout.mp3list_item, null, true);

        ImageView imageView = (ImageView) rowView.findViewById(R.id.icon);

        TextView subtitleText = (TextView) rowView.findViewById(R.id.itemTitle);

        // Shows subtitle, not maintitle, for this position.
        subtitleText.setText(subtitle[position]);

        return rowView;

    }

}
