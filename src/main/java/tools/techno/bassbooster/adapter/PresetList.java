/*
 * Adapts a list of preset names to rows of one layout. The closed view and the drop-down rows go
 * through one shared builder, so they look alike. The first entry is drawn white and every other
 * entry in a single parsed colour.
 */
package tools.techno.bassbooster.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import tools.techno.bassbooster.R;

public class PresetList extends ArrayAdapter {
    Context context;
    int layoutResourceId;
    ArrayList name_arrys = null;

    public PresetList(Context context, int layoutResourceId,ArrayList name_arrys) {
        super(context, layoutResourceId, name_arrys);
        this.context = context;
        this.name_arrys=name_arrys;
        this.layoutResourceId=layoutResourceId;
    }
    /**
     * Reuses convertView when given, else inflates layoutResourceId, which must contain
     * R.id.preset_name. Each element is cast to CharSequence, so a list holding other types fails
     * here.
     */
    public View getCustomView( int position, View convertView, ViewGroup parent)
    {

        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) getContext()
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            convertView = inflater.inflate(layoutResourceId, parent, false);
        }

        TextView myTextView = (TextView) convertView.findViewById(R.id.preset_name);
        // Both branches show the element at position; only the text colour differs.
        if(position==0) {
            myTextView.setText((CharSequence)name_arrys.get(0));
            myTextView.setTextColor(Color.WHITE);
        }
        else {
            myTextView.setText((CharSequence)name_arrys.get(position));
            myTextView.setTextColor(Color.parseColor("#e99319"));
        }

        return convertView;
    }

    @Override
    public View getDropDownView(int position, View convertView,
                                ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        return getCustomView(position, convertView, parent);
    }

}
