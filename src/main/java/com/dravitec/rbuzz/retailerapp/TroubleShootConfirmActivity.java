/*
 * Shows an untitled confirmation screen that holds back the "no" choice for 30 seconds while a
 * countdown runs, then reports the user's answer to the launching activity. Both buttons finish
 * with RESULT_OK and a boolean goToNxtLvl extra: true for "no", false for "yes".
 */
package com.dravitec.rbuzz.retailerapp;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import unnamed.AppLogger;

public class TroubleShootConfirmActivity extends BaseActivity {
    public TextView yes, no, timer, lvl1;
    public final String tag = "TROUBLESHOOT/REFRESH CONFIRM";

    @SuppressLint("MissingInflatedId")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_trouble_shoot_confirm);
        AppLogger.logScreen(tag);
        yes = findViewById(R.id.yes);
        no = findViewById(R.id.no);
        timer = findViewById(R.id.timertxt);
        lvl1 = findViewById(R.id.lvltxt1);

        // Ticks every second for 30 seconds, and the shown number is millisUntilFinished / 1000
        // truncated, so a tick at 29400 ms shows 29. Each tick hides "no" again; onFinish reveals
        // it and hides the countdown text, while "yes" stays clickable the whole time.
        new CountDownTimer(30000, 1000) {
            public void onTick(long millisUntilFinished) {
                timer.setText("Wait while the system is processing your request: " + millisUntilFinished / 1000);
                no.setVisibility(View.GONE);
            }

            public void onFinish() {
                no.setVisibility(View.VISIBLE);
                timer.setVisibility(View.GONE);
            }

        }.start();


        no.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("goToNxtLvl", true);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

        yes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                intent.putExtra("goToNxtLvl", false);
                setResult(RESULT_OK, intent);
                finish();
            }
        });

    }
}
