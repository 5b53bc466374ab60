/*
 * Robolectric tests of lead generation. They run from the home tile through the language and SD/HD
 * choice, a package's tenure and the prospect's form with its pincode lookup and area spinner, to
 * the submission and the lead list. serverUp, logIn, type, text, until, tile, open and next are
 * used unqualified through the static import of Run. form and pickPincode chain these helpers
 * through LeadLayout, LeadPackageDetails and UserDetail. One test checks a full submission and the
 * row StandIn stores. The other checks field errors, a dealer mobile that does not match the
 * T-PIN, and failing lookup and submit routes, which are replaced on StandIn.running so they
 * throw.
 */
package com.dravitec.rbuzz.retailerapp;

import static com.dravitec.rbuzz.retailerapp.Run.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListPopupWindow;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.textfield.TextInputLayout;
import com.rengwuxian.materialedittext.MaterialAutoCompleteTextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import standin.StandIn;

/** Leads: the language, SD/HD, package and tenure picked, the prospect's form submitted, the lead list. */
@RunWith(RobolectricTestRunner.class)
public class LeadTest {

    @Before
    public void up() throws Exception {
        // Runs before each test. The assertions assume the store starts with one lead, Suresh
        // Babu's, so the new lead is LD7002 and the list holds two.
        serverUp();
    }

    @Test
    public void leadIsSubmittedForThePickedPackageAndListed() {
        HomePagerActivity home = logIn("9876500001", "2468");
        // The map is read at the end, after the flow has used its routes. Each route named there
        // must map to true.
        Map<String, Boolean> tls = overTls();
        // hd_lead with Hindi and tenure row 1 of the first package gives Hindi Premium HD at ₹
        // 5000.00 for 12 Months.
        UserDetail form = form(home, R.id.hd_lead, "Hindi", 1);
        assertEquals("Hindi Premium HD", text(form, R.id.top_one));
        assertEquals("₹ 5000.00", text(form, R.id.top_two));
        assertEquals("12 Months", text(form, R.id.top_three));

        // With 6000 typed, suggestion index 2 is 600028 in the StandIn data. Picking it fills the
        // city, the state and an area spinner with two areas.
        Spinner area = pickPincode(form, "6000", 2);
        assertEquals(2, area.getAdapter().getCount());
        assertEquals("600028", text(form, R.id.edt_pincode));
        assertEquals("Raja Annamalai Puram", area.getItemAtPosition(0));
        assertEquals("Mandaveli", area.getItemAtPosition(1));
        assertEquals("Chennai", text(form, R.id.edt_city));
        assertEquals("Tamil Nadu", text(form, R.id.edt_state));
        // The second area, Mandaveli, is the one the stored lead must show.
        area.setSelection(1);

        type(form, R.id.edt_firstname, "Lakshmi");
        type(form, R.id.edt_lastname, "Narayanan");
        type(form, R.id.edt_address, "12 Kutchery Road");
        type(form, R.id.edt_mobile, "9840099911");
        // The mixed case, dot and hyphen test that the email is stored exactly as typed.
        type(form, R.id.edt_email, "Lakshmi.N@Mail-2.example.in");
        // This is the logged-in retailer's own mobile. The other test shows that another
        // retailer's mobile is refused.
        type(form, R.id.edt_dealermobile, "9876500001");
        // Toasts are counted before the tap so that toastAfter reads only the toast this submit
        // shows.
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btn).performClick();
        assertTrue(toastAfter(toasts).startsWith("Lead LD7002 submitted"));
        // After a successful submit, the form starts LeadLayout again.
        assertEquals(LeadLayout.class.getName(), next(form).getComponent().getClassName());

        Map<String, String> lead = StandIn.running.store.find("leads", "id", "LD7002");
        assertEquals("RT10001", lead.get("retailer"));
        assertEquals("Lakshmi Narayanan", lead.get("name"));
        assertEquals("Hindi", lead.get("language"));
        assertEquals("HD", lead.get("type"));
        assertEquals("Hindi Premium HD", lead.get("package"));
        assertEquals("12 Months", lead.get("tenure"));
        // The price is compared as a number, so 5000, 5000.0 and 5000.00 all pass.
        assertEquals(5000, Double.parseDouble(lead.get("price")), 0);
        assertEquals("Mandaveli", lead.get("area"));
        assertEquals("Lakshmi.N@Mail-2.example.in", lead.get("email"));

