/*
 * Shows transaction details in a RecyclerView, one row per TransDetail. onCreateViewHolder
 * inflates the row layout, and the view holder looks up its eight text views once.
 * onBindViewHolder then fills those views from the item at the position, adding rupee signs and
 * labels and reformatting the server timestamp into a date and a time. The list is kept by
 * reference, and getItemCount reads its current size on each call.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class TransDetailsAdapter extends RecyclerView.Adapter<TransDetailsAdapter.TransDetailsViewHolder> {


    public static final String TAG = TransDetailsAdapter.class.getSimpleName();

    public Context context;
    public List<TransDetail> items;

    public TransDetailsAdapter(Context context, List<TransDetail> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public TransDetailsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing false for attachToRoot lets RecyclerView attach the row itself, while parent
        // still supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.trans_details_voucher_adapter, parent, false);
        return new TransDetailsViewHolder(view);
    }

    @Override
    public void onBindViewHolder(TransDetailsViewHolder holder, int position) {
        // Any exception while binding, such as a getter returning null before toString, is logged
        // and stops filling the row. Views not yet set keep whatever the recycled holder showed
        // before.
        try {

            holder.amountText.setText("Amount  \u20B9 " + items.get(position).getAmount().toString());
            holder.creditText.setText("\u20B9 " + items.get(position).getCredit().toString());
            holder.debitText.setText("\u20B9 " + items.get(position).getDebit().toString());
            holder.transIdText.setText("Trans Id : " + items.get(position).getTransId().toString());
            holder.descriptionText.setText(items.get(position).getDescription().toString());
            holder.balanceText.setText("\u20B9 " + items.get(position).getBalance().toString());
            holder.custMobileText.setText("Cust Mob : " + items.get(position).getCustMobile().toString());

            String dateAndTime = items.get(position).getDate().toString().trim();
            // The pattern expects a timestamp with a literal T separator and a fractional-seconds
            // part, parsed in the device's default time zone and locale.
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.S");

            String finalDate = "";
            String finalTime ="";

            // Split the server timestamp into a display date and a display time.
            try {
                Date date = sdf.parse(dateAndTime);
                System.out.println(date);

                SimpleDateFormat date_format = new SimpleDateFormat("dd/MMM/yyyy");
                // hh with aa gives a 12-hour clock with an AM/PM marker.
                SimpleDateFormat time_format = new SimpleDateFormat("hh:mm aa");
                finalDate = date_format.format(date);

                finalTime = time_format.format(date);

                Log.e("check_date_time", finalDate+"=="+finalTime);

            } catch (ParseException e){
                // On a parse failure both parts stay empty, so the date view ends up showing a
                // single space.
                e.printStackTrace();
            }

            holder.dateText.setText(finalDate+" "+finalTime);

        } catch (Exception e) {
            Log.e(TAG, "onBindViewHolder: ", e);
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public class TransDetailsViewHolder extends RecyclerView.ViewHolder {

        public TextView amountText, creditText, debitText, transIdText, descriptionText, balanceText, custMobileText , dateText;

        public TransDetailsViewHolder(View itemView) {
            super(itemView);

            // Ids are resolved once per holder, so each later bind only sets text.
            dateText = itemView.findViewById(R.id.date_used_rs);
            amountText = itemView.findViewById(R.id.amt_used_rs);
            creditText = itemView.findViewById(R.id.credit_rs);
            debitText = itemView.findViewById(R.id.debit_rs);
            transIdText = itemView.findViewById(R.id.fld_used_rs);
            descriptionText = itemView.findViewById(R.id.desc_used_rs);
            balanceText = itemView.findViewById(R.id.balance_rs);
            custMobileText = itemView.findViewById(R.id.custmob_used_rs);
        }
    }
}
