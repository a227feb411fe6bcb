/*
 * Shows a list of wanted persons fetched from a web service, with a row of category filter buttons
 * built from each person's JSON addition data. onCreate scales the layout and sets the title by
 * language, then LoadWantedList shows a progress dialog and fills the static mPwList on a worker
 * thread. The worker posts message 0 to messageListener, which runs on the UI thread and either
 * shows the timeout popup or attaches EfficientAdapter and builds the buttons. A filter click
 * keeps the full fetch in Global.mPwList and points mPwList at the matching subset, which
 * EfficientAdapter reads for its count and rows. Row and ad clicks hand the chosen position or ad
 * index to other activities through Global fields.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.entity.PoliceWant;
import com.ZennoLin.android.entity.PoliceWantsResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xmlpull.v1.XmlPullParserException;

public class WantedList extends Activity {
	/**
	 * Persons currently displayed; EfficientAdapter reads its size and items, so filtering swaps
	 * it for a new list holding only the matches while the full fetch stays in Global.mPwList.
	 */
	public static List<PoliceWant> mPwList= new ArrayList<PoliceWant>();
	/**
	 * Rebuilt on every non-ALL category click with the persons whose categories match the tapped
	 * button, then copied into mPwList.
	 */
	public static List<PoliceWant> filteredPwList= new ArrayList<PoliceWant>();
	public static PoliceWant mPoliceWant;
	private EfficientAdapter adapter;
	private static final String tag = "MostWantedActivity";
	private CusumeDialog progressDialog;
	ListView list;
	/**
	 * Raw addition strings, indexed like the list they were read from; reallocated both when the
	 * buttons are built and on each filter click.
	 */
	private  String[] additions ;
	/**
	 * Distinct non-empty category descriptions found across all persons, sorted case-insensitively
	 * before one button is made per entry.
	 */
	ArrayList<String> allCategories;
	int xx;
	LinearLayout linear;
	/**
	 * Scale factors are display size divided by Global.WIDTH and Global.HEIGHT; if Global.WIDTH
	 * were 480, a 720-pixel-wide display gives Scale_W_P 1.5. When either factor is not 1, the
	 * background is hidden, resized 100 ms later and shown again, so the unscaled layout is not
	 * seen.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_wanted);
		Global.current_activity=this;
		final RelativeLayout background=(RelativeLayout) findViewById(R.id.background);
		WindowManager  windowManager= getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		double wid=display.getWidth();
		double height=display.getHeight();
		Global.Scale_W_P=wid/Global.WIDTH;
		Global.Scale_H_P=height/Global.HEIGHT;
		if(Global.Scale_W_P!=1 || Global.Scale_H_P!=1){     
			background.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(background, Global.Scale_W_P, Global.Scale_H_P);
					background.setVisibility(View.VISIBLE);
				}
			}, 100L);
		}
		list = (ListView) findViewById(R.id.wanted_list);
		adapter = new EfficientAdapter(this);
		linear=(LinearLayout) findViewById(R.id.linear);
		TextView title=(TextView) findViewById(R.id.title);	
		// Any language other than the four checked keeps the title text from the layout.
		if(Global.Language.equalsIgnoreCase("English")){
			title.setText("MOST WANTED");
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			title.setText("LA MAYORÍA QUISIERON");
		}else if(Global.Language.equalsIgnoreCase("French")){
			title.setText("PERSONNES RECHERCHÉES");
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			title.setText("通緝犯");
		}  		
		// A font failure is only logged so the list still loads.
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}				
		LoadWantedList(WantedList.this);  
	}

	/**
	 * Shows a non-cancelable progress dialog whose 30-second timeout pops the timeout alert, then
	 * runs the fetch on a separate thread so the network call stays off the UI thread; results
	 * come back only through messageListener.
	 */
	private void LoadWantedList(Context context) {
		final Context ctx=context;
		progressDialog = CusumeDialog.createProgressDialog(ctx, 30 * 1000,
				new CusumeDialog.OnTimeOutListener() {
					@Override
					public void onTimeOut(CusumeDialog dialog) {
						Popup.popup_alert_timeout(ctx);
					}
				});
		progressDialog.setCancelable(false);
		progressDialog.show();
		Thread LoadWantedListThread = new Thread() {
			@Override
			public void run() {
				try {

					// The result's list replaces the contents of mPwList in place. Only
					// IOException and XmlPullParserException are caught; on either the list is
					// emptied.
					PoliceWantsResult result = CellflareWebservice.getpolicewants(
							"", ctx);

					if (mPwList != null) {
						if (mPwList.size() > 0)
							mPwList.clear();
						mPwList.addAll(result.getList());
					}
				} catch (IOException e) {

					e.printStackTrace();
					mPwList.clear();
				} catch (XmlPullParserException e) {

					e.printStackTrace();
					mPwList.clear();
				}
				// Sent whether or not the fetch failed, so the progress dialog is always
				// dismissed; the handler decides from the list size whether to show the timeout
				// popup, which a failed fetch, having emptied the list, always gets.
				Message msg = new Message();
				msg.what = 0;
				messageListener.sendMessage(msg);
			}
		};
		LoadWantedListThread.start();
	}

	/**
	 * Created as a field while the activity is constructed on the main thread, so handleMessage
	 * runs there and may touch views and the dialog.
	 */
	Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// A non-empty list builds the screen and returns early; an empty one falls through
				// to the timeout popup. Global.mPwList becomes the same list object as mPwList
				// here, which later serves as the unfiltered source for filter clicks.
				if (mPwList != null && mPwList.size() > 0) {
					Global.mPwList=mPwList;
					allCategories=new ArrayList<String>();
					adapter = new EfficientAdapter(WantedList.this);
					list.setAdapter(adapter);
					additions=new String[mPwList.size()];
					// Slots for a person's categorygroup entries, filled by array index; each
					// non-empty desc not yet seen is added to allCategories.
					String[] personCategories=new String[3];
					personCategories[0]="";
					personCategories[1]="";
					personCategories[2]="";
					// Collect the distinct category names of all wanted persons
					for(int i=0;i<mPwList.size();i++){
						additions[i]=mPwList.get(i).getAddition(); 
						


						JSONObject json;

						try {
							// Each addition is parsed as a JSON object and its keys are scanned
							// for categorygroup; a malformed addition throws JSONException, which
							// is logged and the person adds no categories.
							json = new JSONObject(additions[i]);
							JSONArray names = json.names();
							JSONArray values = json.toJSONArray(names);
							for(int n=0;names!=null&&n<names.length();n++){
								String name= names.getString(n);
								String value = values.getString(n);
								if(name.equalsIgnoreCase("categorygroup")){
									try {
										JSONArray categoryGroup= json.getJSONArray("categorygroup"); 

										int count= categoryGroup.length();
										for(int d=0;d<count;d++){
											JSONObject category =categoryGroup.getJSONObject(d);
											personCategories[d]=category.getString("desc");
											Log.e("0",personCategories[0]);
											Log.e("1",personCategories[1]);
											Log.e("2",personCategories[2]);
											
											if(!allCategories.contains(personCategories[d]) && !personCategories[d].equalsIgnoreCase("")){
												allCategories.add(personCategories[d]);
											}
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							}
						} catch (JSONException e1) {
							e1.printStackTrace();
						}
					}
					
					// Sorted ignoring case and then preceded by "ALL"; for categories "theft" and
					// "Fraud" the buttons read ALL, Fraud, theft.
					Collections.sort(allCategories, String.CASE_INSENSITIVE_ORDER);
				    ArrayList<String> buttonCategories = new ArrayList<String>();
				    buttonCategories.add("ALL");
				    buttonCategories.addAll(allCategories);
					
					// One filter button per category, preceded by "ALL"
					for(int index=0;index<buttonCategories.size();index++){ 
						final Button bt = new Button(WantedList.this);

						LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
								LinearLayout.LayoutParams.WRAP_CONTENT, 
								LinearLayout.LayoutParams.FILL_PARENT);	
						params.setMargins(10, 30, 10, 0);
						bt.setLayoutParams(params);
						bt.setTextSize(17);
						bt.setGravity(Gravity.CENTER); 
						bt.setTextColor(Color.WHITE);
						// The label is padded with two spaces and only ALL is translated; the tag
						// keeps the untranslated name, which the click handler compares, so the
						// translated label never affects filtering.
						bt.setText("  "+ buttonCategories.get(index).toString()+"  ");
						if(Global.Language.equalsIgnoreCase("English")){
							if(buttonCategories.get(index).toString().equalsIgnoreCase("ALL")){
								bt.setText("  ALL  ");
							}
						}else if(Global.Language.equalsIgnoreCase("Spanish")){
							if(buttonCategories.get(index).toString().equalsIgnoreCase("ALL")){
								bt.setText("  TODOS  ");
							}
						}else if(Global.Language.equalsIgnoreCase("French")){
							if(buttonCategories.get(index).toString().equalsIgnoreCase("ALL")){
								bt.setText("  TOUT  ");
							}
						}else if(Global.Language.equalsIgnoreCase("Chinese")){
							if(buttonCategories.get(index).toString().equalsIgnoreCase("ALL")){
								bt.setText("  全部  ");
							}
						}  		
						bt.setTag(buttonCategories.get(index).toString());							
						
						bt.setBackgroundResource(R.drawable.wanted_categlary2);
						linear.addView(bt);
						// Highlights the tapped button in #FF4500, returns the previously stored
						// Global.categorybutton to white, then either restores the full list or
						// filters it, and records this button and its tag in Global.
						bt.setOnClickListener(new View.OnClickListener() {
							public void onClick(View arg0) {
								filteredPwList=null;
								filteredPwList =new ArrayList<PoliceWant>(); 
								additions=new String[Global.mPwList.size()];
								String selectedCategory=bt.getTag().toString(); 
								JSONArray categoryGroup = null;
								if(Global.categoryStr!=bt.getTag().toString()){
									bt.setTextColor(Color.parseColor("#FF4500"));
									if(Global.categorybutton!=null){
										Global.categorybutton.setTextColor(Color.WHITE);
									}
								}
								// ALL points mPwList back at the full Global.mPwList; setting the
								// same adapter again makes the ListView re-read its count and
								// rows.
								if(selectedCategory.equalsIgnoreCase("all")){
					    			mPwList=null;
					    			mPwList=Global.mPwList;
					    			list.setAdapter(adapter);
					    			Global.categoryStr=bt.getTag().toString();
			 						Global.categorybutton=bt;
								}else{
									// Scans the full list, not the current mPwList, so filters
									// never narrow each other. Each person's three slots start
									// empty and the person is added at most once if any slot
									// equals the selected category ignoring case; with "Fraud"
									// selected, descs "Theft" and "fraud" match in slot 1.
									for(int i=0;i<Global.mPwList.size();i++){ 
										additions[i]=Global.mPwList.get(i).getAddition();
										JSONObject json;
										 
										try {
											String[] wantedCategories=new String[3];
											wantedCategories[0]="";
											wantedCategories[1]="";
											wantedCategories[2]="";
											json = new JSONObject(additions[i]);
											JSONArray names = json.names();
											JSONArray values = json.toJSONArray(names);

											for(int n=0;names!=null&&n<names.length();n++){
												String name= names.getString(n);
												String value = values.getString(n);

												if(name.equalsIgnoreCase("categorygroup")){
													try {
														categoryGroup = json.getJSONArray("categorygroup"); 
														int count= categoryGroup.length();
														for(int d=0;d<count;d++){
															JSONObject category =categoryGroup.getJSONObject(d);
															wantedCategories[d]=category.getString("desc");
														}
														if(wantedCategories[0].equalsIgnoreCase(selectedCategory)){
															filteredPwList.add(Global.mPwList.get(i));
														}else if(wantedCategories[1].equalsIgnoreCase(selectedCategory)){
															filteredPwList.add(Global.mPwList.get(i));
														}else if(wantedCategories[2].equalsIgnoreCase(selectedCategory)){
															filteredPwList.add(Global.mPwList.get(i));
														}
														} catch (JSONException e) {
														e.printStackTrace();
													}
												}
											}
										} catch (JSONException e1) {
											e1.printStackTrace();
										}  
									}
								
									// A fresh list receives the matches so Global.mPwList stays
									// the untouched full list; re-setting the adapter redraws the
									// rows.
									mPwList=null;
									mPwList=new ArrayList<PoliceWant>(); 
									mPwList.addAll(filteredPwList); 
									list.setAdapter(adapter);   
									Global.categoryStr=bt.getTag().toString();
									Global.categorybutton=bt;
								 
								}
							}
						});  
					}
					return;
				}
				Popup.popup_alert_timeout(WantedList.this);
				break;
			}
		}
	}; 
	/**
	 * Shows each row as a plain TextView with the raw addition text at that position, taking its
	 * count from mPwList.
	 */
	class adapter extends BaseAdapter {
		
    	private Context mcontext; 
    	public adapter(Context c) { 
    		mcontext = c;
    	} 
         public int getCount() { 
			return mPwList.size();
		}
		public Object getItem(int position) { 
			return position;
		}
		public long getItemId(int position) {  
			return position;
		}
 		public View getView(int position, View convertView, ViewGroup parent) { 
 			TextView im = new TextView(mcontext);  
			im.setText(additions[position]); 
			return im;
		} 
 	}

	/**
	 * Binds each PoliceWant in mPwList to a wanted_list_item row, reusing recycled rows through
	 * ViewHolder; getItem and getItemId both return the position itself.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public int getCount() {
			return mPwList.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(final int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// When convertView is not null, we can reuse it directly, there is
			// no need to re-inflate it.
			// We only inflate a new View when the convertView supplied by
			// ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.wanted_list_item, null);

				// Creates a ViewHolder and stores references to the child
				// views we want to bind data to.
				holder = new ViewHolder();
				holder.background=(RelativeLayout) convertView.findViewById(R.id.background);
				holder.name = (TextView) convertView.findViewById(R.id.numStreet);
				holder.ageGender = (TextView) convertView.findViewById(R.id.otherinfo);
				holder.addTime = (TextView) convertView.findViewById(R.id.distance);	
				holder.offer_spon=(TextView) convertView.findViewById(R.id.offer_spon);
				holder.photo = (WebView) convertView.findViewById(R.id.store_pic);  
				holder.capturedIcon = (ImageView)convertView.findViewById(R.id.capturedicon);
				holder.ad_pic=(WebView) convertView.findViewById(R.id.ad_pic);	 
				holder.ad_pic_button=(Button) convertView.findViewById(R.id.ad_pic_button);	
				
				holder.name.setTextColor(Color.BLACK);
				holder.ageGender.setTextColor(Color.BLACK);
				holder.addTime.setTextColor(Color.BLACK);					
				
				convertView.setTag(holder);	
				
				// Only newly inflated rows are resized, 100 ms later, to the same scale factors as
				// the screen; recycled rows keep their earlier resize.
				if(Global.Scale_W_P!=1 || Global.Scale_H_P!=1){     
					convertView.setVisibility(View.GONE);
					final ViewHolder holderForResize = holder;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Helper.ResizeRelativeLayout(holderForResize.background, Global.Scale_W_P, Global.Scale_H_P);
						}
					}, 100L);
				}
				
				try {
					Helper.changeFonts(holder.background);
				} catch (Exception e) {
					e.printStackTrace();
				}		
				convertView.setVisibility(View.VISIBLE);
				
			
			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}
			// Position indexes the current mPwList, so rows follow whichever filter is active.
			final PoliceWant item = mPwList.get(position);
			holder.name.setText(item.getName());	
			
			// Gender codes "m" and "f" are matched ignoring case and anything else counts as
			// unknown; for an unlisted language the raw value is shown.
			String gender = item.getGender();
			if ("m".equalsIgnoreCase(gender))  {
				if(Global.Language.equalsIgnoreCase("English")){
					gender = "Male";
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					gender = "Masculino";
				}else if(Global.Language.equalsIgnoreCase("French")){
					gender = "Homme";
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					gender = "男";
				} 
			}else if ("f".equalsIgnoreCase(gender)) {
				if(Global.Language.equalsIgnoreCase("English")){
					gender = "Female";
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					gender = "Femenino";
				}else if(Global.Language.equalsIgnoreCase("French")){
					gender = "Femme";
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					gender = "女";
				} 
			}else {
				if(Global.Language.equalsIgnoreCase("English")){
					gender = "Unknown";
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					gender = "Desconocido";
				}else if(Global.Language.equalsIgnoreCase("French")){
					gender = "Inconnu";
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					gender = "不詳";
				} 
			}
			
			// An age of 0 shows gender alone; otherwise age 34, male, in English reads "34 Years
			// old / Male".
			if (item.getAge() != 0) {
				if(Global.Language.equalsIgnoreCase("English")){
					holder.ageGender.setText(item.getAge() + " Years old" + " / " + gender);
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					holder.ageGender.setText(item.getAge() + " Edad"+ " / " + gender);
				}else if(Global.Language.equalsIgnoreCase("French")){
					holder.ageGender.setText(item.getAge() + " âge"+ " / " + gender);
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					holder.ageGender.setText(item.getAge() + " 年齡"+ " / " + gender);
				}
			}else{
				holder.ageGender.setText(gender);
			}
			
			holder.addTime.setText(Helper.toEnglistFormat(item.getAddtime()));	
			// Photo is 94 by 125 scaled and truncated to int; at Scale_W_P 1.5 the width is 141.
			Helper.WebViewImage(holder.photo,item.getImg(),(int)(94*Global.Scale_W_P),(int)(125*Global.Scale_H_P));
			holder.photo.setFocusable(false);
			
			// Shows the captured icon only when getCatchts is positive; the else branch hides it
			// again on recycled rows.
			if (item.getCatchts() > 0) {
				holder.capturedIcon.setVisibility(View.VISIBLE);
			}else{
				holder.capturedIcon.setVisibility(View.GONE);
			}
			
			// The ad is picked by using the person's getRandom value as an index into the
			// advertisement list; an "offer" opens Offers_Detail and a "sponsore" opens Browser,
			// both after storing the index in Global.rNum. Any other type clears the caption only,
			// and an empty ad list hides the ad picture and button.
			if(Global.AdvertisementList.getList().size()>0){
				if(Global.AdvertisementList.getList().get(item.getRandom()).getoffer_sponsore().equalsIgnoreCase("offer")){
					if(Global.Language.equalsIgnoreCase("English")){
						holder.offer_spon.setText("Offer from");
					}else if(Global.Language.equalsIgnoreCase("Spanish")){
						holder.offer_spon.setText("Oferta de");
					}else if(Global.Language.equalsIgnoreCase("French")){
						holder.offer_spon.setText("Formulaire d’offre");
					}else if(Global.Language.equalsIgnoreCase("Chinese")){
						holder.offer_spon.setText("提供");
					}					 					
					Helper.WebViewImage(holder.ad_pic, Global.URL2+Global.AdvertisementList.getList().get(item.getRandom()).getlogo(),(int)(90*Global.Scale_W_P),(int)(60*Global.Scale_H_P));
					holder.ad_pic.setFocusable(false); 
					holder.ad_pic_button.setBackgroundColor(Color.TRANSPARENT);
					holder.ad_pic_button.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Global.rNum=item.getRandom();
							Advertisement ad=Global.AdvertisementList.getList().get(Global.rNum);
							startActivity(new Intent(WantedList.this,Offers_Detail.class));
						}
					});
				}else if(Global.AdvertisementList.getList().get(item.getRandom()).getoffer_sponsore().equalsIgnoreCase("sponsore")){
					if(Global.Language.equalsIgnoreCase("English")){
						holder.offer_spon.setText("Sponsored by");
					}else if(Global.Language.equalsIgnoreCase("Spanish")){
						holder.offer_spon.setText("Patrocinado por");
					}else if(Global.Language.equalsIgnoreCase("French")){
						holder.offer_spon.setText("Parrainer par");
					}else if(Global.Language.equalsIgnoreCase("Chinese")){
						holder.offer_spon.setText("贊助商");
					}					
					Helper.WebViewImage(holder.ad_pic, Global.URL2+Global.AdvertisementList.getList().get(item.getRandom()).getlogo(),(int)(90*Global.Scale_W_P),(int)(60*Global.Scale_H_P));
					holder.ad_pic.setFocusable(false); 
					holder.ad_pic_button.setBackgroundColor(Color.TRANSPARENT);
					holder.ad_pic_button.setOnClickListener(new View.OnClickListener() {							
						@Override
						public void onClick(View v) {
							Global.rNum=item.getRandom();
							startActivity(new Intent(WantedList.this,Browser.class));
						}
					});
				}else{
					holder.offer_spon.setText("");
				}
			}else{
				holder.ad_pic.setVisibility(View.GONE);
				holder.ad_pic_button.setVisibility(View.GONE);
			}
			// Stores the position within the current list in Global.position before opening
			// WantedDetail, so with a filter active it is the position in the filtered list.
			holder.background.setOnClickListener(new View.OnClickListener() {							
				@Override
				public void onClick(View v) {
					Global.position=position;
					startActivity(new Intent(WantedList.this,WantedDetail.class));
				}
			});
			System.gc();
			return convertView;
		}

		/**
		 * Child views looked up once at inflation and kept as the row's tag, so binding avoids
		 * repeated findViewById calls.
		 */
		class ViewHolder {
			RelativeLayout background;
			TextView name; 
			TextView ageGender;
			TextView addTime;
			TextView offer_spon;
			WebView photo; 
			ImageView capturedIcon;
			public WebView ad_pic;
			public Button ad_pic_button;
		}
	}
 }
