/*
 * Keeps CreateSR.symptom in step with the symptom spinner. Position 0 clears it; any other
 * position stores the chosen item's label and asks CreateSR to load the service types for it.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * The chosen symptom; a real choice fills the service types.
 */
public class SymptomSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CreateSR activity;

    public SymptomSelectedListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 counts as no symptom: symptom becomes null and the service types are not reloaded.
        if (position == 0) {
            CreateSR.symptom = null;
        } else {
            SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
            CreateSR.symptom = spinnerItem.label;
            CreateSR.loadSvcTypes(activity);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