        LeadList list = tile(home, R.id.leadList, LeadList.class);
        RecyclerView rows = list.findViewById(R.id.lead_list);
        // The test waits for both rows, then drains so the RecyclerView lays out its children
        // before getChildAt reads them. The new lead comes first.
        until(() -> rows.getAdapter().getItemCount() == 2);
        drain(100);
        assertTrue(shown(rows.getChildAt(0)).startsWith("Lakshmi Narayanan\n9840099911\nHindi Premium HD\n"));
        assertTrue(shown(rows.getChildAt(1)).startsWith("Suresh Babu"));
        // The six routes cover the language, package, pincode, area, submit and list requests.
        for (String route : List.of("GetLanguageList", "GetPackageList", "Get_Pincode_List", "Get_Area_Details", "Lead_Generation_Submit", "lead_generation_list")) {
            assertEquals(route, true, tls.get(route));
        }
    }

    @Test
    public void wrongFieldsShowTheFormsErrorsAndTheServerRefusesAnotherDealer() {
        // sd_lead with Tamil and tenure row 0 gives Tamil Basic SD.
        UserDetail form = form(logIn("9876500001", "2468"), R.id.sd_lead, "Tamil", 0);
        assertEquals("Tamil Basic SD", text(form, R.id.top_one));
        type(form, R.id.edt_pincode, "600001"); // typed, not picked from the suggestions: no area
        type(form, R.id.edt_address, "3 Beach Road");
        type(form, R.id.edt_mobile, "9840099912");
        // The first name is left empty, and both ravi@mail and the five-digit 98765 are refused by
        // the form, as the errors below show.
        type(form, R.id.edt_email, "ravi@mail");
        type(form, R.id.edt_dealermobile, "98765");
        int toasts = ShadowToast.shownToastCount();
        form.findViewById(R.id.btn).performClick();
        drain(500);
        assertEquals("Enter First Name", ((TextInputLayout) form.findViewById(R.id.input_first_name)).getError());
        assertEquals("Enter Valid Email Id", ((TextInputLayout) form.findViewById(R.id.input_email)).getError());
        assertEquals("Enter Valid Dealer Mobile Number", ((TextInputLayout) form.findViewById(R.id.input_mobile_dealer)).getError());
        // The address was filled, so its layout has no error.
        assertNull(((TextInputLayout) form.findViewById(R.id.input_address)).getError());
        assertEquals("Please select a pincode.", ((TextInputLayout) form.findViewById(R.id.input_pincode)).getError());
        // No toast is shown: the errors appear on the fields only.
        assertEquals(toasts, ShadowToast.shownToastCount());

        type(form, R.id.edt_firstname, "Ravi");
        type(form, R.id.edt_email, "ravi@mail.example");
        type(form, R.id.edt_dealermobile, "9876500004"); // another retailer's mobile: not this T-PIN's
        form.findViewById(R.id.btn).performClick();
        drain(500);
        // Fixing the other fields still leaves the pincode error, because the pincode was typed
        // and never picked.
        assertEquals("Please select a pincode.", ((TextInputLayout) form.findViewById(R.id.input_pincode)).getError());
        assertNull(form.loadingDialog); // nothing sent
        // The store still holds only its starting lead.
        assertEquals(1, StandIn.running.store.table("leads").size());

        type(form, R.id.edt_pincode, "600");
        MaterialAutoCompleteTextView pincode = form.findViewById(R.id.edt_pincode);
        // 600 matches three pincodes. The adapter must hold all three before the lookup route is
        // made to fail.
        until(() -> pincode.getAdapter() != null && pincode.getAdapter().getCount() == 3);
        // After this point, pickPincode's wait for the 60002 set can only be met by the
        // already-loaded list.
        StandIn.running.route("Get_Pincode_List", request -> {
            throw new IllegalStateException("server down"); // no new list: the suggestions narrow as the user types on
        });
        // Index 0 of the narrowed list is 600028.
        Spinner area = pickPincode(form, "60002", 0);
        assertEquals("600028", text(form, R.id.edt_pincode));
        assertEquals("Raja Annamalai Puram", area.getItemAtPosition(0));
        toasts = ShadowToast.shownToastCount();
        // Now the form passes its checks, and the server refuses 9876500004 for this T-PIN. No
        // screen is started.
        form.findViewById(R.id.btn).performClick();
        assertEquals("Dealer mobile number and T-PIN do not match", toastAfter(toasts));
        assertNull(shadowOf(form).getNextStartedActivity());

        // The submit route now throws. The form shows its own failure toast and hides its loading
        // dialog.
        StandIn.running.route("Lead_Generation_Submit", request -> {
            throw new IllegalStateException("server down"); // no answer: HTTP 500
        });
        form.findViewById(R.id.btn).performClick();
        // toasts + 1 skips the mismatch toast from the previous submit.
        assertEquals("Form Not Submitted ! Try Again Later !", toastAfter(toasts + 1));
        assertFalse(form.loadingDialog.isShowing());
        assertEquals(1, StandIn.running.store.table("leads").size());
    }

    /** The pincode typed, the lookup's suggestions waited for and one tapped; the area spinner once its areas came. */
    private static Spinner pickPincode(UserDetail form, String typed, int index) {
        // Types the text, waits for the suggestions, taps the one at index, then waits for the
        // picked pincode's details.
        type(form, R.id.edt_pincode, typed);
        MaterialAutoCompleteTextView pincode = form.findViewById(R.id.edt_pincode);
        // The expected suggestions are computed from the store's pincodes table, so the wait holds
        // for whatever rows StandIn has.
        Set<Object> starting = new HashSet<>();
        for (Map<String, String> p : StandIn.running.store.table("pincodes")) {
            if (p.get("pincode").startsWith(typed)) starting.add(p.get("pincode"));
        }
        until(() -> { // the suggestions are the pincodes that start with the typed text
            Set<Object> offered = new HashSet<>();
            // The null check lets the wait begin before any adapter has been set.
            for (int i = 0; pincode.getAdapter() != null && i < pincode.getAdapter().getCount(); i++) offered.add(pincode.getAdapter().getItem(i));
            return offered.equals(starting);
        });
        // The drop-down is shown and drained so that its popup, read through the mPopup field, can
        // take the item click. A picked suggestion, unlike typed text, brings the areas, city and
        // state.
        pincode.showDropDown();
        drain(100);
        ((ListPopupWindow) ReflectionHelpers.getField(pincode, "mPopup")).performItemClick(index);
        until(() -> !text(form, R.id.edt_state).isEmpty()); // set last, after the areas and the city
        return form.findViewById(R.id.edt_area);
    }

    /** The lead screens from the home tile to the prospect's form: type (sd_lead/hd_lead), language, the first package's tenure row. */
    private static UserDetail form(HomePagerActivity home, int type, String language, int tenure) {
        // Opens LeadLayout from its home tile and waits for its three language names before SD or
        // HD is chosen.
        LeadLayout layout = tile(home, R.id.leadlayout, LeadLayout.class);
        until(() -> layout.leadNames.size() == 3);
        layout.findViewById(type).performClick();
        drain(100);
        // The language buttons sit two levels inside linearlang, and their order is the one
        // asserted below.
        ViewGroup buttons = (ViewGroup) ((ViewGroup) ((ViewGroup) layout.findViewById(R.id.linearlang)).getChildAt(0)).getChildAt(0);
        List<String> names = new ArrayList<>();
        Button picked = null;
        for (int i = 0; i < buttons.getChildCount(); i++) {
            Button b = (Button) buttons.getChildAt(i);
            names.add(b.getText().toString());
            if (b.getText().toString().equals(language)) picked = b;
        }
        assertEquals(List.of("Tamil", "Telugu", "Hindi"), names);
        // The lambda needs a final copy of the button.
        final Button button = picked;
        until(() -> button.getCompoundDrawables()[0] != null); // its image, from the content service
        button.performClick();
        // The language tap starts LeadPackageDetails, which is opened from that intent.
        LeadPackageDetails packages = open(LeadPackageDetails.class, next(layout));
        RecyclerView cards = packages.findViewById(R.id.recyclerview);
        until(() -> cards.getAdapter() != null && cards.getChildCount() > 0);
        View card = cards.getChildAt(0);
        // Only the first card's base pack is opened, and its tenure list appears inside that same
        // card.
        card.findViewById(R.id.selectBasePack).performClick();
        drain(100);
        ListView tenures = cards.getChildAt(0).findViewById(R.id.list);
        // Clicking the tenure row at that position starts UserDetail, which is opened and
        // returned.
        tenures.performItemClick(null, tenure, 0);
        return open(UserDetail.class, next(packages));
    }
}
