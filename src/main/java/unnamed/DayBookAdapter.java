/*
 * RecyclerView adapter that lists day-book records from DealerDayBookResponse. Each row shows the
 * record's date, customer id, mode, type, amount and closing balance as the strings the service
 * sent. A tap asks the DayBook screen to open the customer's details, but only for records that
 * carry a customer id.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.DayBook;
import com.dravitec.rbuzz.retailerapp.R;

import java.util.List;

/**
 * Day book rows. Tapping a row opens the customer info of its customer id.
 */
public class DayBookAdapter extends RecyclerView.Adapter<DayBookAdapter.RecordViewHolder> {

    public DayBook dayBook;
    /**
     * May be null; getItemCount then reports no rows.
     */
    public List<DealerDayBookResponse.Record> records;

    public DayBookAdapter(DayBook dayBook, List<DealerDayBookResponse.Record> records) {
        this.dayBook = dayBook;
        this.records = records;
    }

    @Override
    public RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.daybook_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordViewHolder holder, int position) {
        final DealerDayBookResponse.Record record = records.get(position);
        // All six values are shown as received; none is parsed or formatted here.
        holder.dateView.setText(record.transDate);
        holder.customerView.setText(record.customerId);
        holder.modeView.setText(record.mode);
        holder.typeView.setText(record.type);
        holder.amountView.setText(record.amount);
        holder.balanceView.setText(record.closingBalance);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Rows without a customer id, such as entries that belong to no customer, ignore
                // the tap.
                if (record.customerId != null && !record.customerId.isEmpty()) {
                    dayBook.openCustomerDetails(record.customerId);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return records == null ? 0 : records.size();
    }

    public static class RecordViewHolder extends RecyclerView.ViewHolder {
        public TextView dateView, customerView, modeView, typeView, amountView, balanceView;

        public RecordViewHolder(View view) {
            super(view);
            dateView = view.findViewById(R.id.daybook_date);
            customerView = view.findViewById(R.id.daybook_customer);
            modeView = view.findViewById(R.id.daybook_mode);
            typeView = view.findViewById(R.id.daybook_type);
            amountView = view.findViewById(R.id.daybook_amount);
            balanceView = view.findViewById(R.id.daybook_balance);
        }
    }
}
