/*
 * Fills numbered song rows from three parallel arrays, where index i gives one row's counter,
 * title and artist; the row count comes from the title array alone.
 */
package tools.techno.bassbooster.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import tools.techno.bassbooster.R;

public class SongList  extends ArrayAdapter {
    Context context;
    int layoutResourceId;
    String[] name_arry = null;
    String[] artist_arry = null;
    Integer[] song_count = null;

    public SongList(Context context, int layoutResourceId,String[] name_arry,Integer[] song_count,String[]artist_arry) {
        // Only name_arry is handed to ArrayAdapter, so getCount is its length, and song_count and
        // artist_arry must be at least as long or getView goes out of bounds.
        super(context, layoutResourceId, name_arry);
        this.context = context;
        this.name_arry=name_arry;
        this.layoutResourceId=layoutResourceId;
        this.song_count=song_count;
        this.artist_arry=artist_arry;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycles convertView when possible; the layout must hold R.id.counter, R.id.name and
        // R.id.artist.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView myCounterView = (TextView) convertView.findViewById(R.id.counter);
        // Appends a dot to the count, so 3 shows as "3.".
        myCounterView.setText(song_count[position]+".");
        TextView myTextView = (TextView) convertView.findViewById(R.id.name);
        myTextView.setText(name_arry[position]);
        TextView artistTextView = (TextView) convertView.findViewById(R.id.artist);
        artistTextView.setText(artist_arry[position]);


        return convertView;
    }
}
