/*
 * Draws one dt_balance_item row per BalanceItem. updateList swaps in a whole new list and redraws
 * every row, which is how a filtered set replaces the full one.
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
 * Rows of DtBalanceCheck: each retailer's name, mobile number and balance.
 */
public class BalanceAdapter extends RecyclerView.Adapter<BalanceAdapter.ViewHolder> {

    public final Context context;
    public List<BalanceItem> items;

    public BalanceAdapter(Context context, List<BalanceItem> items) {
        this.context = context;
        this.items = items;
    }

    /** Shows the given (filtered) rows instead of the current ones. */
    public void updateList(List<BalanceItem> list) {
        // The given list itself is kept, so the caller's later changes to it show after the next
        // notify.
        items = list;
        notifyDataSetChanged();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.dt_balance_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        BalanceItem item = items.get(position);
        holder.name.setText(item.getName());
        holder.mobile.setText(item.getMobile());
        // The balance follows the rupee string resource and a space.
        holder.balance.setText(context.getString(R.string.rupee) + " " + item.getBalance());
    }

    @Override
    public int getItemCount() {
        // A null list counts as no rows, so updateList(null) empties the view.
        return items == null ? 0 : items.size();
    }

    /**
     * Static, so a holder keeps no reference to the adapter.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        public final TextView name, mobile, balance;

        public ViewHolder(View view) {
            super(view);
            name = view.findViewById(R.id.dt_item_name);
            mobile = view.findViewById(R.id.dt_item_mobile);
            balance = view.findViewById(R.id.dt_item_balance);
        }
    }
}
