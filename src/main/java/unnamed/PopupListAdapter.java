/*
 * Shows three parallel string lists as rows, one entry from each list per position. The names list
 * sets the row count, so dates and prices must hold at least as many entries or binding throws
 * IndexOutOfBoundsException. One state string covers the whole adapter, so every row gets the same
 * colour.
 */
package unnamed;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;

import java.util.ArrayList;

// Packs of the customer-details popup: name, date and price per row; active packs green, inactive red.
public class PopupListAdapter extends RecyclerView.Adapter<PopupListAdapter.Holder> {
    private final Activity activity;
    /**
     * Index i of each list describes the same pack, and all three lists are held by reference.
     */
    private final ArrayList<String> names, dates, prices;
    private final String state;

    public PopupListAdapter(Activity activity, ArrayList<String> names, ArrayList<String> dates, ArrayList<String> prices, String state) {
        this.activity = activity;
        this.names = names;
        this.dates = dates;
        this.prices = prices;
        this.state = state;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.popup_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        holder.name.setText(names.get(position));
        // Only the exact, case-sensitive "Active" picks the first colour. Any other state, null
        // included, picks the second, and calling equals on the literal keeps a null state from
        // throwing.
        holder.name.setTextColor(Color.parseColor("Active".equals(state) ? "#378953" : "#ee3823"));
        holder.date.setText(dates.get(position));
        holder.price.setText(prices.get(position));
    }

    @Override
    public int getItemCount() {
        return names.size();
    }

    public static class Holder extends RecyclerView.ViewHolder {
        final TextView name, date, price;

        Holder(View view) {
            super(view);
            name = view.findViewById(R.id.popup_item_name);
            date = view.findViewById(R.id.popup_item_date);
            price = view.findViewById(R.id.popup_item_price);
        }
    }
}
