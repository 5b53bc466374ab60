/*
 * Page of the home pager that shows the wallet balance from DraviTecGlobal.walletBalance, written
 * by BalanceCallback, each time the page is made visible. The view is inflated once, and the text
 * is refreshed in setUserVisibleHint.
 */
package unnamed;

import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.dravitec.rbuzz.retailerapp.DraviTecGlobal;
import com.dravitec.rbuzz.retailerapp.R;

import java.util.Locale;

/**
 * Page 1 of the home pager: the retailer's wallet balance, as last fetched, shown each time the
 * page comes into view.
 */
public class BalanceFragment extends Fragment {

    /**
     * Set in onCreateView; public so other code can reach the label.
     */
    public TextView balanceText;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.balance_fragment, container, false);
        balanceText = view.findViewById(R.id.wallet_balance);
        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Skips calls made while the fragment is not attached and calls made before any balance
        // was fetched, so parseDouble never gets null.
        if (isVisibleToUser && isAdded() && DraviTecGlobal.walletBalance != null) {
            // The HTML entity becomes the rupee sign through Html.fromHtml, followed by the amount
            // in AMOUNT_FORMAT.
            balanceText.setText(Html.fromHtml(String.format(Locale.getDefault(), "&#8377; %s",
                    AppConstants.AMOUNT_FORMAT.format(Double.parseDouble(DraviTecGlobal.walletBalance)))));
        }
    }
}
