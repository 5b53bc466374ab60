/*
 * Binds a list of Lead records to RecyclerView rows. onCreateViewHolder inflates lead_item for
 * each new view, the holder looks up its five TextViews once, and onBindViewHolder copies one
 * lead's strings into them. The adapter keeps the caller's list by reference, so changes to it
 * show only after the caller notifies the adapter.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dravitec.rbuzz.retailerapp.R;

import java.util.ArrayList;

/**
 * Rows of the lead list: customer, mobile, package, date and status of each lead.
 */
public class LeadAdapter extends RecyclerView.Adapter<LeadAdapter.LeadViewHolder> {

    public Activity activity;
    public ArrayList<Lead> leads;

    public LeadAdapter(Activity activity, ArrayList<Lead> leads) {
        this.activity = activity;
        this.leads = leads;
    }

    @Override
    public LeadViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself, while parent still
        // supplies the layout params.
        return new LeadViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.lead_item, parent, false));
    }

    @Override
    public void onBindViewHolder(LeadViewHolder holder, int position) {
        Lead lead = leads.get(position);
        holder.nameView.setText(lead.customerName);
        holder.mobileView.setText(lead.mobile);
        holder.packageView.setText(lead.packageName);
        holder.dateView.setText(lead.createdDate);
        holder.statusView.setText(lead.status);
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView asks for no rows and never binds from
        // it.
        return leads == null ? 0 : leads.size();
    }

    public static class LeadViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView, mobileView, packageView, dateView, statusView;

        public LeadViewHolder(View view) {
            super(view);
            nameView = view.findViewById(R.id.lead_name);
            mobileView = view.findViewById(R.id.lead_mobile);
            packageView = view.findViewById(R.id.lead_package);
            dateView = view.findViewById(R.id.lead_date);
            statusView = view.findViewById(R.id.lead_status);
        }
    }
}
