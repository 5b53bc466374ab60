/*
 * Keeps CreateSR.srType in step with the SR type spinner. Position 0 clears it; any other position
 * stores the chosen item's label and asks CreateSR to load the call types for it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * The chosen SR type; a real choice fills the call types.
 */
public class SrTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CreateSR activity;

    public SrTypeSelectedListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 counts as no choice, so srType becomes null and no call types are loaded.
        if (position == 0) {
            CreateSR.srType = null;
        } else {
            SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
            CreateSR.srType = spinnerItem.label;
            CreateSR.loadCallTypes(activity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
