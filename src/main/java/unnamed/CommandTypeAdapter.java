/*
 * RecyclerView adapter that lists CommandType names. A tap on a row passes that row's name to
 * TroubleShootTypeActivity.onCommandTypeSelected, and the activity decides what to do with it. A
 * null list shows as empty.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.TroubleShootTypeActivity;

import java.util.List;

/**
 * Command type rows; tapping one hands its name to the activity.
 */
public class CommandTypeAdapter extends RecyclerView.Adapter<CommandTypeAdapter.CommandViewHolder> {

    public TroubleShootTypeActivity activity;
    public List<CommandType> commandTypes;

    public CommandTypeAdapter(TroubleShootTypeActivity activity, List<CommandType> commandTypes) {
        this.activity = activity;
        this.commandTypes = commandTypes;
    }

    @Override
    public CommandViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the parent's context and attachToRoot false, since the RecyclerView adds
        // the row itself.
        return new CommandViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.command_type_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CommandViewHolder holder, int position) {
        // Final so the click listener keeps this row's command type even after the holder is
        // rebound.
        final CommandType commandType = commandTypes.get(position);
        holder.nameView.setText(commandType.getName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Only the name is passed; the activity gets no position or object.
                activity.onCommandTypeSelected(commandType.getName());
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows, so the adapter can be set before data arrives.
        return commandTypes == null ? 0 : commandTypes.size();
    }

    public static class CommandViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public CommandViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.command_name);
        }
    }
}
