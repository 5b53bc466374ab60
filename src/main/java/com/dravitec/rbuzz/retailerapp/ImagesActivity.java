/*
 * Shows three buttons, each of which opens a fixed web page inside an embedded WebView under a
 * retailer header. At first only the button panel is visible; a tap hides it, shows the WebView
 * container and loads that button's URL. ImageWebViewClient shows the progress bar when a page
 * starts and hides it when the page finishes. The lifecycle methods pause, resume and destroy the
 * WebView, and clear its cache on each pause and resume.
 */
package com.dravitec.rbuzz.retailerapp;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextClock;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import unnamed.AppConstants;
import unnamed.PrefsHelper;

public class ImagesActivity extends AppCompatActivity
{
    public WebView webView;
    public RelativeLayout webviewContainer, buttonContainer;
    public ProgressBar progressBar;



    public TextView rechargeButton, acquisitionButton, leafletButton;

    /**
     * Each URL belongs to one button: rechargeUrl to rechargeButton, newConnectionUrl to
     * acquisitionButton and leafletUrl to leafletButton.
     */
    public String rechargeUrl="http://portal.example/mapi_tst/rechargepack.aspx",
            leafletUrl="http://portal.example/mapi_testprod/leaflet.aspx",
            newConnectionUrl="http://portal.example/mapi_testprod/newconnection.aspx";

    public TextView retailerNameView,retailerIdView;
    public TextClock dateTimeClock ;

    @Override
    @SuppressLint("SetJavaScriptEnabled")
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_images);



        webView = (WebView) findViewById(R.id.webview);

        progressBar = (ProgressBar) findViewById(R.id.progresss);

        //Toolbar
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        rechargeButton = findViewById(R.id.select_recharge);
        acquisitionButton = findViewById(R.id.select_acquistion);
        leafletButton = findViewById(R.id.select_leaflet);

        webviewContainer = findViewById(R.id.webview_relative);
        buttonContainer = findViewById(R.id.btn_relative);

        // The WebView container stays hidden until one of the three buttons is tapped.
        buttonContainer.setVisibility(View.VISIBLE);
        webviewContainer.setVisibility(View.GONE);

        retailerNameView = (TextView) findViewById(R.id.ret_info_name);
        retailerIdView = (TextView) findViewById(R.id.ret_info_id);
        dateTimeClock = (TextClock) findViewById(R.id.ret_date_time);

        retailerNameView.setText("Hi " + PrefsHelper.getString(ImagesActivity.this, AppConstants.NAME_KEY));
        retailerIdView.setText("ID : " + PrefsHelper.getString(ImagesActivity.this, AppConstants.USER_ID_KEY));


        webView.setWebViewClient(new WebViewClient()
        {
              @Override
        public void onPageFinished(WebView view, String url)
              {
            progressBar.setVisibility(View.GONE);
        }
    });

              webView.setWebChromeClient(new WebChromeClient()
              {
        @Override
        public void onReceivedTitle(WebView view, String title)
                  {
            super.onReceivedTitle(view, title);
                  }
        });

    WebSettings webSettings = webView.getSettings();

    webSettings.setJavaScriptEnabled(true);   //enable javascript
    // Turns on pinch zoom together with the WebView's built-in zoom controls.
    webSettings.setSupportZoom(true);
    webSettings.setBuiltInZoomControls(true);

      // Receives this activity so it can start activities for links.
      ImageWebViewClient imageClient = new ImageWebViewClient(this);

      // setWebViewClient keeps only the latest client, so page start and finish events go to
      // ImageWebViewClient.
      webView.setWebViewClient(imageClient);


        rechargeButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                // The panel swap happens before loadUrl, so the progress bar shown in
                // onPageStarted appears inside the now-visible container.
                buttonContainer.setVisibility(View.GONE);
                webviewContainer.setVisibility(View.VISIBLE);

                webView.loadUrl(rechargeUrl);
            }
        });

        acquisitionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                buttonContainer.setVisibility(View.GONE);
                webviewContainer.setVisibility(View.VISIBLE);

                webView.loadUrl(newConnectionUrl);
            }
        });

        leafletButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view) {
                buttonContainer.setVisibility(View.GONE);
                webviewContainer.setVisibility(View.VISIBLE);

                webView.loadUrl(leafletUrl);
            }
        });


    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow is handled like the back button; the superclass result is still
        // returned.
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            onBackPressed();
        }

        return super.onOptionsItemSelected(item);
    }


    /**
     * A non-static inner class, so it uses the enclosing activity's progressBar directly.
     */
    public class ImageWebViewClient extends WebViewClient
    {
        public Activity hostActivity = null;

        public ImageWebViewClient(Activity a) { hostActivity = a; }

        @Override
        public void onPageFinished(WebView view, String url)
        {
            super.onPageFinished(view, url);
            progressBar.setVisibility(View.GONE);
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            super.onPageStarted(view, url, favicon);
            progressBar.setVisibility(View.VISIBLE);
        }
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, String url)
        {
            // A string's length is never below zero, so every URL returns false here and the
            // WebView loads the link itself.
            if(url.length() > -1)
            {
                return false;
            }


            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            hostActivity.startActivity(i);

            return true;
        }

    }
    @Override
    public void onDestroy() {
        // The WebView is destroyed before the activity's own teardown.
        webView.destroy();
        super.onDestroy();
    }


    @SuppressLint("NewApi")
    @Override
    public void onResume() {
        super.onResume();
        webView.onResume();
        // clearCache(true) also deletes cached files on disk, so resources are fetched again after
        // resuming.
        webView.clearCache(true);
    }

    @SuppressLint("NewApi")
    @Override
    public void onPause() {
        webView.onPause();
        webView.clearCache(true);

        super.onPause();
    }

    @Override
    public void finish() {
        super.finish();
        // Every exit route goes through finish, including the up arrow via onBackPressed, so each
        // one fades out.
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    @Override
    public void onBackPressed() {
        // finish is called first so its fade transition is applied.
        finish();
        super.onBackPressed();
    }
}
