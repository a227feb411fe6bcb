/*
 * Builds a list of the shared advertisements whose offer/sponsor field is "offer" and opens a
 * detail screen for the tapped row. On create, the shared Global.OfferList is emptied. It is then
 * refilled from Global.AdvertisementList if that already holds entries. Otherwise a background
 * thread fetches advertisements from the web service and posts message 0 to the handler. The
 * handler then filters on the UI thread and refreshes the adapter. The adapter reads
 * Global.OfferList directly, so that list's order defines row positions, which are passed on
 * through Global.rNum.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.entity.AdvertisementResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class OfferList extends Activity {
	private static final String tag = "OfferList";
	String network;
	/**
	 * Assigned in onCreate; the handler refreshes it once the background load has refilled
	 * Global.OfferList.
	 */
	private EfficientAdapter adapter = null;
	/**
	 * Only created by loaddata, so message 0 must only arrive after loaddata has run, since the
	 * handler dismisses it unconditionally.
	 */
	private CusumeDialog progressDialog;
	/**
	 * Built during construction on the main thread, so messages from the load thread run on the UI
	 * thread. They run only after onCreate returns, by which time adapter is set.
	 */
	Handler messageListener = new Handler() {
		@Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case 0:
	            	progressDialog.dismiss();
	            	// Global.OfferList was already cleared in onCreate before loaddata ran, so
	            	// this filter appends only freshly loaded offers.
	            	if(Global.AdvertisementList.getList() != null && Global.AdvertisementList.getList().size() > 0){
	            		for(int i = 0 ; i < Global.AdvertisementList.getList().size() ; i++ ){
	            			// Case-insensitive match, so "Offer" or "OFFER" also qualifies; any
	            			// other value such as a sponsor entry is skipped.
	            			if(Global.AdvertisementList.getList().get(i).getoffer_sponsore().equalsIgnoreCase("offer")){
	            				Log.e(tag,Global.AdvertisementList.getList().get(i).getTitle());
	            				Global.OfferList.add(Global.AdvertisementList.getList().get(i));
	            			}
	        			}
	    	    		adapter.notifyDataSetChanged();
	            	}else{
	            		// Reached when the load left the shared list null or empty, including
	            		// after a failed request.
	            		popup_alert_small(OfferList.this);
	            	}
	                break;
	        }
	        
	    }
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_list);
        // The list is shared and static, so clearing it stops a second visit from showing each
        // offer twice.
        if(Global.OfferList == null){
    		Global.OfferList = new ArrayList<Advertisement>();
    	}else{
    		Global.OfferList.clear();
    	}
        // Cached advertisements are reused without a network call; only an empty or null cache
        // triggers loaddata.
        if(Global.AdvertisementList.getList() != null && Global.AdvertisementList.getList().size() >= 1){
        	for(int i = 0 ; i < Global.AdvertisementList.getList().size() ; i++ ){
    			if(Global.AdvertisementList.getList().get(i).getoffer_sponsore().equalsIgnoreCase("offer")){
    				Log.e(tag,Global.AdvertisementList.getList().get(i).getTitle());
    				Global.OfferList.add(Global.AdvertisementList.getList().get(i));
    			}
			}
        }else{
        	loaddata(OfferList.this);
        }
        final ListView list = (ListView) findViewById(R.id.list);
        adapter = new EfficientAdapter(OfferList.this);
        final Button map = (Button) findViewById(R.id.map);
        map.setVisibility(View.GONE);
        list.setAdapter(adapter);
        Global.current_activity = this;
        final TextView title = (TextView) findViewById(R.id.title);
        // A language outside these four leaves the title text from the layout unchanged.
        if(Global.Language.equalsIgnoreCase("English")){
        	title.setText("OFFERS");
        }else if(Global.Language.equalsIgnoreCase("Spanish")){
        	title.setText("OFERTAS");
        }else if(Global.Language.equalsIgnoreCase("French")){
        	title.setText("OFFRES");
        }else if(Global.Language.equalsIgnoreCase("Chinese")){
        	title.setText("推荐");
        }
        final LinearLayout background = (LinearLayout) findViewById(R.id.background);
        // A failed resize or font change is only logged, and the screen still opens.
        try { Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);} catch (Exception e1) {e1.printStackTrace();}
        try { Helper.changeFonts(background);} catch (Exception e1) {e1.printStackTrace();}
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, int position, long id) {
            	Log.d(tag, "onItemClick:" + (position));
            	// Tells Offers_Detail to index Global.OfferList rather than the full advertisement
            	// list. Position matches because the adapter's rows follow Global.OfferList order.
            	Global.isfromOfferList = true;
            	Global.rNum = position;
            	Intent intent = new Intent(OfferList.this,com.ZennoLin.android.activity.Offers_Detail.class);
            	startActivity(intent);
            }
        });
    }
	private void loaddata(Context ctx){
		final Context a = ctx;
		// After 20000 ms without dismissal the timeout popup is shown; setCancelable(false) below
		// keeps Back from closing the dialog meanwhile.
		progressDialog = CusumeDialog.createProgressDialog(a, 20000L, new CusumeDialog.OnTimeOutListener() {
	        @Override
	        public void onTimeOut(CusumeDialog d) {
	        	Popup.popup_alert_timeout(a);
	        }
	    });
		progressDialog.setCancelable(false);
		progressDialog.show(); 
		Thread loadThread = new Thread() {
			public void run() {
				try {
					// Runs on the worker thread because it is a network call; an IOException or
					// parse error is only printed.
					AdvertisementResult result = CellflareWebservice.getAdvertisement(OfferList.this);
					// The shared list is refilled in place, so existing references to it see the
					// new entries; if getList() is null the result is dropped.
					if(Global.AdvertisementList.getList() != null){
						if(Global.AdvertisementList.getList().size() > 0){
							Global.AdvertisementList.getList().clear();
						}	    			
						Global.AdvertisementList.getList().addAll(result.getList());
					}
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// Sent whether or not the fetch succeeded, so the progress dialog is always
				// dismissed and the empty case reaches the popup.
				Message msg = new Message();
				msg.what = 0;
				messageListener.sendMessage(msg);
			}
		};
		loadThread.start();
	}
	private void popup_alert_small(Context ctx) {
		LayoutInflater layoutInflater
	     = (LayoutInflater)ctx
	      .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  final View popupview = layoutInflater.inflate(R.layout.popup_alert_small, null);  
		  // Size scales from a 400x200 base, e.g. Scale_W_P 1.5 and Scale_H_P 2 give a 600x400
		  // window.
		  final PopupWindow mPopupWindow = new PopupWindow(popupview, (int)(400*Global.Scale_W_P) , (int)(200*Global.Scale_H_P));
		  mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		  mPopupWindow.setFocusable(true);
		  mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		  mPopupWindow.setOutsideTouchable(true);
		  mPopupWindow.update(); 

		  final RelativeLayout pop_bg = (RelativeLayout) popupview.findViewById(R.id.background);

		  // The popup stays hidden until the layout has been rescaled 100 ms later, then is shown.
		  if(Global.isneedResize){//include layout:rescale
			  popupview.setVisibility(View.GONE);
			  new Handler().postDelayed(new Runnable(){
			    public void run() {
			    	Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,Global.Scale_H_P);
			    	popupview.setVisibility(View.VISIBLE);
			    }
			  }, 100);
		  }
		  try { Helper.changeFonts(pop_bg);} catch (Exception e1) {e1.printStackTrace();}

		  final TextView alert_text1 = (TextView) popupview.findViewById(R.id.alert_text1);
		  if(Global.Language.equalsIgnoreCase("English")){
			  alert_text1.setText("No offers available!");
	      }else if(Global.Language.equalsIgnoreCase("Spanish")){
	    	  alert_text1.setText("No hay ofertas disponibles");
	      }else if(Global.Language.equalsIgnoreCase("French")){
	    	  alert_text1.setText("Aucune offre disponible!");
	      }else if(Global.Language.equalsIgnoreCase("Chinese")){
	    	  alert_text1.setText("沒有推荐");
	      }

		  Button okButton = (Button) popupview.findViewById(R.id.ok);
		  okButton.setOnClickListener(new View.OnClickListener() {
			   public void onClick(View v) {
				   mPopupWindow.dismiss();
			   }
		  });
	}
	
	/**
	 * Holds no copy of its own; count and rows come straight from Global.OfferList, so changes
	 * show only after notifyDataSetChanged.
	 */
	private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Bitmap defaultIcon;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // The fallback logo is decoded once per adapter and shared by every row without a
            // logo.
            defaultIcon = BitmapFactory.decodeResource(context.getResources(),R.drawable.one_point);
        }

        @Override
        public int getCount() {
            return Global.OfferList.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the row index, not the Advertisement; callers must look it up in
            // Global.OfferList themselves.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
                // A new row is inflated and its views cached in a ViewHolder tag; recycled rows
                // skip the lookups and only rebind text and logo.
                if (convertView == null) {
                    convertView = mInflater.inflate(R.layout.offer_list_item, null);       
                    holder = new ViewHolder();
                    holder.titleText = (TextView) convertView.findViewById(R.id.numStreet);
                    holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
                    holder.storeIcon = (WebView) convertView.findViewById(R.id.store_pic);
                    convertView.setTag(holder);
                    // Scaling is only scheduled when either factor differs from 1, with the resize
                    // run 100 ms later on the main thread.
                    if(Global.Scale_W_P != 1 || Global.Scale_H_P != 1){
						convertView.setVisibility(View.GONE);
						final ViewHolder itemHolder = holder;
						new Handler().postDelayed(new Runnable(){
							public void run() {
								Helper.ResizeRelativeLayout(itemHolder.background, Global.Scale_W_P,Global.Scale_H_P);      
							}
						}, 100);
					}
					try { Helper.changeFonts(holder.background);} catch (Exception e1) {e1.printStackTrace();}
					convertView.setVisibility(View.VISIBLE);
			    } else {
			    	holder = (ViewHolder)convertView.getTag();
			    }
                holder.titleText.setText(Global.OfferList.get(position).getTitle()); 
                // A logo equal to "anyType{}", in any case, is treated as absent and the bundled
                // default icon is used; a recycled row's earlier logo page is emptied.
                if(Global.OfferList.get(position).getlogo().equalsIgnoreCase("anyType{}")){
                	holder.storeIcon.setBackgroundDrawable(new BitmapDrawable(defaultIcon));
                	holder.storeIcon.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
				}else{
                	// The logo URL is Global.URL2 plus the logo path, sized from 90x60, e.g.
                	// 135x120 at scales 1.5 and 2. Unfocusable keeps the WebView from taking focus
                	// so taps still reach the list's item click.
                	Helper.WebViewImage(holder.storeIcon, Global.URL2+Global.OfferList.get(position).getlogo(), (int) (90*Global.Scale_W_P), (int) (60*Global.Scale_H_P));
            		holder.storeIcon.setFocusable(false);
				}
            return convertView; 
        }

        /**
         * Row views cached in the row's tag, so recycled rows skip the findViewById calls.
         */
        class ViewHolder {
            TextView titleText;
            RelativeLayout background;
            WebView storeIcon;
        }
    }
}
