/*
 * Builds a screen of buttons for news, social links, sharing, a website and events, with the title
 * and some button images chosen by Global.Language. onCreate sets the buttons up, hides events and
 * linkedin, and starts loadEventsAndSocialLinks. That method fetches the event list and the social
 * links on a background thread, then messages messageListener. messageListener dismisses the
 * progress dialog and enables or hides buttons from the Global link fields and Global.EventList.
 * onClick then opens those links in a browser, adding a scheme when one is missing, or starts
 * EventsList.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.EventListResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

/**
 * One click listener serves every button, and onClick branches on the view id.
 */
public class News extends Activity implements View.OnClickListener{

	Button twitter							;
	Button news								;
	Button facebook							;
	Button share							;
	Button website							;
	Button events 							;
	Button linkedin							;
	CusumeDialog progressDialog				;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_news);
		
		facebook = (Button)findViewById(R.id.facebook);
		twitter = (Button)findViewById(R.id.twitter);
		news = (Button)findViewById(R.id.news);
		share = (Button)findViewById(R.id.share);
		website = (Button)findViewById(R.id.website);
		events = (Button)findViewById(R.id.events);
		linkedin = (Button)findViewById(R.id.linkedin);
		
		Global.current_activity = this;
		LinearLayout background = (LinearLayout)findViewById(R.id.background);
		
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		TextView title = (TextView)findViewById(R.id.title);
		
		// All sixteen drawables are loaded on every create, although only the four for the current
		// language are used.
		Drawable events_button = getResources().getDrawable(R.drawable.events_button);
		Drawable s_events_button = getResources().getDrawable(R.drawable.s_events_button);
		Drawable f_events_button = getResources().getDrawable(R.drawable.f_events_button);
		Drawable c_events_button = getResources().getDrawable(R.drawable.c_events_button);
		
		Drawable news_button = getResources().getDrawable(R.drawable.news_button);
		Drawable s_news_button = getResources().getDrawable(R.drawable.s_news_button);
		Drawable f_news_button = getResources().getDrawable(R.drawable.f_news_button);
		Drawable c_news_button = getResources().getDrawable(R.drawable.c_news_button);
		
		
		Drawable share_button = getResources().getDrawable(R.drawable.share_button);
		Drawable s_share_button = getResources().getDrawable(R.drawable.s_share_button);
		Drawable f_share_button = getResources().getDrawable(R.drawable.f_share_button);
		Drawable c_share_button = getResources().getDrawable(R.drawable.c_share_button);
		
		Drawable website_button = getResources().getDrawable(R.drawable.website_button);
		Drawable s_website_button = getResources().getDrawable(R.drawable.s_website_button);
		Drawable f_website_button = getResources().getDrawable(R.drawable.f_website_button);
		Drawable c_website_button = getResources().getDrawable(R.drawable.c_website_button);
		
		// Only events, website, news and share get language-specific images. Any unlisted Language
		// keeps the layout's title and backgrounds.
		if(Global.Language.equalsIgnoreCase("English")) {
			title.setText("NEWS & SOCIAL MEDIA");
			events.setBackgroundDrawable(events_button);
			website.setBackgroundDrawable(website_button);
			news.setBackgroundDrawable(news_button);
			share.setBackgroundDrawable(share_button);
		}
		else if(Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("NOTICIAS Y MEDIOS DE COMUNICACIÓN SOCIAL");
			events.setBackgroundDrawable(s_events_button);
			website.setBackgroundDrawable(s_website_button);
			news.setBackgroundDrawable(s_news_button);
			share.setBackgroundDrawable(s_share_button);
		}
		
		else if(Global.Language.equalsIgnoreCase("French")) {
			title.setText("NOUVELLES ET MÉDIAS SOCIAUX");
			events.setBackgroundDrawable(f_events_button);
			website.setBackgroundDrawable(f_website_button);
			news.setBackgroundDrawable(f_news_button);
			share.setBackgroundDrawable(f_share_button);
		}
		else if(Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("新聞媒體與社交");
			events.setBackgroundDrawable(c_events_button);
			website.setBackgroundDrawable(c_website_button);
			news.setBackgroundDrawable(c_news_button);
			share.setBackgroundDrawable(c_share_button);
		}
		
		// Listeners are set here, before the handler runs. setOnClickListener makes a view
		// clickable, so setting a listener after the handler's setClickable(false) would undo it.
		twitter.setOnClickListener(this);
		facebook.setOnClickListener(this);
		news.setOnClickListener(this);
		share.setOnClickListener(this);
		website.setOnClickListener(this);
		events.setOnClickListener(this);
		linkedin.setOnClickListener(this);

		// Both stay hidden until messageListener finds events or a LinkedIn value to show.
		events.setVisibility(View.GONE);
		linkedin.setVisibility(View.GONE);
		loadEventsAndSocialLinks(this);
	}
	
	private Thread loadinfoThread=null;
	
	private void loadEventsAndSocialLinks(final Context ctx) {
		progressDialog = CusumeDialog.createProgressDialog(ctx, 20000, new CusumeDialog.OnTimeOutListener() {
			  @Override
			  public void onTimeOut(CusumeDialog dialog ) {
				Popup.popup_alert_timeout(ctx);
			 }
		});
		
		progressDialog.setCancelable( false );
		progressDialog.show();
		
		loadinfoThread = new Thread() {
		public void run() {
			try {
				// Unlike EventsList, the result is copied into Global.EventList directly on this
				// background thread.
				EventListResult result = CellflareWebservice.getEventList(ctx);
				
				// Its return value is not kept. The handler below reads the Global link fields
				// instead.
				CellflareWebservice.getsociallink();
				
				
				if(Global.EventList.size() > 0)
					Global.EventList.clear();
				Global.EventList.addAll(result.getList());
				
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// Always sent, even after an exception, so the dialog is dismissed whether the load
			// succeeds or fails.
			Message msg = new Message();
			msg.what = 0;
			messageListener.sendMessage(msg);
		}
		};
		loadinfoThread.start();
	}

	Handler messageListener = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					
					// LinkedIn is shown only when its value is neither the "anyType{}" placeholder
					// nor empty.
					if(!Global.linkedin.equalsIgnoreCase("anyType{}") && !Global.linkedin.equalsIgnoreCase(""))
						linkedin.setVisibility(View.VISIBLE);
					
					// "anyType{}" disables the button. An empty value leaves it clickable, but
					// onClick then does nothing for it.
					if(Global.twlink.equalsIgnoreCase("anyType{}")) {
						twitter.setClickable(false);
					}
					
					if(Global.website.equalsIgnoreCase("anyType{}")) {
						website.setClickable(false);
					}
					
					if(Global.fklink.equalsIgnoreCase("anyType{}")) {
						facebook.setClickable(false);
					}
					
					if(Global.newsfeed.equalsIgnoreCase("anyType{}")) {
						news.setClickable(false);
					}
					
					// Events becomes visible only if at least one event loaded.
					if(Global.EventList != null && Global.EventList.size() > 0) {
						events.setVisibility(View.VISIBLE);
					}
					else{
						// The timeout alert appears only when no events loaded and newsfeed,
						// fklink and twlink are all empty. Website and linkedin are not checked.
						if(Global.newsfeed.equalsIgnoreCase("") && Global.fklink.equalsIgnoreCase("") && Global.twlink.equalsIgnoreCase("")) {
							Popup.popup_alert_timeout(News.this);
						}
					}
					break;
			}
		}
	};

	public void onClick(View v) {
		switch(v.getId()){
			
			case R.id.share:
				Popup.PopupShareComponent("Hey guys, I just downloaded the Tulsa Crime Stoppers APP. It's really amazing! Please take a moment to download it.", this);
				break;
		
			case R.id.facebook:
				if(!Global.fklink.equalsIgnoreCase("")) {
					if(Global.fklink.substring(0, 4).equalsIgnoreCase("http"))
						Popup.gotoWeb(this,Global.fklink);
					else
						Popup.gotoWeb(this,"http://" + Global.fklink);
				}
				break;
				
			case R.id.twitter:
				if(!Global.twlink.equalsIgnoreCase("")) {
					if(Global.twlink.substring(0, 4).equalsIgnoreCase("http"))
						Popup.gotoWeb(this,Global.twlink);
					else
						Popup.gotoWeb(this,"http://" + Global.twlink);
				}
				break;
			
			case R.id.news:
				if(!Global.newsfeed.equalsIgnoreCase("")) {
					if(Global.newsfeed.substring(0, 4).equalsIgnoreCase("http"))
						Popup.gotoWeb(this,Global.newsfeed);
					else
						Popup.gotoWeb(this,"http://" + Global.newsfeed);
				}
				break;
				
			case R.id.events:
				
				// EventsList fetches the events again on its own and does not use the
				// Global.EventList filled here.
				Intent intent = new Intent(this, EventsList.class);
				startActivity(intent);
				break;
				
			case R.id.linkedin: 
				if(!Global.linkedin.equalsIgnoreCase("")) {
					if(Global.linkedin.substring(0, 4).equalsIgnoreCase("http"))
						Popup.gotoWeb(this,Global.linkedin);
					else
						Popup.gotoWeb(this,"http://" + Global.linkedin);
				}
				break;
				
			case R.id.website:
				if(!Global.website.equalsIgnoreCase("")) {
					if(Global.website.substring(0, 4).equalsIgnoreCase("http"))
						Popup.gotoWeb(this,Global.website);
					else
						Popup.gotoWeb(this,"http://" + Global.website);
				}
				break;
			
		}
	}
}
