/*
 * Shows one event from EventsList.EventList, picked by Global.rNum, with its title, description,
 * localized start and end dates and up to five photos. Each photo slot is a WebView paired with a
 * transparent button. A slot and its button become visible only when the photo list holds that
 * many entries. Tapping a button calls popup_event with the slot's zero-based index, which opens a
 * full-screen popup showing that photo larger, and tapping the photo in the popup closes it. Photo
 * URLs are Global.URL2 joined to each photo's path.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

public class Event_Detail extends Activity {
	
	int value;
	/**
	 * Holds the last photo URL built, reused for each slot in turn.
	 */
	String link;
	/**
	 * Five slots, so photos after the fifth are never shown.
	 */
	WebView event_img, event_img2, event_img3, event_img4, event_img5;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.event_item_detail);
				Global.current_activity = this;
				RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
				
				try{
		        	Helper.DoResize(background, Global.Scale_W_P,Global.Scale_H_P);
		    	}catch(Exception e ){
		    		e.printStackTrace();
		    	}
		    	
		    	try{
		    		Helper.changeFonts(background);
		    	}catch(Exception e){
		    		e.printStackTrace();
		    	}
		    	
				TextView title = (TextView) findViewById(R.id.title);
				TextView event_title = (TextView) findViewById(R.id.event_title);
				event_img = (WebView) findViewById(R.id.event_img);
				event_img2 = (WebView) findViewById(R.id.event_img2);
				event_img3 = (WebView) findViewById(R.id.event_img3);
				event_img4 = (WebView) findViewById(R.id.event_img4);
				event_img5 = (WebView) findViewById(R.id.event_img5);
				
				Button event_img_enlarge = (Button) findViewById(R.id.event_img_enlarge);
				// Each enlarge button gets a transparent background; its listener passes the
				// zero-based index of its slot to popup_event.
				event_img_enlarge.setBackgroundColor(Color.TRANSPARENT);
				Button event_img_enlarge2 = (Button) findViewById(R.id.event_img_enlarge2);
				event_img_enlarge2.setBackgroundColor(Color.TRANSPARENT);
				Button event_img_enlarge3 = (Button) findViewById(R.id.event_img_enlarge3);
				event_img_enlarge3.setBackgroundColor(Color.TRANSPARENT);
				Button event_img_enlarge4 = (Button) findViewById(R.id.event_img_enlarge4);
				event_img_enlarge4.setBackgroundColor(Color.TRANSPARENT);
				Button event_img_enlarge5 = (Button) findViewById(R.id.event_img_enlarge5);
				event_img_enlarge5.setBackgroundColor(Color.TRANSPARENT);
				
				// Slots 2 to 5 start hidden and are shown below only when that many photos exist.
				// Slot 1 always stays visible and is left empty when there are no photos, without
				// its button.
				event_img_enlarge2.setVisibility(View.GONE);
				event_img_enlarge3.setVisibility(View.GONE);
				event_img_enlarge4.setVisibility(View.GONE);
				event_img_enlarge5.setVisibility(View.GONE);
				
				event_img2.setVisibility(View.GONE);
				event_img3.setVisibility(View.GONE);
				event_img4.setVisibility(View.GONE);
				event_img5.setVisibility(View.GONE);
		  		
				event_img_enlarge.setOnClickListener(
		        		new View.OnClickListener() {	
		        			public void onClick(View v) {
		        				popup_event(Event_Detail.this, 0);
		        			}
		        		}
		        	);
				
				event_img_enlarge2.setOnClickListener(
		        		new View.OnClickListener() {	
		        			public void onClick(View v) {
		        				popup_event(Event_Detail.this, 1);
		        			}
		        		}
		        	);
				
				event_img_enlarge3.setOnClickListener(
		        		new View.OnClickListener() {	
		        			public void onClick(View v) {
		        				popup_event(Event_Detail.this, 2);
		        			}
		        		}
		        	);
				
				event_img_enlarge4.setOnClickListener(
		        		new View.OnClickListener() {	
		        			public void onClick(View v) {
		        				popup_event(Event_Detail.this, 3);
		        			}
		        		}
		        	);
				
				event_img_enlarge5.setOnClickListener(
		        		new View.OnClickListener() {	
		        			public void onClick(View v) {
		        				popup_event(Event_Detail.this, 4);
		        			}
		        		}
		        	);
				
				// Global.rNum must be a valid index into EventList. Slot images are 150x187 design
				// pixels, scaled. Example: three photos make slots 1 to 3 and their buttons
				// visible, while 4 and 5 stay GONE.
				if (EventsList.EventList.get(Global.rNum).getphotoList().size() > 0){
					link = Global.URL2+EventsList.EventList.get(Global.rNum).getphotoList().get(0).getphoto();
			        Helper.WebViewImage(event_img, link, (int)(150*Global.Scale_W_P), (int)(187*Global.Scale_H_P));
				} else {
					event_img_enlarge.setVisibility(View.GONE);
				}
				
				if (EventsList.EventList.get(Global.rNum).getphotoList().size() > 1){
					event_img2.setVisibility(View.VISIBLE);
					event_img_enlarge2.setVisibility(View.VISIBLE);
					link = Global.URL2+EventsList.EventList.get(Global.rNum).getphotoList().get(1).getphoto();
			        Helper.WebViewImage(event_img2, link, (int)(150*Global.Scale_W_P), (int)(187*Global.Scale_H_P));
				}
				
				if (EventsList.EventList.get(Global.rNum).getphotoList().size() > 2){
					event_img3.setVisibility(View.VISIBLE);
					event_img_enlarge3.setVisibility(View.VISIBLE);
					link = Global.URL2+EventsList.EventList.get(Global.rNum).getphotoList().get(2).getphoto();
			        Helper.WebViewImage(event_img3, link, (int)(150*Global.Scale_W_P), (int)(187*Global.Scale_H_P));
				}
				
				if (EventsList.EventList.get(Global.rNum).getphotoList().size() > 3){
					event_img4.setVisibility(View.VISIBLE);
					event_img_enlarge4.setVisibility(View.VISIBLE);
					link = Global.URL2+EventsList.EventList.get(Global.rNum).getphotoList().get(3).getphoto();
			        Helper.WebViewImage(event_img4, link, (int)(150*Global.Scale_W_P), (int)(187*Global.Scale_H_P));
				}
				
				if (EventsList.EventList.get(Global.rNum).getphotoList().size() > 4){
					event_img5.setVisibility(View.VISIBLE);
					event_img_enlarge5.setVisibility(View.VISIBLE);
					link = Global.URL2+EventsList.EventList.get(Global.rNum).getphotoList().get(4).getphoto();
			        Helper.WebViewImage(event_img5, link, (int)(150*Global.Scale_W_P), (int)(187*Global.Scale_H_P));
				}
				
				TextView event_detail = (TextView) findViewById(R.id.event_desc);
				TextView start_date = (TextView) findViewById(R.id.start_date);
				TextView end_date = (TextView) findViewById(R.id.end_date);
				
				// Title and description are set as received, with no check for the "anyType{}"
				// marker.
				event_title.setText(EventsList.EventList.get(Global.rNum).getTitle());
				event_detail.setText(EventsList.EventList.get(Global.rNum).getDescr());
				
				// Each language sets its own labels before the dates; any other value leaves the
				// title and date views at their layout defaults.
				if (Global.Language.equalsIgnoreCase("English")){
					title.setText("EVENTS");
					start_date.setText("Start Date: "+EventsList.EventList.get(Global.rNum).getstart_date());
					end_date.setText("End Date: "+EventsList.EventList.get(Global.rNum).getend_date());
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					title.setText("EVENTOS");
					start_date.setText("Fecha de inicio: "+EventsList.EventList.get(Global.rNum).getstart_date());
					end_date.setText("Fecha límite: "+EventsList.EventList.get(Global.rNum).getend_date());
				}else if(Global.Language.equalsIgnoreCase("French")){
					title.setText("ÉVÉNEMENTS");
					start_date.setText("Date de départ: "+EventsList.EventList.get(Global.rNum).getstart_date());
					end_date.setText("Date de fin: "+EventsList.EventList.get(Global.rNum).getend_date());
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					title.setText("事件");
					start_date.setText("開始日期: "+EventsList.EventList.get(Global.rNum).getstart_date());
					end_date.setText("結束日期: "+EventsList.EventList.get(Global.rNum).getend_date());
				}
	}
	
	 /**
	  * Opens a popup of 480x800 design pixels showing photo photoIndex enlarged. Tapping the image
	  * closes it. photoIndex must be below the photo count, which holds because only buttons of
	  * visible slots call this.
	  */
	 private void popup_event(Context ctx, int photoIndex) {
			// The popup's size is Global.WIDTH by Global.HEIGHT scaled by the width and height
			// factors. It is shown first, and the focus, touch and animation settings made after
			// that are applied by update().
			LayoutInflater layoutInflater = (LayoutInflater)ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
			final View popupview = layoutInflater.inflate(R.layout.popup_wanted, null);
		    final PopupWindow mPopupWindow = new PopupWindow(popupview,(int) (Global.WIDTH*Global.Scale_W_P), (int) (Global.HEIGHT*Global.Scale_H_P));
		    
			mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
			   
			mPopupWindow.update();
			
			final RelativeLayout pop_bg = (RelativeLayout) popupview.findViewById(R.id.background);
			
			// When resizing is needed, the content stays hidden and is resized and shown 100 ms
			// later on the main thread, so it is not visible before it is scaled.
			if(Global.isneedResize){
				
				popupview.setVisibility(View.GONE);
				final Handler handler = new Handler();
				   
				Runnable r = new Runnable(){
					public void run(){
						Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
						popupview.setVisibility(View.VISIBLE);
					};
				};
				   
				handler.postDelayed(r,100);	
		   }
			
		    
		    WebView criminal_avatar = (WebView) popupview.findViewById(R.id.criminal_avatar);
		        
			// The enlarged photo is 450x600 design pixels, built from the same URL prefix and
			// photo path as the slots.
			Helper.WebViewImage(criminal_avatar, Global.URL2 + EventsList.EventList.get(Global.rNum).getphotoList().get(photoIndex).getphoto() , (int)(450*Global.Scale_W_P), (int)(600*Global.Scale_H_P));
			
			Button criminal_avatar_enlarge = (Button) popupview.findViewById(R.id.criminal_avatar_enlarge);
			criminal_avatar_enlarge.setBackgroundColor(Color.TRANSPARENT);
			criminal_avatar_enlarge.setOnClickListener(
	        		new View.OnClickListener() {	
	        			public void onClick(View v) {
	        				mPopupWindow.dismiss();
	        			}
	        		}
	        	);
			
		}
	 
	/**
	 * This only calls super, so Global.current_activity is set in onCreate alone on this screen.
	 */
	protected void onResume() {
        super.onResume();
    }
	
}
