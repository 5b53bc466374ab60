package unnamed;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.dravitec.rbuzz.retailerapp.CreateSR;
import com.dravitec.rbuzz.retailerapp.CustomerDetails;
import com.dravitec.rbuzz.retailerapp.R;
import com.dravitec.rbuzz.retailerapp.Topup;

/**
 * Watches the SMC field. On Topup, an SMC of exactly 11 characters turns the customer-info icon to
 * the accent colour and makes it open the customer details; at any other length the icon is gray
 * and does nothing. CreateSR's screen has no such icon, so there the watcher changes nothing.
 */
public class SmcTextWatcher implements TextWatcher, CustomerListener {
    private Topup topup;

    public SmcTextWatcher(Topup topup) {
        this.topup = topup;
    }

    public SmcTextWatcher(CreateSR createSR) {
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        if (topup == null) {
            return;
        }
        if (editable.length() == 11) {
            topup.custInfo.setColorFilter(ContextCompat.getColor(topup, R.color.colorAccent));
            topup.custInfo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new CustomerDetails().fetchCustomerDetails(SmcTextWatcher.this, topup,
                            topup.topupParent, topup.smcInput.getText().toString(), "TOPUP");
                    // Dismissed in onRequestStart.
                    topup.showLoadingDialog(topup);
                }
            });
        } else {
            topup.custInfo.setOnClickListener(null);
            topup.custInfo.setColorFilter(ContextCompat.getColor(topup, R.color.gray));
        }
    }

    @Override
    public void onRequestStart() {
        topup.dismissLoadingDialog();
    }
}
