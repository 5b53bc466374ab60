/*
 * Spinner listener on the call-type list of CreateSR. It writes the chosen label into the static
 * CreateSR.callType and has CreateSR load the sub types for the chosen id.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * The chosen call type; a real choice fills its sub types.
 */
public class CallTypeSelectedListener implements AdapterView.OnItemSelectedListener {

    public final CreateSR activity;

    public CallTypeSelectedListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Position 0 is the prompt row; it clears the stored call type and loads no sub types.
        if (position == 0) {
            CreateSR.callType = null;
        } else {
            // The cast assumes the spinner's adapter holds SpinnerItem objects.
            SpinnerItem spinnerItem = (SpinnerItem) parent.getSelectedItem();
            CreateSR.callType = spinnerItem.label;
            // The id of the chosen call type decides which sub types are loaded.
            CreateSR.loadCallSubTypes(activity, spinnerItem.id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
