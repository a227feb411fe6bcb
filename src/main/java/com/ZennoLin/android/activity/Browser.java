package com.ZennoLin.android.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

public class Browser extends Activity implements View.OnClickListener {

	WebView webview;
	Button sponsorfacebook, sponsortwitter;
	private Button back, forward, refresh;
	RelativeLayout background;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Global.current_activity = Browser.this;

		setContentView(R.layout.a_browser);
		background = (RelativeLayout) findViewById(R.id.background);
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}

		// The resize is posted 100 ms later, and the layout is hidden while it is resized and then
		// shown again.
		if (Global.isneedResize) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				public void run() {
					background.setVisibility(View.GONE);
					Helper.ResizeRelativeLayout(background, Global.Scale_W_P,
							Global.Scale_H_P);
					background.setVisibility(View.VISIBLE);
				}
			}, 100);
		}

		webview = (WebView) findViewById(R.id.web_view);

		// The cache is cleared each time the screen opens, so pages are fetched again rather than
		// served from earlier visits.
		webview.clearCache(true);
		webview.getSettings().setDomStorageEnabled(true);
		webview.getSettings().setJavaScriptEnabled(true);
		webview.setBackgroundColor(Color.TRANSPARENT);
		webview.getSettings().setPluginState(WebSettings.PluginState.ON);
		webview.getSettings().setAllowFileAccess(false);
		webview.getSettings().setBuiltInZoomControls(true);
		webview.getSettings().setSupportZoom(true);
		webview.getSettings().supportZoom();

		sponsortwitter = (Button) findViewById(R.id.sponsortwitter);
		sponsorfacebook = (Button) findViewById(R.id.sponsorfacebook);

		back = (Button) findViewById(R.id.back);
		forward = (Button) findViewById(R.id.forward);
		refresh = (Button) findViewById(R.id.refresh);

		back.setOnClickListener(this);
		forward.setOnClickListener(this);
		refresh.setOnClickListener(this);

		sponsortwitter.setOnClickListener(this);
		sponsorfacebook.setOnClickListener(this);

		// The text "anyType{}" is treated the same as a null link, so in either case the button is
		// removed from the layout.
		if (Global.AdvertisementList.getList().get(Global.rNum).getfklink() == null
				|| Global.AdvertisementList.getList().get(Global.rNum)
						.getfklink().equalsIgnoreCase("anyType{}")) {
			sponsorfacebook.setVisibility(View.GONE);
		}

		if (Global.AdvertisementList.getList().get(Global.rNum).gettwlink() == null
				|| Global.AdvertisementList.getList().get(Global.rNum)
						.gettwlink().equalsIgnoreCase("anyType{}")) {
			sponsortwitter.setVisibility(View.GONE);
		}

		webview.setWebViewClient(new MyWebViewClient());
		String website = Global.AdvertisementList.getList().get(Global.rNum)
				.getwebsite();
		String prefix = website.substring(0, 4);
		Log.e("", prefix);
		if (prefix.equalsIgnoreCase("http")) {
			webview.loadUrl(website);
		} else {
			webview.loadUrl("http://" + website);
		}

	}

	class MyWebChromeClient extends WebChromeClient {
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.confirm();
			return true;
		}

	}

	public class MyWebViewClient extends WebViewClient {

		@Override
		public void onPageFinished(WebView view, String url) {
			view.loadUrl("javascript:alert('hi')");
		}

	}

	/**
	 * Buttons are told apart by view id, and one listener serves all five of them.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.refresh:
			webview.reload();
			break;
		case R.id.back:
			webview.goBack();
			break;
		case R.id.forward:
			webview.goForward();
			break;

		case R.id.sponsorfacebook:

			String facebookLink = Global.AdvertisementList.getList().get(Global.rNum)
					.getfklink();
			// The client is set again before loading, so the sponsor page uses MyWebViewClient
			// like the main website.
			webview.setWebViewClient(new MyWebViewClient());
			if (facebookLink.substring(0, 4).equalsIgnoreCase("http")) {
				webview.loadUrl(facebookLink);
			} else {
				webview.loadUrl("http://" + facebookLink);
			}

			break;

		case R.id.sponsortwitter:
			webview.setWebViewClient(new MyWebViewClient());
			String twitterLink = Global.AdvertisementList.getList().get(Global.rNum)
					.gettwlink();
			if (twitterLink.substring(0, 4).equalsIgnoreCase("http")) {
				webview.loadUrl(twitterLink);
			} else {
				webview.loadUrl("http://" + twitterLink);
			}
			break;

		}
	}
}
