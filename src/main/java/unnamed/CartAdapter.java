/*
 * RecyclerView adapter that shows the add-on cart. Each row shows a Bouquet's name, tenure and
 * price, and has a remove control. A tap on remove deletes the row from the CartDatabaseHelper
 * store, then casts the context to the screen chosen by type and calls that screen's refresh
 * method. The adapter never changes its own items list, so the screen's refresh is what makes the
 * removed row disappear.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.ALaCarte;
import com.dravitec.rbuzz.retailerapp.Addons;
import com.dravitec.rbuzz.retailerapp.BoquetAlacarte;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.SunBouquetActivity;

import java.util.ArrayList;

/**
 * Rows of the add-on cart. Removing a row deletes it from the stored cart and lets the screen
 * named by type ("AL", "BB", "BA" or "SB") rebuild its cart and totals.
 */
public class CartAdapter extends RecyclerView.Adapter<CartAdapter.ViewHolder> {

    public Context context;
    public ArrayList<Bouquet> items;
    /**
     * Picks the screen to refresh after a removal; it must match the activity passed as context,
     * or the cast in the click handler fails.
     */
    public String type;

    public CartAdapter(Context context, ArrayList<Bouquet> items, String type) {
        this.context = context;
        this.items = items;
        this.type = type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.cart_bouquet_item, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // Final so the click listener below can use this row's bouquet.
        final Bouquet bouquet = items.get(position);
        holder.name.setText(bouquet.getName());
        holder.tenure.setText(bouquet.getTenure());
        // The price text is shown as stored, after a rupee sign; it is not parsed or formatted.
        holder.price.setText("\u20B9 " + bouquet.getPrice());
        holder.remove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The stored row is found by the bouquet's code. This runs before the refresh, so
                // the screen rebuilds from the store without the removed item.
                new CartDatabaseHelper(context).deleteBouquet(bouquet.getCode());
                // For any other type the row is still deleted from the store, but no screen is
                // refreshed.
                if (type.equals("AL")) {
                    ((ALaCarte) context).refreshCartView();
                } else if (type.equals("BB")) {
                    ((Addons) context).updateCartView();
                } else if (type.equals("BA")) {
                    ((BoquetAlacarte) context).refreshCart();
                } else if (type.equals("SB")) {
                    ((SunBouquetActivity) context).refreshCart();
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The list must not be null; unlike some other adapters here, there is no guard.
        return items.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView name, tenure, price, remove;

        public ViewHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.cart_bouquet_name);
            tenure = itemView.findViewById(R.id.cart_bouquet_tenure);
            price = itemView.findViewById(R.id.cart_bouquet_price);
            remove = itemView.findViewById(R.id.cart_bouquet_remove);
        }
    }
}
