package com.dravitec.rbuzz.retailerapp;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.cardview.widget.CardView;

import unnamed.ChartRenderer;
import unnamed.SecondChartRenderer;

/**
 * Despite its name this is an activity. It draws two separate charts into the two cards of the
 * chart3 layout.
 */
public class BarchartFragment extends AppCompatActivity{

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chart3);

        CardView diagCard = (CardView) findViewById(R.id.chart_card);
        CardView diagCard2 = (CardView) findViewById(R.id.chart_car2d);

        ChartRenderer bchart = new ChartRenderer(diagCard, this);
        bchart.render();

        SecondChartRenderer gchart = new SecondChartRenderer(diagCard2, this);
        gchart.render();
    }
}
