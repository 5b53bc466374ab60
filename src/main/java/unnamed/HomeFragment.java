/*
 * Builds the home screen: a header with the reseller id, name and wallet balance, plus a tile menu
 * that is inflated into full_layout and chosen by the section_number argument. Every tile click
 * goes to onClick, which either moves the static navigator or starts an activity. To update the
 * balance, setUserVisibleHint starts ResellerBalanceCheck.fetchBalance with this fragment as the
 * BalanceListener. onBalanceReceived then stores the value in the global walletBalance and redraws
 * it. Pull-to-refresh replays that path. Instances should come from newInstance, because
 * onViewCreated reads section_number from the arguments and onClick relies on navigator.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.fragment.app.Fragment;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.dravitec.rbuzz.retailerapp.Activation;
import com.dravitec.rbuzz.retailerapp.BalanceCheck;
import com.dravitec.rbuzz.retailerapp.BalanceTransfer;
import com.dravitec.rbuzz.retailerapp.BoquetAlacarte;
import com.dravitec.rbuzz.retailerapp.DayBook;
import com.dravitec.rbuzz.retailerapp.DtBalanceCheck;
import com.dravitec.rbuzz.retailerapp.ImagesActivity;
import com.dravitec.rbuzz.retailerapp.InstallationVoucher;
import com.dravitec.rbuzz.retailerapp.LeadLayout;
import com.dravitec.rbuzz.retailerapp.LeadList;
import com.dravitec.rbuzz.retailerapp.NewReportActivity;
import com.dravitec.rbuzz.retailerapp.PinReversal;
import com.dravitec.rbuzz.retailerapp.PlanDetailsActivity;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.ResellerBalanceCheck;
import com.dravitec.rbuzz.retailerapp.SrCreation;
import com.dravitec.rbuzz.retailerapp.DraviTecGlobal;
import com.dravitec.rbuzz.retailerapp.TpinChange;
import com.dravitec.rbuzz.retailerapp.TroubleshootActivity;

import java.util.Locale;

public class HomeFragment extends Fragment implements View.OnClickListener, BalanceListener {

    /**
     * Menu tiles, filled by onViewCreated, and the section_number branch decides which are set.
     * The fos menu assigns only balTransfer, pinChange, report, logout and balCheck and leaves the
     * rest unset. The full menu assigns every other tile but never logoutLayout.
     */
    public RelativeLayout topUpLayout, autoRenewalLayout,installationVoucherLayout, pinGenerateLayout,
     homeBalCheckLayout, balTransferLayout, pinChangeLayout, logoutLayout, reportLayout, troubleshooterLayout,
            dpoLayout, balCheckLayout, leadListLayout, leadLayout,srCreationLayout,dayBookLayout,pinReverseLayout, consumerUpgradeLayout;

    /**
     * These stay null until onViewCreated runs. If setUserVisibleHint(true) comes earlier, the
     * setText on resellerBalance throws and the catch only logs it.
     */
    public AppCompatTextView resellerBalance, resellerId, resellerName;
    /**
     * Taken from the inflated menu in both branches, and the refresh listener is registered on it,
     * so each menu layout needs an R.id.refresh view.
     */
    public SwipeRefreshLayout swipeRefreshLayout;
    /**
     * Static, so it is shared by every instance and holds whichever listener the latest
     * newInstance call passed; onClick reads it for the top-up and auto-renewal tiles.
     */
    public static PositionListener navigator;

    public TextView scrollingText;

    /**
     * Hides the soft keyboard for the window the given view is attached to, with no extra hide
     * flags; onViewCreated calls it so the keyboard is closed when the home view appears.
     */
    public static void hideKeyboard(Context m_ctx, View view) {
        InputMethodManager imm = (InputMethodManager) m_ctx.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * Public no-argument constructor, which the fragment framework needs in order to recreate the
     * fragment. In that case only the arguments bundle is restored, and the static navigator is
     * left as it was.
     */
    public HomeFragment() {

    }

    /**
     * Stores the listener statically and puts the section number under "section_number" in the
     * arguments, the key onViewCreated reads to pick the menu.
     */
    public static HomeFragment newInstance(int sectionNumber, PositionListener positionListener) {
        navigator = positionListener;
        HomeFragment fragment = new HomeFragment();
        Bundle args = new Bundle();
        args.putInt("section_number", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Runs only when passed true and isAdded() holds. The label shows DraviTecGlobal.walletBalance as it
     * stands at this moment, then onBalanceReceived shows the fetched balance. A null or non-numeric value makes parseDouble throw, and the
     * exception is logged rather than shown. "&#8377;" renders as the rupee sign through
     * Html.fromHtml.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        if (isVisibleToUser && isAdded()) {
            try {
                ResellerBalanceCheck parseData = new ResellerBalanceCheck();
                parseData.fetchBalance(getActivity(), this);
                resellerBalance.setText(Html.fromHtml(String.format(Locale.getDefault(),
                        "&#8377; %s",
                        AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)))));
            } catch (Exception ex) {
                AppLogger.logError(getContext(), ex);
            }
        }
    }

    /**
     * Runs after onCreateView returns the home_all shell. In order, it hides the keyboard, fills
     * the header from preferences and the cached balance, and replaces full_layout's content with
     * the chosen menu. It then wires the tile listeners and finally attaches the refresh handler.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        if (getContext() != null) {
            hideKeyboard(getContext(), view);
        }

        resellerBalance = view.findViewById(R.id.reseller_balance);

        resellerId = view.findViewById(R.id.reseller_id);
        resellerName = view.findViewById(R.id.r_name);

        resellerId.setText(PrefsHelper.getString(view.getContext(), AppConstants.USER_ID_KEY));
        resellerName.setText("Welcome " + PrefsHelper.getString(view.getContext(), AppConstants.NAME_KEY));

        // The null check avoids the NullPointerException from parseDouble. Unlike in
        // setUserVisibleHint, a non-numeric value here is not caught, so walletBalance must hold a number whenever it is
        // non-null.
        if (DraviTecGlobal.walletBalance != null) {
            resellerBalance.setText(Html.fromHtml(String.format(Locale.getDefault(),
                    "&#8377; %s",
                    AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)))));
        }

        LinearLayout fullLayout = view.findViewById(R.id.full_layout);
        // Emptying full_layout first means the getChildCount() < 1 checks below pass, so the
        // freshly inflated menu replaces any earlier one.
        fullLayout.removeAllViews();
        // getActivity() must be non-null here, because the inflater is fetched as one of its
        // system services.
        LayoutInflater inflater = (LayoutInflater) getActivity().getSystemService
                (Context.LAYOUT_INFLATER_SERVICE);

        // getArguments() must be set, which newInstance does. Only a section_number equal to
        // AppConstants.fosSection gets the short home_fos_new menu; any other value gets
        // menus_full.
        if (getArguments().getInt("section_number") == AppConstants.fosSection) {

            // With a null root, the layout_ attributes of the menu's root are not turned into
            // parent layout params; the view is attached later with addView.
            View v = inflater.inflate(R.layout.home_fos_new, null);

            balTransferLayout = v.findViewById(R.id.home_bal_transfer);
            pinChangeLayout = v.findViewById(R.id.home_pin_change);
            reportLayout = v.findViewById(R.id.home_report);
            logoutLayout = v.findViewById(R.id.logout);
            balCheckLayout=v.findViewById(R.id.bal_check);
            swipeRefreshLayout=v.findViewById(R.id.refresh);


            balTransferLayout.setOnClickListener(this);
            pinChangeLayout.setOnClickListener(this);
            reportLayout.setOnClickListener(this);
            logoutLayout.setOnClickListener(this);
            balCheckLayout.setOnClickListener(this);
            if (fullLayout.getChildCount() < 1) {
                fullLayout.addView(v);
            }

        } else {

            View v = inflater.inflate(R.layout.menus_full, null);

            topUpLayout = v.findViewById(R.id.home_top_up);
            autoRenewalLayout = v.findViewById(R.id.home_auto_renewal);
            pinGenerateLayout = v.findViewById(R.id.home_pin_generate);
            RelativeLayout addonLay=v.findViewById(R.id.home_addon);
            dpoLayout = v.findViewById(R.id.dpolayout);
            balCheckLayout=v.findViewById(R.id.bal_check);
            leadListLayout=v.findViewById(R.id.leadList);
            homeBalCheckLayout = v.findViewById(R.id.home_bal_check);
            balTransferLayout = v.findViewById(R.id.home_bal_transfer);
            installationVoucherLayout = v.findViewById(R.id.home_installationvoucher);
            pinChangeLayout = v.findViewById(R.id.home_pin_change);
            reportLayout = v.findViewById(R.id.home_report);
            troubleshooterLayout = v.findViewById(R.id.troubleshooter);
            consumerUpgradeLayout = v.findViewById(R.id.home_consumer_upgrade);
            leadLayout=v.findViewById(R.id.leadlayout);
            srCreationLayout=v.findViewById(R.id.home_srCreation);
            dayBookLayout=v.findViewById(R.id.home_daybook);
            pinReverseLayout=v.findViewById(R.id.home_pinreverse);
            swipeRefreshLayout=v.findViewById(R.id.refresh);
            scrollingText=v.findViewById(R.id.scrolling_txt);

            // user type "2" loses balance transfer; only type "0" sees voucher and balance check
            if(AppConstants.profileType.equalsIgnoreCase("2")){
                 balTransferLayout.setVisibility(View.GONE);
                 balCheckLayout.setVisibility(View.GONE);
            }else{
                balTransferLayout.setVisibility(View.VISIBLE);
            }

            // This block runs second and overrides the balCheck visibility set above. Traced:
            // profileType "2" ends with balance transfer, voucher and balance check all GONE, and
            // "0" shows all three. Any other value, such as "1", shows balance transfer but hides
            // the voucher and balance check.
            if(AppConstants.profileType.equalsIgnoreCase("0")){
                installationVoucherLayout.setVisibility(View.VISIBLE);
                balCheckLayout.setVisibility(View.VISIBLE);
            }else{
                installationVoucherLayout.setVisibility(View.GONE);
                balCheckLayout.setVisibility(View.GONE);
            }

            // profileType and scrollMessage must be non-null, since equalsIgnoreCase is called on
            // them. An empty message hides the ticker.
            if(AppConstants.scrollMessage.equalsIgnoreCase("")){
                scrollingText.setVisibility(View.GONE);
            }else{
                // A TextView with marquee ellipsize scrolls only while it is selected or focused,
                // so selecting it starts the ticker without taking focus.
                scrollingText.setSelected(true);
                scrollingText.setText(AppConstants.scrollMessage);
                scrollingText.setVisibility(View.VISIBLE);
            }

            // Listeners are set even on tiles hidden above; a GONE view takes no clicks, so those
            // listeners stay idle.
            topUpLayout.setOnClickListener(this);
            autoRenewalLayout.setOnClickListener(this);
            pinGenerateLayout.setOnClickListener(this);
            addonLay.setOnClickListener(this);
            dpoLayout.setOnClickListener(this);
            balCheckLayout.setOnClickListener(this);
            leadListLayout.setOnClickListener(this);
            homeBalCheckLayout.setOnClickListener(this);
            balTransferLayout.setOnClickListener(this);
            installationVoucherLayout.setOnClickListener(this);
            pinChangeLayout.setOnClickListener(this);
            troubleshooterLayout.setOnClickListener(this);
            reportLayout.setOnClickListener(this);
            consumerUpgradeLayout.setOnClickListener(this);
            leadLayout.setOnClickListener(this);
            srCreationLayout.setOnClickListener(this);
            dayBookLayout.setOnClickListener(this);
            pinReverseLayout.setOnClickListener(this);
            if (fullLayout.getChildCount() < 1) {
                fullLayout.addView(v);
            }
        }

        // Requests a new layout pass now that full_layout's child has been swapped.
        fullLayout.requestLayout();
        // The spinner is stopped right after setUserVisibleHint(true) returns. It does not wait for
        // fetchBalance to deliver a result.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Refreshing reuses setUserVisibleHint. That also calls
                // super.setUserVisibleHint(true) and, when the fragment is added, starts another
                // fetch.
                setUserVisibleHint(true);
                swipeRefreshLayout.setRefreshing(false);
            }
        });
    }

    /**
     * Stores the raw string before formatting, so later onViewCreated and setUserVisibleHint calls
     * show it. For example, "1500" parses to 1500.0 and is formatted by AMOUNT_FORMAT behind the
     * rupee entity. A non-numeric string makes parseDouble throw out of this method after the
     * global has already been updated.
     */
    @Override
    public void onBalanceReceived(String bal) {
        DraviTecGlobal.walletBalance = bal;
        resellerBalance.setText(Html.fromHtml(String.format(Locale.getDefault(),
                "&#8377; %s", AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(bal)))));
    }

    /**
     * Does nothing, so after a failed fetch the label keeps the value shown last.
     */
    @Override
    public void onBalanceError() {

    }

    /**
     * Top-up and auto-renewal move the navigator to positions 4 and 3. The other entries open
     * activities with getActivity() as the context.
     */
    @Override
    public void onClick(View view) {
        // All tiles share this listener, so routing is by view id, and an id not listed does
        // nothing. R.id.bal_check and R.id.home_bal_check are separate tiles that open
        // DtBalanceCheck and BalanceCheck respectively.
        switch (view.getId()) {

            case R.id.home_top_up:
                navigator.onPositionChanged(4);
                break;

            case R.id.home_auto_renewal:
                navigator.onPositionChanged(3);
                break;

            case R.id.home_pin_generate:
                startActivity(new Intent(getActivity(), Activation.class));
                break;

            case R.id.home_bal_check:
                startActivity(new Intent(getActivity(), BalanceCheck.class));
                break;

            case R.id.bal_check:
                startActivity(new Intent(getActivity(), DtBalanceCheck.class));
                break;

            case R.id.home_report:
                startActivity(new Intent(getActivity(), NewReportActivity.class));
                break;

            case R.id.home_bal_transfer:
                startActivity(new Intent(getActivity(), BalanceTransfer.class));
                break;

            case R.id.home_pin_change:
                startActivity(new Intent(getActivity(), TpinChange.class));
                break;
            case R.id.dpolayout:
                startActivity(new Intent(getActivity(), ImagesActivity.class));
                break;
            case R.id.home_addon:
                startActivity(new Intent(getActivity(), BoquetAlacarte.class));
                break;
            case R.id.logout:
                // The stored T-PIN is cleared before AppConstants.logout runs.
                PrefsHelper.putString(getActivity().getApplicationContext(), AppConstants.TPIN_KEY, null);
                AppConstants.logout(getActivity());
                break;
            case R.id.troubleshooter:
                startActivity(new Intent(getActivity(), TroubleshootActivity.class));
                break;

            case R.id.home_installationvoucher:
                startActivity(new Intent(getActivity(), InstallationVoucher.class));
                break;
            case R.id.home_consumer_upgrade:
                startActivity(new Intent(getActivity(), PlanDetailsActivity.class));
                break;
            case R.id.leadList:
                startActivity(new Intent(getActivity(), LeadList.class));
                break;
            case R.id.leadlayout:
                startActivity(new Intent(getActivity(), LeadLayout.class));
                break;
            case R.id.home_srCreation:
                startActivity(new Intent(getActivity(), SrCreation.class));
                break;
            case R.id.home_daybook:
                startActivity(new Intent(getActivity(), DayBook.class));
                break;
            case R.id.home_pinreverse:
                startActivity(new Intent(getActivity(), PinReversal.class));
                break;

        }
    }

    /**
     * Returns only the home_all shell, with attachToRoot false so the framework attaches it to the
     * container; onViewCreated then fills its full_layout.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                   Bundle savedInstanceState) {
        return inflater.inflate(R.layout.home_all, container, false);
    }
}
