/*
 * Asks the user a yes-or-no question before revealing a web page. The page starts loading in
 * onCreate behind the question layout; Yes shows the web layout, while No, Close and the back key
 * finish the activity. Each of these actions is reported as a Google Analytics event, and Yes is
 * also logged to Flurry. A WebChromeClient feeds load progress into the progress bar, which hides
 * at 100.
 */
package com.apps.connectdots;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.flurry.android.FlurryAgent;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import connect.dots.kids.R;

public class PubliSiNo extends Activity {  

	private WebView webView;
	private ProgressBar progress;
	/**
	 * Created in onCreate; every click handler and onKeyDown send their events through it.
	 */
	public Tracker t;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.publi_sino);
        
		// Get tracker.
		GoogleAnalytics analyticsInstance = GoogleAnalytics.getInstance(this);
		t = analyticsInstance.newTracker("UA-00000000-0");
		
        webView = (WebView) findViewById(R.id.webView);
        webView.setWebChromeClient(new MyWebChromeClient());                                                                                                
        progress= (ProgressBar)findViewById(R.id.progressBar); 
        // Progress values from the web client run from 0 to 100.
        progress.setMax(100);  

        
        // The query carries this app's package name.
        String url_appi = "http://www.publisher.example/app/" + "index.php?n=1&i=" + getApplicationContext().getPackageName();
        
        // JavaScript is enabled before loading so the page's scripts run.
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url_appi);
        progress.setProgress(0);
        
        final RelativeLayout webViewLy = (RelativeLayout) findViewById(R.id.webLay);
        final RelativeLayout questionLy = (RelativeLayout) findViewById(R.id.webQuestion);
        
        ImageButton btnYes = (ImageButton)findViewById(R.id.btn_yes);
        btnYes.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("Publi").setAction("Click Yes").build());
				
				// The page has been loading since onCreate, so it may already be complete when it
				// is revealed.
				webViewLy.setVisibility(View.VISIBLE);
				questionLy.setVisibility(View.GONE);
				
        		FlurryAgent.logEvent("Btn Yes");
			}
		});
        
        ImageButton btnNo = (ImageButton)findViewById(R.id.btn_no);
        btnNo.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("Publi").setAction("Click No").build());
				finish();
			}
		});
        
        ImageButton close = (ImageButton)findViewById(R.id.btnClose);
        close.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				t.send(new HitBuilders.EventBuilder().setCategory("Publi").setAction("Click Close").build());
				PubliSiNo.this.finish();
			}
		});
    }


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back finishes the activity, but the key still reaches the default handling, whose result
		// is returned.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			t.send(new HitBuilders.EventBuilder().setCategory("Publi").setAction("Click back button").build());
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}

	public void setValue(int progress) {
	   this.progress.setProgress(progress);  
	}


	private class MyWebChromeClient extends WebChromeClient {     
		@Override   
		public void onProgressChanged(WebView view, int newProgress) {              
			PubliSiNo.this.setValue(newProgress);            
			super.onProgressChanged(view, newProgress);
			// At 100 the page is fully loaded and the bar is removed from the layout.
			if (newProgress == 100) {
				progress.setVisibility(View.GONE);
			}
		}     
	}
	
}
