/*
 * Spinner listener on the call-sub-type list of CreateSR. It writes the chosen label into the
 * static CreateSR.callSubType and asks CreateSR to load the symptoms for the chosen id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * The chosen call sub type; a real choice fills its symptoms.
 */
public class CallSubTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CreateSR activity;

    public CallSubTypeSelectedListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt row; choosing it clears the stored sub type and loads no
        // symptoms.
        if (position == 0) {
            CreateSR.callSubType = null;
        } else {
            // The spinner's adapter must hold SpinnerItem objects; any other type fails this cast.
            SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
            CreateSR.callSubType = spinnerItem.label;
            // The item's id, not its label, selects which symptoms are fetched.
            CreateSR.loadSymptoms(activity, spinnerItem.id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
