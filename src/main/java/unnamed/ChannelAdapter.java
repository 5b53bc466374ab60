/*
 * RecyclerView adapter that fills one grid cell per Channel with its name. It does nothing on a
 * tap and keeps no state beyond the list and the context used to inflate cells.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;

import java.util.List;

/**
 * Grid cells with the names of the channels in the chosen bouquet.
 */
public class ChannelAdapter extends RecyclerView.Adapter<ChannelAdapter.ViewHolder> {

    public Context context;
    public List<Channel> channels;

    public ChannelAdapter(Context context, List<Channel> channels) {
        this.context = context;
        this.channels = channels;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.channel_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Only the name is shown; a null name gives an empty cell.
        holder.name.setText(channels.get(position).getName());
    }

    @Override
    public int getItemCount() {
        // The list must not be null; there is no guard as in the command and day-book adapters.
        return channels.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.channel_name);
        }
    }
}
