/*
 * Shows one crime-of-the-week entry, picked by Global.position from CrimeWeek.WeekVideoList, with
 * its images, title, address, description and up to three categories read from a JSON string. Any
 * field equal to the marker "anyType{}" counts as absent, and its view is hidden or left blank.
 * Global.Language picks the title, the category label, the submit button image and the playback
 * toast. The playback button starts VideoPlay with the entry's video URL 200 ms later, but only if
 * the network is up. The submit button records the entry in Global fields and swaps this screen
 * for SubmitMedia.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.WeekVideo;
import com.ZennoLin.android.entity.WeekVideosResult;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CrimeWeekDetail extends Activity implements View.OnClickListener{
    
    /**
     * The entry shown, set once in onCreate; the submit listener later reads its id from here.
     */
    private WeekVideo mWeekVideo;
    private WebView Videoimage;
    private Button playback;
    public static WeekVideosResult mPvr = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.week_item_detail);
        
        // Set again in onResume, so the global points back here after returning from another
        // screen.
        Global.current_activity = this;
        
        RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        // Resizing and font changes sit in separate try blocks, so a failure in one only prints a
        // trace and the other step and the rest of onCreate still run.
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
        
        
        int position = Global.position;
        
        TextView title = (TextView) findViewById(R.id.title);
        TextView criminal_title = (TextView) findViewById(R.id.criminal_title);
        TextView criminal_addr  = (TextView) findViewById(R.id.criminal_addr);
        Videoimage = (WebView) findViewById(R.id.videoimage);
        TextView desc = (TextView) findViewById(R.id.criminal_content_detail);
        WebView pic = (WebView) findViewById(R.id.picture);
        RelativeLayout week_video = ((RelativeLayout) findViewById(R.id.week_video));
        TextView cat1 = (TextView) findViewById(R.id.cat1);
        TextView cat2 = (TextView) findViewById(R.id.cat2);
        TextView cat3 = (TextView) findViewById(R.id.cat3);
        TextView wante_cat = (TextView) findViewById(R.id.wante_cat);
        playback = (Button) findViewById(R.id.playback);
        
        // Global.position must be a valid index into the shared list, or get throws
        // IndexOutOfBoundsException.
        mWeekVideo = CrimeWeek.WeekVideoList.get(position);
        wante_cat.setVisibility(View.GONE);
        
        // The video image is 455x255 design pixels, scaled by the global width and height factors;
        // without an image the whole video block is hidden.
        if (mWeekVideo.getimglinnk().equalsIgnoreCase("anyType{}")){
        	week_video.setVisibility(View.GONE);
        }else{
        	Helper.WebViewImage(Videoimage, mWeekVideo.getimglinnk(), (int)(455*Global.Scale_W_P), (int)(255*Global.Scale_H_P));
        }
        
        if (mWeekVideo.getpiclinnk().equalsIgnoreCase("anyType{}")){
        	pic.setVisibility(View.GONE);
        }else{
            Helper.WebViewImage(pic, mWeekVideo.getpiclinnk(),(int)(440*Global.Scale_W_P), (int)(550*Global.Scale_H_P));
        }
        
        criminal_title.setText(mWeekVideo.getTitle());
        // Example: address "12 Main St", city "Springfield" and postal "A1B 2C3" give "12 Main St,
        // Springfield, A1B 2C3"; with no address the city gets no leading comma.
        String Postal, Addr, City;
        if (mWeekVideo.getPostal().equalsIgnoreCase("anyType{}")) Postal ="";
        else Postal = ", " + mWeekVideo.getPostal();
        if (mWeekVideo.getAddr().equalsIgnoreCase("anyType{}")) Addr ="";
        else Addr = mWeekVideo.getAddr();
        
        if (mWeekVideo.getCity().equalsIgnoreCase("anyType{}")) City ="";
        else if (Addr.equalsIgnoreCase(""))  City = mWeekVideo.getCity();
            else City = ", "+mWeekVideo.getCity();
        // With neither address nor city the postal code stands alone, without its comma.
        criminal_addr.setText((Addr+City).equals("") ? Postal.replaceFirst("^, ", "") : Addr+City+Postal);
        
        String content = mWeekVideo.getDesc();
        
        // This uses contains rather than a full match, so a description holding the marker
        // anywhere is blanked entirely.
        if (content.contains("anyType{}")) desc.setText("");
        else desc.setText(content);
        
        // Single spaces leave the three category views blank when fewer than three categories are
        // found.
        String[] categories = {" "," "," "};
        
        // The "Wanted For" label shows whenever the extra data is present, even if the JSON parse
        // below fails and the categories stay blank.
        if (!mWeekVideo.getaddition().equalsIgnoreCase("anyType{}")){
        
        	wante_cat.setVisibility(View.VISIBLE);
        	try {
        		JSONObject json = new JSONObject(mWeekVideo.getaddition());
        		JSONArray names = json.names();
        		// An empty object has no names at all.
        		for(int n=0;names!=null&&n<names.length();n++){
        			String key = names.getString(n);
        			if(key.equalsIgnoreCase("categorygroup")){
        				try {
        					JSONArray nameList = json.getJSONArray("categorygroup");
        					int length = nameList.length();
							// At most three entries are read and any others are ignored. Each pass
							// rewrites all three views, so after the loop they hold the final
							// values. Example: entries "Robbery" and "Assault" give cat1 Robbery,
							// cat2 Assault and cat3 blank. An entry without "desc" throws and
							// stops the loop, but views set in earlier passes keep their text.
							for (int i = 0; i < length && i < categories.length; i++){ 
								JSONObject category = nameList.getJSONObject(i);
								categories[i] = category.getString("desc");
								
								Log.e("0",categories[0]);
								Log.e("1",categories[1]);
								Log.e("2",categories[2]);
								cat1.setText(categories[0]);
								cat2.setText(categories[1]);
								cat3.setText(categories[2]);
							}
        				} catch (JSONException e) {
        					e.printStackTrace();
        				}	
        			}
        		}
        	} catch (JSONException e) {
        		e.printStackTrace();
        	}
        }
         
        // If week_video was hidden above, the image stays hidden despite this, because its parent
        // is GONE.
        Videoimage.setVisibility(View.VISIBLE);
        playback.setVisibility(View.VISIBLE);
        
        playback.setOnClickListener(this);
        
		Drawable submit_info_button = getResources().getDrawable(R.drawable.submit_info_button);
		Drawable s_submit_info_button = getResources().getDrawable(R.drawable.s_submit_info_button);
		Drawable f_submit_info_button = getResources().getDrawable(R.drawable.f_submit_info_button);
		Drawable c_submit_info_button = getResources().getDrawable(R.drawable.c_submit_info_button);
		
		Button submitButton = (Button)findViewById(R.id.submit_button);
			
		// Any other language value leaves the layout's default title, label and button background.
		if(Global.Language.equalsIgnoreCase("English")){
			
			title.setText("CRIME OF THE WEEK");
			wante_cat.setText("Wanted For");
			submitButton.setBackgroundDrawable(submit_info_button);
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			title.setText("CRIMEN DE LA SEMANA");
			wante_cat.setText("Bucado Por");
			submitButton.setBackgroundDrawable(s_submit_info_button);
		}else if(Global.Language.equalsIgnoreCase("French")){
			title.setText("LE CRIME DE LA SEMAINE");
			wante_cat.setText("Recherché pour");
			submitButton.setBackgroundDrawable(f_submit_info_button);
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			title.setText("實事罪行");
			wante_cat.setText("通緝");
			submitButton.setBackgroundDrawable(c_submit_info_button);
		}
		
        submitButton.setOnClickListener(
        	new View.OnClickListener(){
        		// The three globals are set before SubmitMedia starts. Because of finish(), going
        		// back from SubmitMedia does not return to this screen.
        		public void onClick(View v){
        			Global.isfromweek = true;
        			Global.type = "crimeweekid";
        			Global.id = String.valueOf(mWeekVideo.getId());
        			startActivity(new Intent(CrimeWeekDetail.this, SubmitMedia.class));
                    finish();
        		}
        	}
        );        
    }
    
    protected void onResume() {
        super.onResume();
        Global.current_activity = this;
    }

    @Override
	public void onClick(View v) {
		Intent i;
		switch(v.getId()){
			case R.id.playback:
				i = new Intent();
				i.setClass(CrimeWeekDetail.this, VideoPlay.class);
	            i.putExtra("videoUrl", CrimeWeek.WeekVideoList.get(Global.position).getVideo());
							
				// The Handler posts to the main thread. The toast below shows at once, while the
				// network check and the start run 200 ms later; with no network a popup appears
				// and VideoPlay is not started.
				final Handler handler = new Handler();
				final Intent fi = i;
					
				Runnable r = new Runnable() {
					public void run() {
						if(!Helper.isNetworkAvailable(CrimeWeekDetail.this)){
        					Popup.popup_alert_network(CrimeWeekDetail.this);
        					return;
        				}else{
        					startActivity(fi);
						}
					};
				};
	            
	            handler.postDelayed(r, 200);
	            
				// No toast is shown for a language outside these four.
				if(Global.Language.equalsIgnoreCase("English")){
					Toast.makeText(CrimeWeekDetail.this, "\nPlease wait for the video start.\n", Toast.LENGTH_SHORT).show();
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					Toast.makeText(CrimeWeekDetail.this, "\nFavor de esperar.\n", Toast.LENGTH_SHORT).show();
				}else if(Global.Language.equalsIgnoreCase("French")){
					Toast.makeText(CrimeWeekDetail.this, "\nVeuillez attendre que la vidéo commence.\n", Toast.LENGTH_SHORT).show();
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					Toast.makeText(CrimeWeekDetail.this, "\n視頻回放中請稍等.\n", Toast.LENGTH_SHORT).show();
				}
				
				break;
		}
	}

}
