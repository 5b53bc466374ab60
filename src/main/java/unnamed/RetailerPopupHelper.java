/*
 * Android UI helpers: a no-network alert, an error dialog, a toast, keyboard hiding, a
 * customer-details popup, a transaction-history fetch, and lookups of the advertising id and user
 * agent. showCustomerPopup inflates a full-width popup and fills its text views and six add-on
 * lists from the passed values. It also writes package or wallet values into static views of other
 * screens, chosen by service_type. The popup's transactions link calls fetchList. fetchList shows
 * the progress dialog held in the dialog field while a Retrofit call loads the recharge history
 * for the SMC number, then fills the popup's transaction list on success.
 */
package unnamed;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.dravitec.rbuzz.retailerapp.ALaCarte;
import com.dravitec.rbuzz.retailerapp.Addons;
import com.dravitec.rbuzz.retailerapp.AutoRenewalFrag;
import com.dravitec.rbuzz.retailerapp.BoquetAlacarte;
import com.dravitec.rbuzz.retailerapp.PlanDetailsActivity;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.SunBouquetActivity;

import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetailerPopupHelper {
    public final Handler handler = new Handler();
    public static String logTag;
    /**
     * Set by each fetchList call and dismissed from the Retrofit callback, which reads whatever
     * instance the field holds when the response arrives.
     */
    public ProgressDialog dialog;
    // The app session id of the start-up authentication.
    public static String authToken;

    /**
     * Non-cancelable alert using the AppCompat dialog style; OK cancels it. Like all dialog calls
     * here, it must run on the UI thread with a live activity.
     */
    public static void showNoNetworkDialog(final Activity activity) {
        final AlertDialog.Builder builder;
        builder = new AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle);
        builder.setMessage("Check network connection, No network available");
        builder.setTitle("No network");
        builder.setCancelable(false)
                .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.cancel();
                    }
                });
        builder.create().show();
    }

    /**
     * Concatenating with an empty string turns a null message into the text "null" rather than
     * passing null to makeText.
     */
    public void showToast(final Activity activity, final String message) {
        Toast.makeText(activity, "" + message, Toast.LENGTH_SHORT).show();
    }

    /**
     * Non-cancelable. The OK button has a null listener, so the button's default dismissal is the
     * only way to close it.
     */
    public void showErrorDialog(Activity activity, String message) {
        new AlertDialog.Builder(activity)
                .setTitle("Error")
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton("OK", null)
                .show();
    }

    /**
     * Does nothing when no view has focus, because the window token is taken from the focused
     * view.
     */
    public static void hideKeyboard(Activity activity) {
        if (activity.getCurrentFocus() != null) {
            InputMethodManager inputManager = (InputMethodManager) activity
                    .getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(activity.getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * The three active lists (sun, broad, ala) and the three inactive ones each arrive as parallel
     * label, subtitle and amount lists. Callers must keep each triple the same length for
     * PopupListAdapter. For the service types handled below, the activity or static views of the
     * matching screen must already exist, or the casts and setText calls throw.
     */
    public void showCustomerPopup(final Activity activity, final ViewGroup parent, final String smc_no, String cust_name, String cust_pkg_det, final String cust_pkg_amt, String cust_pkg_exp,
                                  String cust_avail_bal, String boxtype, String last_recharge, final String rmn_no, String status_account, final String service_type
            , ArrayList<String> sunlabels, ArrayList<String> broadlabels, ArrayList<String> alalabels, ArrayList<String> insunlabels, ArrayList<String> inbroadlabels, ArrayList<String> inalalabels
            , ArrayList<String> sunsubtitles, ArrayList<String> broadsubtitles, ArrayList<String> alasubtitles, ArrayList<String> insunsubtitles, ArrayList<String> inbroadsubtitles, ArrayList<String> inalasubtitles
            , ArrayList<String> sunamt, ArrayList<String> broadamt, ArrayList<String> alaamt, ArrayList<String> insunamt, ArrayList<String> inbroadamt, ArrayList<String> inalaamt) throws Exception {
        int[] location = new int[2];
        parent.getLocationOnScreen(location);
        Point p = new Point();
        p.x = location[0];
        p.y = location[1];

        LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated with the parent only for layout params and not attached (false); the
        // PopupWindow owns the view.
        View popupView = layoutInflater.inflate(R.layout.cust_det_layout_new, parent, false);

        final PopupWindow popupWindow = new PopupWindow(activity);
        popupWindow.setContentView(popupView);

        popupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
        popupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);

        popupWindow.setFocusable(true);
        popupWindow.setWindowLayoutMode(WindowManager.LayoutParams.WRAP_CONTENT, WindowManager.LayoutParams.WRAP_CONTENT);
        // A non-null background, here a 1x1 transparent bitmap, lets the focusable popup be closed
        // by outside touches and the back key.
        popupWindow.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)));
        popupWindow.setAnimationStyle(R.style.PopUpAnimation);

        // Showing is deferred with post, so all the text and list setup below completes before the
        // popup appears at the top, offset 10 px on each axis.
        parent.post(new Runnable() {
            public void run() {
                popupWindow.showAtLocation(popupView, Gravity.TOP, 10, 10);
            }
        });

        TextView smcno_txt = (TextView) popupView.findViewById(R.id.smc_no);
        TextView cname_txt = (TextView) popupView.findViewById(R.id.cust_name);
        TextView cpkg_detail = (TextView) popupView.findViewById(R.id.cust_pkg_det);
        TextView cpkg_expiry = (TextView) popupView.findViewById(R.id.cust_pkg_expiry);
        TextView cpkg_amt = (TextView) popupView.findViewById(R.id.cust_pkg_amt);
        TextView cavail_bal = (TextView) popupView.findViewById(R.id.cust_avail_bal);
        TextView box_type = (TextView) popupView.findViewById(R.id.box_type);
        TextView rmn_no_txt = (TextView) popupView.findViewById(R.id.rmn_no);
        TextView status_account_txt = (TextView) popupView.findViewById(R.id.status_account);
        TextView last_recharge_txt = (TextView) popupView.findViewById(R.id.last_recharge);
        TextView click_view_trans = (TextView) popupView.findViewById(R.id.click_trans);
        TextView smcno_tv = (TextView) popupView.findViewById(R.id.smc_trans);
        final RecyclerView rv_transactions = (RecyclerView) popupView.findViewById(R.id.recyclerview_trans);
        rv_transactions.setLayoutManager(new LinearLayoutManager(activity));

        RecyclerView rv_add_sun = (RecyclerView) popupView.findViewById(R.id.add_sun_recyclerview);
        RecyclerView rv_add_broad = (RecyclerView) popupView.findViewById(R.id.add_broad_recyclerview);
        RecyclerView rv_add_ala = (RecyclerView) popupView.findViewById(R.id.add_ala_recyclerview);
        RecyclerView rv_inadd_sun = (RecyclerView) popupView.findViewById(R.id.in_add_sun_recyclerview);
        RecyclerView rv_inadd_bro = (RecyclerView) popupView.findViewById(R.id.in_add_bro_recyclerview);
        RecyclerView rv_inadd_ala = (RecyclerView) popupView.findViewById(R.id.in_add_ala_recyclerview);

        // Keeps the sun list's first visible position if it already has a layout manager;
        // otherwise the position stays 0.
        int positionIndex = 0;
        if (rv_add_sun.getLayoutManager() != null) {
            positionIndex = ((LinearLayoutManager) rv_add_sun.getLayoutManager()).findFirstVisibleItemPosition();
        }

        rv_add_sun.setLayoutManager(new LinearLayoutManager(activity));
        rv_add_sun.scrollToPosition(positionIndex);

        rv_add_sun.setItemAnimator(new DefaultItemAnimator());
        rv_add_broad.setLayoutManager(new LinearLayoutManager(activity));
        rv_add_broad.setItemAnimator(new DefaultItemAnimator());
        rv_add_ala.setLayoutManager(new LinearLayoutManager(activity));
        rv_add_ala.setItemAnimator(new DefaultItemAnimator());

        rv_inadd_sun.setLayoutManager(new LinearLayoutManager(activity));
        rv_inadd_sun.setItemAnimator(new DefaultItemAnimator());
        rv_inadd_bro.setLayoutManager(new LinearLayoutManager(activity));
        rv_inadd_bro.setItemAnimator(new DefaultItemAnimator());
        rv_inadd_ala.setLayoutManager(new LinearLayoutManager(activity));
        rv_inadd_ala.setItemAnimator(new DefaultItemAnimator());

        // Each adapter gets one parallel triple plus a status string: Active for the first three
        // lists, InActive for the last three.
        PopupListAdapter customerDetailadapter1 = new PopupListAdapter(activity, sunlabels, sunsubtitles, sunamt, "Active");
        rv_add_sun.setAdapter(customerDetailadapter1);

        PopupListAdapter customerDetailadapter2 = new PopupListAdapter(activity, broadlabels, broadsubtitles, broadamt, "Active");
        rv_add_broad.setAdapter(customerDetailadapter2);

        PopupListAdapter customerDetailadapter3 = new PopupListAdapter(activity, alalabels, alasubtitles, alaamt, "Active");
        rv_add_ala.setAdapter(customerDetailadapter3);


        PopupListAdapter customerDetailadapter4 = new PopupListAdapter(activity, insunlabels, insunsubtitles, insunamt, "InActive");
        rv_inadd_sun.setAdapter(customerDetailadapter4);

        PopupListAdapter customerDetailadapter5 = new PopupListAdapter(activity, inbroadlabels, inbroadsubtitles, inbroadamt, "InActive");
        rv_inadd_bro.setAdapter(customerDetailadapter5);

        PopupListAdapter customerDetailadapter6 = new PopupListAdapter(activity, inalalabels, inalasubtitles, inalaamt, "InActive");
        rv_inadd_ala.setAdapter(customerDetailadapter6);

        String txt = "To get last 6 recharge transactions for SMC : " + smc_no;
        smcno_tv.setText(txt);
        cname_txt.setText(cust_name);
        // A 1900 date means the package has no valid expiry
        if (cust_pkg_exp.contains("1900"))
            cust_pkg_exp = "Expired";
        rmn_no_txt.setText(rmn_no);
        status_account_txt.setText(status_account);
        // Case-insensitive: ACTIVE in any case gets the first color, and every other status gets
        // the second.
        if (status_account.equalsIgnoreCase("ACTIVE")) {
            status_account_txt.setTextColor(Color.parseColor("#378953"));
        } else {
            status_account_txt.setTextColor(Color.parseColor("#ee3823"));
        }


        cpkg_detail.setText(cust_pkg_det);
        // Uses the possibly replaced expiry, so a 1900 date shows as Expired here and in the
        // auto-renewal and plan-upgrade views below.
        cpkg_expiry.setText(cust_pkg_exp);

        smcno_txt.setText(smc_no);
        box_type.setText(boxtype);
        // Every amount shown is prefixed by the R.string.Rss text and a space.
        last_recharge_txt.setText(activity.getResources().getString(R.string.Rss) + " " + last_recharge);
        cpkg_amt.setText(String.format("%s %s", activity.getResources().getString(R.string.Rss), cust_pkg_amt));
        // A Resources.NotFoundException here is logged and leaves the balance text unset; the rest
        // of the popup setup still runs.
        try {
            cavail_bal.setText(String.format("%s %s", activity.getResources().getString(R.string.Rss), cust_avail_bal));
        } catch (Resources.NotFoundException e) {
            AppLogger.logError("Utils2: Resource excep", e);
        }

        // The service_type checks are separate case-insensitive ifs on distinct strings, so at
        // most one block runs, and none for other types. Each block writes into static views that
        // its screen must already have assigned.
        if (service_type.equalsIgnoreCase("AUTO RENEWAL")) {
            // Shows the renewal form with the current package amount, expiry and name, and hides
            // the pack spinner.
            AutoRenewalFrag.amountText.setText(activity.getResources().getString(R.string.Rss) + " " + cust_pkg_amt);
            AutoRenewalFrag.expiryDateText.setText(cust_pkg_exp);
            AutoRenewalFrag.packNameText.setText(cust_pkg_det);
            AutoRenewalFrag.autoRechargeLayout.setVisibility(View.VISIBLE);
            AutoRenewalFrag.submitButton.setVisibility(View.VISIBLE);
            AutoRenewalFrag.disclaimerText.setVisibility(View.VISIBLE);
            AutoRenewalFrag.packSpinner.setVisibility(View.GONE);
            AutoRenewalFrag.amountDisclaimerText.setVisibility(View.VISIBLE);

            AutoRenewalFrag.changeBasepackLink.setVisibility(View.VISIBLE);
        }

        // The casts require the caller to be a PlanDetailsActivity whenever service_type is PLAN
        // UPGRADE; otherwise they throw ClassCastException.
        if (service_type.equalsIgnoreCase("PLAN UPGRADE")) {
            ((PlanDetailsActivity) activity).amountView.setText(activity.getResources().getString(R.string.Rss) + " " + cust_pkg_amt);
            ((PlanDetailsActivity) activity).packNameView.setText(cust_pkg_det);
            ((PlanDetailsActivity) activity).expDateView.setText(cust_pkg_exp);
            ((PlanDetailsActivity) activity).autoRechargeLayout.setVisibility(View.VISIBLE);
        }

        // This and the three following types show the available balance (cust_avail_bal), not the
        // package amount, on their screen.
        if (service_type.equalsIgnoreCase("Bouquet")) {
            Addons.walletPriceLayout.setVisibility(View.VISIBLE);
            Addons.walletValueText.setText(activity.getResources().getString(R.string.Rss) + " " + cust_avail_bal);
        }

        if (service_type.equalsIgnoreCase("DraviTec Bouquet")) {
            SunBouquetActivity.walletPriceLayout.setVisibility(View.VISIBLE);
            SunBouquetActivity.walletValue.setText(activity.getResources().getString(R.string.Rss) + " " + cust_avail_bal);
        }

        if (service_type.equalsIgnoreCase("A-La Carte")) {
            ALaCarte.walletPriceLayout.setVisibility(View.VISIBLE);
            ALaCarte.walletValueText.setText(activity.getResources().getString(R.string.Rss) + " " + cust_avail_bal);
        }

        if (service_type.equalsIgnoreCase("BouquetAlacarte")) {
            BoquetAlacarte.walletPriceLayout.setVisibility(View.VISIBLE);
            BoquetAlacarte.walletValue.setText(activity.getResources().getString(R.string.Rss) + " " + cust_avail_bal);
        }


        // The cancel icon dismisses the popup; nothing else in this method calls dismiss.
        ImageView img = popupView.findViewById(R.id.cancel_action);
        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // And dismiss the popup window
                popupWindow.dismiss();
            }
        });

        // Each tap starts a fresh fetch with its own progress dialog, and the results fill
        // rv_transactions inside this popup.
        click_view_trans.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                fetchList(smc_no, rv_transactions, activity);
            }
        });
    }


    /**
     * Shows a non-cancelable progress dialog, then builds a new OkHttp client (60-second connect,
     * read and write timeouts) and a new Retrofit instance on every call. It enqueues
     * getTransactionDetail for the SMC number, and both callbacks dismiss the dialog. The list is
     * filled only when the HTTP call succeeds, the body status equals Success ignoring case, and
     * at least one item comes back; otherwise it keeps its previous contents.
     */
    public final void fetchList(final String smc_no, final RecyclerView listView, final Activity activity) {
        dialog = new ProgressDialog(activity);
        dialog.setMessage("Loading... Please Wait !");
        dialog.setCancelable(false);
        dialog.show();
        OkHttpClient client = new OkHttpClient().newBuilder()
                .connectTimeout(60L, TimeUnit.SECONDS)
                .readTimeout(60L, TimeUnit.SECONDS)
                .writeTimeout(60L, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://retailer.example/RetailerApi_MobileappV41/SERVICE_KEY.asmx/")
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        RechargeApi rechargeApi = retrofit.create(RechargeApi.class);

        Call<TransactionResponse> call = rechargeApi.getTransactionDetail(smc_no);
        try {
            // enqueue returns at once. On Android, Retrofit delivers onResponse and onFailure on
            // the main thread, so the adapter can be set directly in the callback.
            call.enqueue(new Callback<TransactionResponse>() {
                @Override
                public void onResponse(Call<TransactionResponse> call, Response<TransactionResponse> response) {
                    dialog.dismiss();
                    // An HTTP error or a non-Success status leaves the list unchanged and shows
                    // the user no message.
                    if (response.isSuccessful() && response.body().getStatus().equalsIgnoreCase("Success")) {

                        try {
                            if (response.body().getItems().size() > 0) {
                                TransactionAdapter transactionAdapter = new TransactionAdapter(activity, response.body().getItems());
                                listView.setAdapter(transactionAdapter);

                            }
                        } catch (Exception e) {
                            // Any exception from reading the items or building the adapter is only
                            // logged.
                            AppLogger.logError("RetailerPopupHelper: transactions", e);
                        }
                    }
                }

                @Override
                public void onFailure(Call<TransactionResponse> call, Throwable t) {
                    // Network or conversion failures only close the dialog; nothing tells the
                    // user.
                    dialog.dismiss();
                }
            });
        } catch (Exception e) {
        }
    }


    /**
     * Returns the id, or null when the client returns no info, or the string "-1" on any
     * exception. getAdvertisingIdInfo must not run on the main thread; called there it throws, so
     * this returns "-1".
     */
    public static String getAdvertisingId(Context ctx) {
        try {
            AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(ctx);
            return adInfo != null ? adInfo.getId() : null;
        } catch (Exception e) {
            return "-1";
        }
    }

    @SuppressLint("PrivateApi")
    public static String getUserAgent(Context context) {
        // On API 33 and later, the public static getter is used directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            return WebSettings.getDefaultUserAgent(context);
        }
        // Older platforms: read it through the hidden classic settings class, else fall back to a WebView
        try {
            Class<?> settingsClass = Class.forName("android.webkit.WebSettingsClassic");
            Constructor<?> constructor = settingsClass.getDeclaredConstructor(Context.class, Class.forName("android.webkit.WebViewClassic"));
            constructor.setAccessible(true);
            // Creates the classic settings object reflectively with a null WebViewClassic and
            // reads its user-agent string.
            return (String) settingsClass.getMethod("getUserAgentString").invoke(constructor.newInstance(context, null));
        } catch (Exception e) {
            // Any reflection failure, such as the class not existing, falls back to building a
            // WebView, which must happen on the UI thread.
            return new WebView(context).getSettings().getUserAgentString();
        }
    }
}
