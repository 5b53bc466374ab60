/*
 * Hides the soft keyboard whenever the attached field reports an editor action, using the
 * activity's InputMethodManager and the field's window token. The action id and key event are not
 * checked.
 */
package unnamed;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * The keyboard's action key on the SMC field of CreateSR puts the keyboard away.
 */
public class SmcEditorActionListener implements TextView.OnEditorActionListener {

    public final CreateSR activity;

    public SmcEditorActionListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        // Returning false leaves the action unconsumed, so the field's default handling still
        // runs.
        return false;
    }
}
