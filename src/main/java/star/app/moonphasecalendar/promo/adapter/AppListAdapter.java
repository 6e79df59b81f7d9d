/*
 * Binds a list of AppItem objects to grid cells: each cell shows the item's name and an icon that
 * Glide fetches from its URL, and a tap opens the item's link with an ACTION_VIEW intent. The
 * adapter reads the list it was given until updateApps swaps in another and redraws.
 */
package star.app.moonphasecalendar.promo.adapter;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import star.app.moonphasecalendar.R;
import star.app.moonphasecalendar.promo.model.AppItem;

/**
 * Grid cells of promoted apps: icon and name; a tap opens the app's store link.
 */
public class AppListAdapter extends RecyclerView.Adapter<AppListAdapter.AppHolder> {
    private final Context context;
    /**
     * Not final because updateApps replaces it.
     */
    private ArrayList<AppItem> apps;

    public AppListAdapter(Context context, ArrayList<AppItem> apps) {
        this.context = context;
        this.apps = apps;
    }

    public void updateApps(ArrayList<AppItem> apps) {
        this.apps = apps;
        // Rebinds every cell, since no single changed position is known.
        notifyDataSetChanged();
    }

    @Override
    public AppHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the cell itself; the parent is still
        // passed so the item layout's layout params apply.
        return new AppHolder(LayoutInflater.from(context).inflate(R.layout.ad_item_app, parent, false));
    }

    @Override
    public void onBindViewHolder(AppHolder holder, int position) {
        final AppItem app = apps.get(position);
        holder.name.setText(app.getName());
        Glide.with(context).load(app.getIconUrl()).into(holder.icon);
        // Set again on every bind because holders are reused for other positions, and each
        // listener must capture the app now at this position.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                try {
                    context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(app.getLink())));
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(context, "You don't have Google Play installed", Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return apps.size();
    }

    /**
     * Looks up the two child views once per inflated cell, so binds do not search the view tree
     * again.
     */
    static class AppHolder extends RecyclerView.ViewHolder {
        final ImageView icon;
        final TextView name;

        AppHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.iv_app_icon);
            name = itemView.findViewById(R.id.tv_app_name);
        }
    }
}
