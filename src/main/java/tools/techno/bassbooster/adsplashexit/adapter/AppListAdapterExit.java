/*
 * Binds a list of AppList entries to grid cells inflated from ad_item_app. Each bind sets the
 * cell's name text and a click listener that sends an ACTION_VIEW intent for that entry's link.
 * The list is kept as the reference passed in, and a null list shows as an empty grid.
 */
package tools.techno.bassbooster.adsplashexit.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import tools.techno.bassbooster.R;
import tools.techno.bassbooster.adsplashexit.model.AppList;

/**
 * The "more apps" grid: one cell an app with its name; a tap opens the app's store link.
 */
public class AppListAdapterExit extends RecyclerView.Adapter<AppListAdapterExit.ViewHolder> {

    private final Context context;
    private final ArrayList<AppList> appList;

    public AppListAdapterExit(Context context, ArrayList<AppList> appList) {
        this.context = context;
        this.appList = appList;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.ad_item_app, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // This is final so the click listener can capture it. Every bind replaces the listener, so
        // a recycled cell opens its new entry's link and not the old one.
        final AppList app = appList.get(position);
        holder.txtAppName.setText(app.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    // If no installed app can handle the link's URI, startActivity throws, and the
                    // catch shows a toast instead of letting the tap crash the screen.
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as 0 items, so the grid stays empty instead of failing.
        return appList == null ? 0 : appList.size();
    }

    static class ViewHolder extends RecyclerView.ViewHolder {
        final TextView txtAppName;

        ViewHolder(View itemView) {
            super(itemView);
            // The name view is looked up once per holder, not on every bind.
            txtAppName = (TextView) itemView.findViewById(R.id.txtAppName);
        }
    }
}
