/*
 * Draws one bar chart of report counts per transaction type for the current user, then adds a tap
 * tooltip once the entry animation ends. drawChart picks one of three label and value pairs by
 * role: retailers get four bars, field officers one balance-transfer bar, everyone else all five.
 * Each bar's height is the size of the list queryReports returns for a type code. setupTooltip
 * reads the tapped bar's count back from the same array the chart was built from.
 */
package unnamed;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.util.Log;
import android.view.View;

import androidx.cardview.widget.CardView;

import com.activeandroid.query.Select;
import com.db.chart.Tools;
import com.db.chart.listener.OnEntryClickListener;
import com.db.chart.model.BarSet;
import com.db.chart.view.AxisController;
import com.db.chart.view.BarChartView;
import com.db.chart.view.Tooltip;
import com.db.chart.view.animation.Animation;
import com.dravitec.rbuzz.retailerapp.Model.ReportData;
import com.dravitec.rbuzz.retailerapp.R;

import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.List;

public class ChartRenderer extends AbstractChartRenderer {

    public final BarChartView chart;
    public final Context context;

    /**
     * Labels pair by index with the value arrays below, and the index plus one is the type code
     * given to queryReports, so TOP is 1 and TRANS is 5.
     */
    public final String[] labelsAll = {"TOP","ACT","ADD","RENEW","TRANS"};
    public final String[] transLabels = {"TRANS"};
    public final String[] labelsWithoutTrans = {"TOP","ACT","ADD","RENEW"};
    /**
     * Each value array has one row, for the single data set the chart gets; drawChart fills it and
     * the tooltip reads it back, so both must use the same array for a role.
     */
    public final float[][] valuesAll = {{0,0,0,0,0}};
    public final float[][] valuesWithoutTrans = {{0,0,0,0}};
    public final float[][] transValues = {{0}};

    public int[] barColors = {R.color.colorPrimary, R.color.colorAccent, R.color.colorPrimary, R.color.cardview_shadow_end_color};

    public ChartRenderer(CardView view, Context context) {
        super(view);
        chart = view.findViewById(R.id.chart);
        this.context = context;
    }

    @Override
    public void drawChart(final Runnable callback){
        super.drawChart(callback);
        if(AppConstants.isRetailer()){
            for (int i = 0; i < labelsWithoutTrans.length; i++) {
                // Shifted by one because queryReports treats 0 as no type filter; i = 0 asks for
                // TOPUP and i = 3 for AUTO RENEWAL.
                int c = i+1;
                valuesWithoutTrans[0][i] = queryReports(c).size();
            }

            BarSet datasetWithoutTrans = new BarSet(labelsWithoutTrans, valuesWithoutTrans[0]);
            datasetWithoutTrans.setColor(Color.parseColor("#FF9E16"));
            chart.addData(datasetWithoutTrans);
        } else {
            if(!AppConstants.isFieldOfficer()){
                for (int i = 0; i < labelsAll.length; i++) {
                    int c = i+1;
                    valuesAll[0][i] = queryReports(c).size();
                    Log.e("DS_1",valuesAll[0]+"");
                }

                BarSet datasetAll = new BarSet(labelsAll, valuesAll[0]);
                datasetAll.setColor(Color.parseColor("#FF9E16"));
                chart.addData(datasetAll);
            } else {
                // transLabels has one entry, so this runs once and asks for type 5, balance
                // transfers.
                for (int i = 0; i < transLabels.length;i++) {
                    transValues[0][i] = queryReports(5).size();
                    Log.e("DS_2",transValues[0]+"");
                }
                BarSet datasetWithOnlyTrans = new BarSet(transLabels, transValues[0]);
                datasetWithOnlyTrans.setColor(Color.parseColor("#FF9E16"));
                chart.addData(datasetWithOnlyTrans);
            }
        }


        // Runs when the bar animation ends, calling the caller's callback and then attaching the
        // tap listener, so taps get no tooltip while bars are still growing.
        Runnable action = new Runnable() {

            @Override
            public void run() {
                callback.run();
                setupTooltip();
            }
        };

        // The overlap order is cut to the bar count of the first data set: four bars give
        // {0,1,2,3} and one bar gives {0}. The "#" format prints counts with no decimals.
        chart.setXLabels(AxisController.LabelPosition.OUTSIDE)
                .setYLabels(AxisController.LabelPosition.OUTSIDE)
                .setLabelsFormat(new DecimalFormat("#"))
                .show(new Animation()
                        .setOverlap(0.15f, Arrays.copyOf(new int[]{0,1,2,3,4,5}, chart.getData().get(0).size()))
                        .setEndAction(action));
    }

