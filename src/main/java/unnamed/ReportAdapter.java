/*
 * Binds ReportData entries to report_item rows. Each holder finds its seven TextViews once, and
 * onBindViewHolder fills them from the entry at that position. The list is held by reference, so
 * the caller must notify the adapter after changing it.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.Model.ReportData;
import com.dravitec.rbuzz.retailerapp.R;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Rows of the local transaction report: type, card or mobile number, code, amount, result and time.
 */
public class ReportAdapter extends RecyclerView.Adapter<ReportAdapter.ReportViewHolder> {

    public Activity activity;
    public List<ReportData> reports;

    public ReportAdapter(Activity activity, List<ReportData> reports) {
        this.activity = activity;
        this.reports = reports;
    }

    @Override
    public ReportViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ReportViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(ReportViewHolder holder, int position) {
        ReportData report = reports.get(position);
        holder.nameView.setText(report.transName);
        holder.numberView.setText(report.number);
        holder.codeView.setText(report.code);
        holder.amountView.setText(report.amount);
        // The boolean success flag picks the fixed word Success or Failure, while the server's own
        // text from status goes into the separate message view.
        holder.statusView.setText(report.success ? "Success" : "Failure");
        holder.messageView.setText(report.status);
        // A new SimpleDateFormat is built on each bind in the default locale. It gives a two-digit
        // day, the locale's short month name, a four-digit year and a 24-hour time, and a null
        // transTime makes format throw.
        holder.timeView.setText(new SimpleDateFormat("dd/MMM/yyyy HH:mm").format(report.transTime));
    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows.
        return reports == null ? 0 : reports.size();
    }

    public static class ReportViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, numberView, codeView, amountView, statusView, messageView, timeView;

        public ReportViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.report_name);
            numberView = view.findViewById(R.id.report_number);
            codeView = view.findViewById(R.id.report_code);
            amountView = view.findViewById(R.id.report_amount);
            statusView = view.findViewById(R.id.report_status);
            messageView = view.findViewById(R.id.report_message);
            timeView = view.findViewById(R.id.report_time);
        }
    }
}
