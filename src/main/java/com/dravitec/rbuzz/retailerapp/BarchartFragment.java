/*
 * Shows two charts on one screen. onCreate inflates the chart3 layout, finds two CardView
 * containers, gives each to its own renderer along with this activity, and calls render once on
 * each in turn.
 */
package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import unnamed.ChartRenderer;
import unnamed.SecondChartRenderer;

public class BarchartFragment extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart3);

        CardView chartCard = (CardView) findViewById(R.id.chart_card);
        CardView secondChartCard = (CardView) findViewById(R.id.chart_car2d);

        ChartRenderer chartRenderer = new ChartRenderer(chartCard, this);
        chartRenderer.render();

        SecondChartRenderer secondChartRenderer = new SecondChartRenderer(secondChartCard, this);
        secondChartRenderer.render();
    }
}