    /**
     * Always filters by ReportId equal to the user id saved in preferences, adds a TransName
     * filter when a type is chosen, and sorts newest TransTime first; callers here use only the
     * list size.
     */
    public final List<ReportData> queryReports(int i) { // 1 - 5 select a transaction type, any other value selects all reports
        String getTransType = null;
        switch (i){
            // 0 leaves the type unset without logging; values outside 0 to 5 are logged and reach
            // the same unfiltered query.
            case 0:
                break;
            case 1:
                getTransType = "TOPUP";
                break;
            case 2:
                getTransType = "ACTIVATION";
                break;
            case 3:
                getTransType = "ADD-ON";
                break;
            case 4:
                getTransType = "AUTO RENEWAL";
                break;
            case 5:
                getTransType = "BALANCE TRANSFER";
                break;
            default:
                Log.e("RES",i+"");
        }
        if(getTransType != null) {
            String reportId = PrefsHelper.getString(context, AppConstants.USER_ID_KEY);
            List<ReportData> r = new Select().from(ReportData.class).where("TransName = ?", getTransType).where("ReportId = ?", reportId).orderBy("TransTime DESC").execute();
            return r;
        } else {
            String reportId = PrefsHelper.getString(context, AppConstants.USER_ID_KEY);
            List<ReportData> r = new Select().from(ReportData.class).where("ReportId = ?", reportId).orderBy("TransTime DESC").execute();
            return r;
        }
    }

    public final void setupTooltip() {
        // One tooltip is built per setupTooltip call and reused for every tap; its layout must
        // contain a view with id value.
        final Tooltip tooltip = new Tooltip(context, R.layout.linechart_three_tooltip, R.id.value);

        chart.setOnEntryClickListener(new OnEntryClickListener() {
            @Override
            public void onClick(int setIndex, int entryIndex, Rect rect) {

                tooltip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
                tooltip.setDimensions((int) Tools.fromDpToPx(58), (int) Tools.fromDpToPx(25));

                // Enter and exit animations and the pivot are set only on API 14 and above.
                if (Build.VERSION.SDK_INT >= 14) {
                    tooltip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 1),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 1)).setDuration(200);

                    tooltip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_Y, 0),
                            PropertyValuesHolder.ofFloat(View.SCALE_X, 0)).setDuration(200);

                    tooltip.setPivotX(Tools.fromDpToPx(65) / 2);
                    // A pivot at the bottom edge makes the scale animation grow upward from the
                    // bar.
                    tooltip.setPivotY(Tools.fromDpToPx(25));
                }

                // These role checks mirror drawChart's branches so the count shown comes from the
                // array the tapped bar was built from.
                if(AppConstants.isRetailer()){
                    tooltip.prepare(chart.getEntriesArea(setIndex).get(entryIndex), valuesWithoutTrans[setIndex][entryIndex]);
                } else {
                    if(AppConstants.isFieldOfficer()){
                        tooltip.prepare(chart.getEntriesArea(setIndex).get(entryIndex), transValues[setIndex][entryIndex]);
                    } else {
                        tooltip.prepare(chart.getEntriesArea(setIndex).get(entryIndex), valuesAll[setIndex][entryIndex]);
                    }
                }

                // Earlier tooltips are dismissed first so only one stays on screen.
                chart.dismissAllTooltips();

                chart.showTooltip(tooltip, true);

            }

        });
    }
}
