/*
 * Binds SRReportData entries to sr_report_item rows showing the SMC, call type, status and time,
 * and gives each row a click listener. A click starts SRFullViewActivity from the adapter's
 * activity and passes the whole entry as an extra.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.Model.SRReportData;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.SRFullViewActivity;

import java.text.SimpleDateFormat;
import java.util.List;

/**
 * Stored service requests of one SMC. Tapping a row opens it in SRFullViewActivity.
 */
public class SRReportAdapter extends RecyclerView.Adapter<SRReportAdapter.SRViewHolder> {

    public Activity activity;
    public List<SRReportData> reports;

    public SRReportAdapter(Activity activity, List<SRReportData> reports) {
        this.activity = activity;
        this.reports = reports;
    }

    @Override
    public SRViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SRViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.sr_report_item, parent, false));
    }

    @Override
    public void onBindViewHolder(SRViewHolder holder, int position) {
        // final lets the click listener capture this row's entry. Each bind replaces the listener,
        // so a recycled view opens the entry it now shows, not the one it showed before.
        final SRReportData report = reports.get(position);
        holder.smcView.setText(report.smc);
        holder.typeView.setText(report.callType);
        holder.statusView.setText(report.status);
        // As in ReportAdapter, a fresh formatter is built per bind in the default locale, and a
        // null time makes format throw.
        holder.timeView.setText(new SimpleDateFormat("dd/MMM/yyyy HH:mm").format(report.time));
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(activity, SRFullViewActivity.class);
                // The entry goes into the Intent under the key "SRREPORTDATA", and the opened
                // screen must read that same key to get it back.
                intent.putExtra("SRREPORTDATA", report);
                activity.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list gives zero rows, so no bind reads it.
        return reports == null ? 0 : reports.size();
    }

    public static class SRViewHolder extends RecyclerView.ViewHolder {
        public TextView smcView, typeView, statusView, timeView;

        public SRViewHolder(View view) {
            super(view);
            smcView = view.findViewById(R.id.sr_item_smc);
            typeView = view.findViewById(R.id.sr_item_type);
            statusView = view.findViewById(R.id.sr_item_status);
            timeView = view.findViewById(R.id.sr_item_time);
        }
    }
}
