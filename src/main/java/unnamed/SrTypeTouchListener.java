package unnamed;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.dravitec.rbuzz.retailerapp.CreateSR;

/**
 * Touching the SR type spinner puts the keyboard away; the touch still opens the spinner.
 */
public class SrTypeTouchListener implements View.OnTouchListener {

    public final CreateSR activity;

    public SrTypeTouchListener(CreateSR activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        return false;
    }
}
