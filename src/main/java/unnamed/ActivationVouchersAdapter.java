/*
 * Binds one VoucherTxnItem per row into activation_voucher_item views, and the list size is the
 * row count. The repin tap casts the adapter's context to InstallationVoucher, so that activity
 * must be the context it was created with.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.InstallationVoucher;
import com.dravitec.rbuzz.retailerapp.R;

import java.util.List;

/**
 * Binds each activation voucher into one activation_voucher_item row; its button asks
 * InstallationVoucher to regenerate the voucher's pin.
 */
public class ActivationVouchersAdapter extends RecyclerView.Adapter<ActivationVouchersAdapter.VoucherViewHolder> {

    public Context context;
    public List<VoucherTxnItem> items;

    public ActivationVouchersAdapter(Context context, List<VoucherTxnItem> items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public VoucherViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.activation_voucher_item, parent, false);
        return new VoucherViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VoucherViewHolder holder, int position) {
        // Final, so the click listener keeps this row's item.
        final VoucherTxnItem item = items.get(position);

        holder.voucherNoText.setText("Voucher No : " + item.getVoucherNumber());
        holder.custMobileText.setText("Cust Mob : " + item.getCustMobile());
        holder.amountText.setText("Amount  \u20B9 " + item.getAmount());
        holder.statusText.setText(item.getStatus());
        holder.dateText.setText(item.getDate());

        // Each bind replaces the listener from the view's earlier row, so a recycled view repins
        // the voucher it now shows.
        holder.rePinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((InstallationVoucher) context).regenerateVoucherPin(item.getVoucherNumber());
            }
        });
    }

    @Override
    public int getItemCount() {
        // items must not be null.
        return items.size();
    }

    public class VoucherViewHolder extends RecyclerView.ViewHolder {

        /**
         * rePinButton is a TextView used as the button; its click listener is set in
         * onBindViewHolder.
         */
        public TextView voucherNoText, custMobileText, amountText, statusText, dateText, rePinButton;

        public VoucherViewHolder(View itemView) {
            super(itemView);

            voucherNoText = itemView.findViewById(R.id.voucher_no);
            custMobileText = itemView.findViewById(R.id.voucher_cust_mob);
            amountText = itemView.findViewById(R.id.voucher_amount);
            statusText = itemView.findViewById(R.id.voucher_status);
            dateText = itemView.findViewById(R.id.voucher_date);
            rePinButton = itemView.findViewById(R.id.voucher_repin);
        }
    }
}
