/*
 * Binds a list of TransactionResponse.Transaction rows into a RecyclerView, reusing
 * PopupListAdapter's Holder and the popup_list_item layout. Each row puts the details in the name
 * view, the date as given, and the amount behind the Rss string.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;

import java.util.List;

// The last recharges of a card in the customer-details popup: details, date and amount per row.
public class TransactionAdapter extends RecyclerView.Adapter<PopupListAdapter.Holder> {
    private final Activity activity;
    /**
     * The list is kept by reference and shown as given; later changes to it reach the view only
     * once the adapter is notified.
     */
    private final List<TransactionResponse.Transaction> items;

    public TransactionAdapter(Activity activity, List<TransactionResponse.Transaction> items) {
        this.activity = activity;
        this.items = items;
    }

    @NonNull
    @Override
    public PopupListAdapter.Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new PopupListAdapter.Holder(LayoutInflater.from(activity).inflate(R.layout.popup_list_item, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull PopupListAdapter.Holder holder, int position) {
        TransactionResponse.Transaction item = items.get(position);
        holder.name.setText(item.details);
        holder.date.setText(item.date);
        // For an amount of "120" this shows the Rss string, one space, then 120; the amount is not
        // formatted as a number.
        holder.price.setText(activity.getString(R.string.Rss) + " " + item.amount);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
