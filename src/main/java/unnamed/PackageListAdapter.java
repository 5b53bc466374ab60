/*
 * Expandable list adapter that shows plan groups with their plans and drives plan activation.
 * Group rows show a title, a package count and an expand arrow. Child rows show a plan name, and
 * tapping the row or its checkbox runs handleCheckChange, which switches UpgradePlanActivity's
 * static views to a confirmation panel and wires its Cancel and Activate buttons. Activate calls
 * submitPackage, which posts the retailer id, smcNumber, package name and code through Retrofit
 * behind a blocking progress dialog, reports the reply as a toast and closes the activity on
 * success.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.UpgradePlanActivity;
import com.dravitec.rbuzz.retailerapp.utils.CheckBoxImageView;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class PackageListAdapter extends BaseExpandableListAdapter {


    public static final String TAG = PackageListAdapter.class.getSimpleName();
    public Context context;
    public List<UpgradePlanGroup> groups;
    /**
     * Set by getGroupId and getChildId to the last position those methods were asked for; -1 means
     * none.
     */
    public int selectedGroup = -1;
    public int selectedChild = -1;
    public ProgressDialog progressDialog;

    public PackageListAdapter(Context context, List<UpgradePlanGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public Object getChild(int groupPosition, int childPosititon) {
        return this.groups.get(groupPosition).getPlans().get(childPosititon);
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        // Besides returning the id, this records childPosition as selectedChild.
        if (selectedChild != childPosition){
            selectedChild = childPosition;
        }

        return childPosition;
    }


    @Override
    public View getChildView(int groupPosition, final int childPosition, boolean isLastChild, View view, ViewGroup parent) {

        // A new row is inflated from the layout on every call.
        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View childView =  layoutInflater.inflate(R.layout.custom_upgrade_plan_child, parent, false);

        final UpgradePlan plan = (UpgradePlan) getChild(groupPosition, childPosition);

        TextView planNameView = childView.findViewById(R.id.expandedListItem);
        planNameView.setText(plan.getPackageName());

        final CheckBoxImageView planCheckbox = childView.findViewById(R.id.alcarte_checkbox);

        // The row click and the checkbox change share one path, so either one selects this plan.
        childView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleCheckChange(planCheckbox, plan);

            }
        });
        planCheckbox.setOnCheckedChangeListener(new CheckBoxImageView.CheckedChangeListener() {
            @Override
            public void onCheckChanged(View v, boolean isChecked) {
                handleCheckChange(planCheckbox, plan);
            }
        });

        return childView;
    }

    public final void handleCheckChange(final CheckBoxImageView checkbox, final UpgradePlan plan) {

        // Marks the chosen row, then swaps the plan list for the confirmation panel on the
        // activity's static views.
        checkbox.setChecked(true);

        UpgradePlanActivity.planValueText.setText(plan.getPackageName()+" ??");
        UpgradePlanActivity.planList.setVisibility(View.GONE);
        UpgradePlanActivity.planSecondPanel.setVisibility(View.VISIBLE);

        final String packageName = plan.getPackageName().toString().trim();
        // The package code is the third space-separated token of the package details: "A B C"
        // yields "C". Details with fewer than three tokens throw ArrayIndexOutOfBoundsException.
        final String packageCode = plan.getPackageDetails().toString().trim().split(" ")[2].trim();
        // smcNumber is read when the row is chosen, not when Activate is pressed. The listeners set
        // below replace earlier ones, so both buttons act on the plan chosen last.
        final String smcNumber = AppConstants.selectedSmcNumber;

        // CLICK LISTENER FOR CANCEL BUTTON
        UpgradePlanActivity.cancelPlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Cancel unchecks this row and brings the plan list back in place of the
                // confirmation panel.
                checkbox.setChecked(false);
                UpgradePlanActivity.planList.setVisibility(View.VISIBLE);
                UpgradePlanActivity.planSecondPanel.setVisibility(View.GONE);
            }
        });

        // CLICK LISTENER FOR ACTIVATE BUTTON
        UpgradePlanActivity.activatePlanButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Sends the name, code and smcNumber captured when this plan was chosen.
                submitPackage(smcNumber, packageName, packageCode);

            }
        });

    }

    // FUNCTION - SENDING REQUEST / API CALL
    public final void submitPackage(String smcNumber, String pkgName, String pkgCode) {

        // The dialog cannot be cancelled by the user and stays up until one of the callbacks
        // dismisses it.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage("Loading... Please Wait !");
        progressDialog.setCancelable(false);
        progressDialog.show();

        // Connect, read and write each wait up to 60 seconds before the call fails into onFailure.
        OkHttpClient httpClient = new OkHttpClient().newBuilder()
                .connectTimeout(60, TimeUnit.SECONDS)
                .readTimeout(60, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.SECONDS)
                .build();

        // A new client is built on each call. Retrofit requires the base URL to end with "/", as
        // this one does.
        Retrofit retrofitClient = new Retrofit.Builder()
                .baseUrl("https://api.example/RetailerApi_MobileappV41/YOUR_SERVICE_KEY.asmx/")
                .client(httpClient)
                .addConverterFactory(GsonConverterFactory.create())
                .build();


        // The retailer id is read from preferences under AppConstants.USER_ID_KEY.
        String retailerId = PrefsHelper.getString(context, AppConstants.USER_ID_KEY);


        RechargeApi callApi = retrofitClient.create(RechargeApi.class);
        // enqueue runs the request in the background, and on Android Retrofit delivers the
        // callbacks on the main thread, so they can update views and show toasts.
        Call<PlanActivationResponse> apiCall = callApi.activatePlanUpgrade(retailerId, smcNumber, pkgName, pkgCode);


        try {

            // onResponse receives the server response and onFailure a transport failure; both dismiss the dialog.
            apiCall.enqueue(new Callback<PlanActivationResponse>() {
                @Override
                public void onResponse(Call<PlanActivationResponse> call, Response<PlanActivationResponse> response) {

                    Log.e(TAG, "onResponse: "+response.isSuccessful() );

                    // True only for HTTP 2xx; any other code goes to the else branch with the
                    // status reason text.
                    if (response.isSuccessful()){

                        progressDialog.dismiss();
                        // A "Success" reply in any letter case shows the first data message and
                        // finishes the activity. The cast requires context to be an
                        // UpgradePlanActivity.
                        if (response.body().getResponse().equalsIgnoreCase("Success")) {

                            String message = response.body().getData().get(0).getMessage().toString();

                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
                            ((UpgradePlanActivity) context).finish();

                        } else {

                            // Any other reply text shows the first data message and keeps the
                            // activity open so another plan can be tried.
                            progressDialog.dismiss();
                            String message = response.body().getData().get(0).getMessage().toString();

                            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();

                        }


                    }else {

                        // The HTTP reason phrase is shown with " ! Try again later!" appended.
                        progressDialog.dismiss();
                        String message = response.message();
                        Toast.makeText(context, message+" ! Try again later!", Toast.LENGTH_SHORT).show();


                    }

                }

                @Override
                public void onFailure(Call<PlanActivationResponse> call, Throwable throwable) {

                    // Transport failures such as timeouts or no connection land here with the
                    // exception message.
                    progressDialog.dismiss();
                    Toast.makeText(context, "onFailure() \n" + throwable.getMessage(), Toast.LENGTH_SHORT).show();

                }
            });
        } catch (Exception ex) {
            // Errors thrown while enqueuing are only printed, and the dialog is left showing.
            ex.printStackTrace();
        }

    }

    @Override
    public int getChildrenCount(int groupPosition) {

        // A group whose plan list is null counts as having no children.
        return this.groups.get(groupPosition).getPlans() != null
                ? this.groups.get(groupPosition).getPlans().size()
                : 0;
    }

    @Override
    public Object getGroup(int groupPosition) {
        return this.groups.get(groupPosition);
    }

    @Override
    public int getGroupCount() {
        return this.groups.size();
    }

    @Override
    public long getGroupId(int groupPosition) {

        // Records the group position as selectedGroup, except that position 0 is stored as -1:
        // asking for group 2 stores 2, group 0 stores -1.
        selectedGroup = groupPosition;
        if (groupPosition == 0){
            selectedGroup = -1;
        }
        return groupPosition;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View view, ViewGroup parent) {

        LayoutInflater layoutInflater = LayoutInflater.from(this.context);
        View groupView = layoutInflater.inflate(R.layout.custom_upgrade_plan_parent, parent, false);

        UpgradePlanGroup group = (UpgradePlanGroup) getGroup(groupPosition);
        // As in getChildrenCount, a null plan list counts as zero.
        int numChild = getChildrenCount(groupPosition);


        TextView groupText = groupView.findViewById(R.id.listTitle);
        groupText.setText(group.getTitle());

        TextView planCount = groupView.findViewById(R.id.addonCount);
        // Singular for exactly one plan: 1 gives "1 Package", while 0 or 3 give "0 Packages" and
        // "3 Packages".
        if (numChild == 1) {
            planCount.setText(numChild + " Package");
        } else planCount.setText(numChild + " Packages");


        ImageView downBtn = groupView.findViewById(R.id.downarrow);

        if (isExpanded) {
            downBtn.setImageResource(R.drawable.uparrow);
        } else {
            downBtn.setImageResource(R.drawable.downarrow);
        }

        return groupView;
    }

    @Override
    public boolean hasStableIds() {
        // Ids are the positions themselves, so they stay stable only while the group and plan
        // lists keep their order.
        return true;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
