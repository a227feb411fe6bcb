/*
 * Shows a list of events fetched from a web service, and opens a detail screen for the row the
 * user taps. onCreate starts loadEvents, which shows a modal progress dialog and calls the service
 * on a background thread. The result refills the static EventList on the main thread, and a
 * message to messageListener then dismisses the dialog. messageListener attaches a new
 * EfficientAdapter if the list has items, and otherwise shows a timeout alert. The adapter reads
 * EventList directly, and a tap passes only the row index, through Global.rNum.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.EventList;
import com.ZennoLin.android.entity.EventListResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class EventsList extends Activity{
	/**
	 * Static, so the same list is shared by every instance of this screen and keeps its items
	 * after the screen closes. If a load fails, the previous load's items are still shown.
	 */
	public static ArrayList<EventList> EventList = new ArrayList<EventList>();
	private EfficientAdapter adapter = null;
	CusumeDialog progressDialog;
	public Thread loadlogoinfo;
	ListView list;
	String network;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.a_list);
		Global.current_activity = this;
		LinearLayout background = (LinearLayout)findViewById(R.id.background);
		
		// Resizing and font changes sit in separate try blocks, so a failure in one still lets the
		// other run and the screen finish building.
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
		
		list = (ListView)findViewById(R.id.list);
		// Returns at once because the fetch runs on its own thread, so the title and click
		// listener below are set while the dialog is showing.
		loadEvents(this);
		TextView title = (TextView)findViewById(R.id.title);
		
		// Any Language value other than these four leaves the title text from the layout.
		if(Global.Language.equalsIgnoreCase("English"))
			title.setText("EVENTS");
		else if(Global.Language.equalsIgnoreCase("Spanish"))
			title.setText("EVENTOS");
		else if(Global.Language.equalsIgnoreCase("French"))
			title.setText("ÉVÉNEMENTS");
		else if(Global.Language.equalsIgnoreCase("Chinese"))
			title.setText("事件");
		
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// Only the row index is handed over, so the detail screen must index the same list
				// contents that produced this row.
				Global.rNum = position;
				startActivity(new Intent(EventsList.this, Event_Detail.class));
			}
		});
	}

	
	private class EfficientAdapter extends BaseAdapter {

	    private LayoutInflater mInflater;
		private Bitmap defaultIcon;

	    /**
	     * Caches the row's child views in the view's tag, so a recycled row needs no findViewById
	     * calls.
	     */
	    class ViewHolder {
	    	TextView titleText;
	    	TextView start_date;
	    	TextView end_date;
			RelativeLayout background;
			WebView storeIcon; 
		}

	    public EfficientAdapter(Context context) {
	        mInflater = LayoutInflater.from(context);
	        defaultIcon = BitmapFactory.decodeResource(context.getResources(),
	                        R.drawable.one_point);
	    }

	    public int getCount() {
	        return EventList.size();
	    }

	    /**
	     * Returns the position itself rather than the event. Callers get an Integer.
	     */
	    public Object getItem(int position) {
	        return position;
	    }

	    public long getItemId(int position) {
	        return position;
	    }

	    public View getView(final int position, View convertView, ViewGroup parent) {
	        
			ViewHolder holder;
	        
	        // A new row is inflated only when the list has no recycled view to offer. Recycled
	        // rows take the else branch and reuse their holder.
	        if (convertView == null) {
	        	 convertView = mInflater.inflate(R.layout.event_list_item, null);
	        	 holder = new ViewHolder();

	        	 holder.titleText = (TextView)convertView.findViewById(R.id.title);
	        	 holder.background	= (RelativeLayout)convertView.findViewById(R.id.background);
	        	 holder.start_date = (TextView)convertView.findViewById(R.id.start_date);
	        	 holder.end_date = (TextView)convertView.findViewById(R.id.end_date);
	        	 holder.storeIcon = (WebView) convertView.findViewById(R.id.event_img);
	        	
	        	 convertView.setTag(holder);
	        	 
	        	 // Runs only when a scale factor differs from 1. The resize is posted to run once,
	        	 // 100 ms later, on the thread that built the row.
	        	 if(Global.Scale_W_P != 1 || Global.Scale_H_P != 1){
	        		 convertView.setVisibility(View.GONE);
	        		 final ViewHolder itemHolder=holder;
	        		 
	        		 // resize the row after it has been laid out
	        		 new Handler().postDelayed(new Runnable() {
						
						public void run() {
							Helper.ResizeRelativeLayout(itemHolder.background, Global.Scale_W_P, Global.Scale_H_P);
						}
					}, 100);
	        	 }



	    		 try {
	    			 Helper.changeFonts(holder.background);
	    		 } catch (Exception e) {
	    			 e.printStackTrace();
	    		 }
		        	 
	        	 convertView.setVisibility(View.VISIBLE);


	        }
	        else{
	        	holder = (ViewHolder) convertView.getTag();
	        }
	         
        	// The title and image are rewritten on every call, so a recycled row does not show the
        	// previous event's data. The date lines are rewritten only for the four known
        	// languages.
        	holder.titleText.setText(EventList.get(position).getTitle());
        	
			if(Global.Language.equalsIgnoreCase("English")) {
				holder.start_date.setText("Start Date: " + EventList.get(position).getstart_date());
        	 	holder.end_date.setText("End Date: " + EventList.get(position).getend_date());
        	}
			else if(Global.Language.equalsIgnoreCase("Spanish")) {
				holder.start_date.setText("Fecha de inicio: " + EventList.get(position).getstart_date());
        	 	holder.end_date.setText("Fecha límite: " + EventList.get(position).getend_date());
        	}
			else if(Global.Language.equalsIgnoreCase("French")) {
				holder.start_date.setText("Date de départ: " + EventList.get(position).getstart_date());
        	 	holder.end_date.setText("Date de fin: " + EventList.get(position).getend_date());
        	}
			else if(Global.Language.equalsIgnoreCase("Chinese")) {
				holder.start_date.setText("開始日期: " + EventList.get(position).getstart_date());
        	 	holder.end_date.setText("結束日期: " + EventList.get(position).getend_date());
        	}
			
			// "anyType{}" marks an event without a photo
		   	if(EventList.get(position).getphoto().equalsIgnoreCase("anyType{}")) {
       			holder.storeIcon.setBackgroundColor(Color.TRANSPARENT);
           		holder.storeIcon.setBackgroundDrawable(new BitmapDrawable(defaultIcon));
           		holder.storeIcon.setFocusable(false);
           	} else{
           		// The image size scales a 104 x 130 base. For example, Scale_W_P 1.5 and Scale_H_P
           		// 2 give (int)156 by (int)260.
           		Helper.WebViewImage(holder.storeIcon, Global.URL2 + EventList.get(position).getphoto(), (int)(104 * Global.Scale_W_P), (int)(130 * Global.Scale_H_P));
       			holder.storeIcon.setFocusable(false);
	        }

	        return convertView;
	    }
	    
	}
	
	private void loadEvents(final Context ctx) {
		progressDialog = CusumeDialog.createProgressDialog(ctx, 20000, new CusumeDialog.OnTimeOutListener() {
			  @Override
			  public void onTimeOut(CusumeDialog dialog ) {
				Popup.popup_alert_timeout(ctx);
			 }
		});
		
		// Not cancelable, so the user stays on this screen until messageListener dismisses the
		// dialog or the timeout listener fires.
		progressDialog.setCancelable( false );
		progressDialog.show();
		
		Thread loadThread = new Thread() {
		public void run() {
			try {
				// The network call runs here, off the main thread. The list itself is changed only
				// inside runOnUiThread, where the adapter reads it.
				final EventListResult result = CellflareWebservice.getEventList(ctx);
				// Refilled on the main thread, one load at a time, where the list is read.
				runOnUiThread(new Runnable() {
					public void run() {
						if(EventList.size() > 0)
							EventList.clear();
						EventList.addAll(result.getList());
					}
				});
			} catch (IOException e) {
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			}
			// Sent after the try block, so the dialog is also dismissed when the call throws. The
			// refill Runnable was queued to the main thread first, so it runs before this message
			// is handled.
			Message msg = new Message();
			msg.what = 0;
			messageListener.sendMessage(msg);
		}
		};
		loadThread.start();
	}

	Handler messageListener = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) {
				case 0:
					progressDialog.dismiss();
					
					// An empty list, whether the service returned nothing or the call failed with
					// no earlier items, leads to the timeout alert instead of an adapter.
					if(EventList != null && EventList.size() > 0) {
						// A fresh adapter is built on each successful load rather than notifying
						// an existing one.
						adapter = new EfficientAdapter(EventsList.this);
						list.setAdapter(adapter);
						
						
					}
					else {
						Popup.popup_alert_timeout(EventsList.this);
					}
					break;
			}
		}
	};

	
}
