/*
 * Runs the app's home screen: two swipeable pagers of image tiles that open other screens, a phone
 * call or popups, a bar that shows either special events or one random advertisement, a badge for
 * new tip messages, and popups for language choice, tips and sharing. onCreate builds the pager
 * pages, scales the tiles to the screen, reads settings from shared preferences, starts a service,
 * and when the network is up registers for GCM push and starts loaddata. Network calls run on
 * plain worker threads in loaddata and LoadTipList, which post message 0 or 2 to messageListener
 * so views are only changed on the main thread. State is shared through static Global fields and
 * the static SpecialEventList; onResume reloads tips when Global.isfromtip is set, then clears the
 * isfrom flags and reapplies the tile images for Global.Language.
 */
package com.ZennoLin.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.provider.Settings;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.activity.AboutUsList;
import com.ZennoLin.android.activity.Browser;
import com.ZennoLin.android.activity.CameraRecord;
import com.ZennoLin.android.activity.CameraTakePicture;
import com.ZennoLin.android.activity.CrimeWeek;
import com.ZennoLin.android.activity.News;
import com.ZennoLin.android.activity.OfferList;
import com.ZennoLin.android.activity.Offers_Detail;
import com.ZennoLin.android.activity.PoliceStationList;
import com.ZennoLin.android.activity.SpecialEventDetail;
import com.ZennoLin.android.activity.SpecialEventList;
import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.activity.WantedList;
import com.ZennoLin.android.entity.SpecialEvent;
import com.ZennoLin.android.entity.SpecialEvnetResult;
import com.ZennoLin.android.exception.ReturnException;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;
import com.google.android.gcm.GCMRegistrar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.xmlpull.v1.XmlPullParserException;

/**
 * Acts as the click listener for every tile, the info and share buttons and the special-event bar;
 * onClick picks the action from the view id.
 */
public class ZennoLin extends Activity implements View.OnClickListener 
{	
	
	/**
	 * Special events from the last successful load; loaddata's worker thread clears and refills
	 * it, while messageListener and onClick read its size on the main thread to choose between the
	 * event bar and the ad bar, and between detail and list screens.
	 */
	public static ArrayList<SpecialEvent> SpecialEventList =new ArrayList<SpecialEvent>();
	
	
	/**
	 * Rows of the language popup; onItemClick maps positions 0 to 3 in this order to English,
	 * Spanish, French and Chinese, so reordering this array needs the same change there.
	 */
	private static final String[] mTitles = new String[]{"English", "Spanish ( Español )", "French ( Français )", "Chinese( 中文  )"};
	

	
	/**
	 * Progress dialogs for loaddata and LoadTipList; messageListener dismisses the first on
	 * message 0 and the second on message 2, so each is created before its thread starts.
	 */
	private CusumeDialog progressDialog;
	private CusumeDialog TipprogressDialog;
	

	RelativeLayout advertisement_bar;
	
	
	Button advertisement_button;
	
	/**
	 * Tiles of the top pager (u) and the bottom pager (d); setLanguage swaps their background
	 * images and onCreate sizes them to the screen.
	 */
	private ImageButton u1,u2,u3,u4,u6,d1,d2,d3,d4,d5,d6;
	private RelativeLayout u5;
	private Thread loaddataThread=null;
	private Thread LoadTipListThread=null;
	Button info,share;
	TextView text;
	WebView advertisement_img;
	RelativeLayout special_button_bar;
	String lat;
	String lon;
	String network;
	private String[] specialEventTitles;
	/**
	 * Banner text built in messageListener by appending each event title followed by a run of
	 * spaces as a separator.
	 */
	String specialEventTitleText="";
	MessageDetail messageDetail=new MessageDetail();
	private ViewPager viewPager;
	private ViewPager viewPager2;
	/**
	 * Pre-inflated pages for viewPager and viewPager2, three each; the adapters hand back these
	 * same View objects, so a page is matched by object identity.
	 */
	private ArrayList<View> pageViews;
	private ArrayList<View> pageViews2;
	private TextView tip;
	private ImageView money_icon;
	/**
	 * Registers the device for GCM push: with no stored registration id it asks GCM to register;
	 * with an id the app server has not confirmed yet, it sends it to the server through
	 * ServerUtilities on a background AsyncTask and drops the GCM registration if that fails.
	 */
	private void push()
	{
		// Make sure the device has the proper dependencies.
		checkNotNull("http://push.example/PushBridgeService/RegisterPushToServer", "SERVER_URL");
		checkNotNull("YOUR_GCM_SENDER_ID", "SENDER_ID");
		
		// checkDevice and checkManifest throw when the device or the manifest cannot use GCM, so
		// they run before any registration call.
		GCMRegistrar.checkDevice(this);
		GCMRegistrar.checkManifest(this);
		final String regId = GCMRegistrar.getRegistrationId(this);
		if (regId.equals("")) {
			// Automatically registers application on startup.
			
			GCMRegistrar.register(this, "YOUR_GCM_SENDER_ID");
			
		} else {
			// Device is already registered on GCM, check server.
			if (GCMRegistrar.isRegisteredOnServer(this)) {
				// Skips registration.
				

				
			} else {
				
							
				
				// Try to register again, but not on the UI thread.
				// The task is cancelled in onDestroy(),
				// hence the use of AsyncTask instead of a raw thread.
				final Context context = this;
				// Kept in mRegisterTask so onDestroy can cancel it while it runs; onPostExecute
				// clears the field once the request has finished.
				mRegisterTask = new AsyncTask<Void, Void, Void>() {

					@Override
					protected Void doInBackground(Void... params) {
						boolean registered =
								ServerUtilities.register(context, regId);
						// Registering with the app server failed,
						// so unregister the device from GCM.
						if (!registered) {
							GCMRegistrar.unregister(context);
						}
						return null;
					}

					@Override
					protected void onPostExecute(Void result) {
						mRegisterTask = null;
					}

				};
				// The three nulls fill the Void varargs; the task takes no input.
				mRegisterTask.execute(null, null, null);
			}
		}
	}
	
	/**
	 * Stores the device's ANDROID_ID and the app's versionName in static CommonUtilities fields;
	 * the id is stored before the package lookup, so a NameNotFoundException leaves only the
	 * version unset and is just printed.
	 */
	public void getPushInfo()
	{
		try {
			String deviceid=Settings.Secure.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);
			CommonUtilities.deviceid=deviceid;
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(
					this.getPackageName(), 0);
			
			CommonUtilities.version=info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
	}
	
		
	AsyncTask<Void, Void, Void> mRegisterTask;


	

	/**
	 * Throws NullPointerException with the error_config message naming the setting when reference
	 * is null; otherwise does nothing.
	 */
	private void checkNotNull(Object reference, String name) {
		if (reference == null) {
			throw new NullPointerException(
					getString(R.string.error_config, name));
		}
	}
	/**
	 * Runs on every return to this screen: reloads tips only when another screen set
	 * Global.isfromtip, then clears the isfrom flags so the next screen starts from a known state,
	 * and reapplies the tile images in case the language changed elsewhere.
	 */
	@Override
	protected void onResume() {			
		super.onResume();
		
		Global.current_activity=this;
		text.requestFocus();
		// isfromtip is read here before it is cleared below; the reload ends in message 2, which
		// uses the same badge logic as loaddata.
		if(Global.isfromtip)
		{
			LoadTipList(this);
		}
		Global.isfromOfferList=false;//do not forget this.
		
		Global.isfromtip=false;//do not forget this.
		// Global.Language is shared, so a language chosen on another screen shows up on the tiles
		// here.
		setLanguage();
		Global.isfrompicture=false;//do not forget this.
		Global.isfromemail=false;//do not forget this.
		Global.isfromvideo=false;//do not forget this.
		Global.isfromspecial=false;
		Global.isfromwanted=false;
		Global.isfromweek=false;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_main);
		Global.current_activity=this;
		Global.isfromtip=false;
		Helper.readtip(Global.current_activity);
		// Each pager has three pages of two tiles: video and photo, crime of week and police
		// stations, tip status and settings on top; call, email tip, most wanted, news, about and
		// offers below.
		pageViews  = new ArrayList<View>();
		pageViews2  = new ArrayList<View>();

		View view_u1  = getLayoutInflater().inflate(R.layout.item1_up, null);
		LinearLayout item_u1 = (LinearLayout) view_u1.findViewById(R.id.item1_up);
		View view_u2  = getLayoutInflater().inflate(R.layout.item2_up, null);
		LinearLayout item_u2 = (LinearLayout) view_u2.findViewById(R.id.item2_up);
		View view_u3  = getLayoutInflater().inflate(R.layout.item3_up, null);
		LinearLayout item_u3 = (LinearLayout) view_u3.findViewById(R.id.item3_up);

		View view_d1  = getLayoutInflater().inflate(R.layout.item1_down, null);
		LinearLayout item_d1 = (LinearLayout) view_d1.findViewById(R.id.item1_down);
		View view_d2  = getLayoutInflater().inflate(R.layout.item2_down, null);
		LinearLayout item_d2 = (LinearLayout) view_d2.findViewById(R.id.item2_down);
		View view_d3  = getLayoutInflater().inflate(R.layout.item3_down, null);
		LinearLayout item_d3 = (LinearLayout) view_d3.findViewById(R.id.item3_down);

		pageViews.add(view_u1);
		pageViews.add(view_u2);
		pageViews.add(view_u3);

		pageViews2.add(view_d1);
		pageViews2.add(view_d2);
		pageViews2.add(view_d3);


		viewPager = (ViewPager)findViewById(R.id.guidePages);
		viewPager2 = (ViewPager)findViewById(R.id.guidePages2);

		// Tiles are looked up inside their own inflated page, not the activity layout, because the
		// pages are inflated separately and only attached when a pager instantiates them.
		u1=(ImageButton)item_u1.findViewById(R.id.video);
		u2=(ImageButton)item_u1.findViewById(R.id.phototip);
		u3=(ImageButton)item_u2.findViewById(R.id.crimeofweek);
		u4=(ImageButton)item_u2.findViewById(R.id.policestn);
		u5 =(RelativeLayout)item_u3.findViewById(R.id.tipstatus);
		u6=(ImageButton)item_u3.findViewById(R.id.setting);
		
		tip =(TextView)item_u3.findViewById(R.id.tip);
		money_icon =(ImageView)item_u3.findViewById(R.id.money_icon);
		text =(TextView)findViewById(R.id.text);
		
		
		d1=(ImageButton)item_d1.findViewById(R.id.callcs);

		d2=(ImageButton)item_d1.findViewById(R.id.emailtip);

		d3=(ImageButton)item_d2.findViewById(R.id.mostwanted);

		d4=(ImageButton)item_d2.findViewById(R.id.news);

		d5=(ImageButton)item_d3.findViewById(R.id.about);

		d6=(ImageButton)item_d3.findViewById(R.id.offers);

		u1.setOnClickListener(this);
		u2.setOnClickListener(this);
		u3.setOnClickListener(this);
		u4.setOnClickListener(this);
		u5.setOnClickListener(this);
		u6.setOnClickListener(this);
		
		d1.setOnClickListener(this);
		d2.setOnClickListener(this);
		d3.setOnClickListener(this);
		d4.setOnClickListener(this);
		d5.setOnClickListener(this);
		d6.setOnClickListener(this);

		background=(RelativeLayout)findViewById(R.id.background);
		special_button_bar=(RelativeLayout)findViewById(R.id.special_button_bar);
		// Both bars start hidden; messageListener later shows at most one of them.
		special_button_bar.setVisibility(View.GONE);
		
		advertisement_bar=(RelativeLayout)findViewById(R.id.advertisement_bar);
		advertisement_bar.setVisibility(View.GONE);
		
		advertisement_img=(WebView)findViewById(R.id.advertisement_img);
		advertisement_button=(Button)findViewById(R.id.advertisement_button);
		
		

		// Both Global typefaces are loaded from the same font file.
		Global.bold = Typeface.createFromAsset(getAssets(), "font.ttf");
		Global.normal = Typeface.createFromAsset(getAssets(), "font.ttf");
		info=(Button)findViewById(R.id.info);
		share=(Button)findViewById(R.id.share);
		info.setOnClickListener(this);
		share.setOnClickListener(this);
		// Tip count and reward icon stay hidden until messageListener finds new messages or a
		// reward.
		money_icon.setVisibility(View.GONE);
		tip.setVisibility(View.GONE);
		
		

		// Fills CommonUtilities before push() is called further down.
		getPushInfo();

		WindowManager wm = getWindowManager();
		Display mDisp = wm.getDefaultDisplay();
		// getWidth and getHeight give the display size in pixels, stored as doubles so the
		// division below keeps fractions.
		double orgwidth=mDisp.getWidth(); 
		double orgheight=mDisp.getHeight(); 
		// scale factors relative to the 480*800 design size
		Global.Scale_W_P=orgwidth/Global.WIDTH;
		// Example: a 720 by 1280 display gives Scale_W_P 1.5 and Scale_H_P 1.6, so a 180 by 150
		// tile becomes 270 by 240.
		Global.Scale_H_P=orgheight/Global.HEIGHT;

		// At exactly the design size nothing is rescaled; only the tip badge and money icon get
		// their fixed 180 by 154 size.
		if(Global.Scale_W_P==1&&Global.Scale_H_P==1)
		{
			RelativeLayout.LayoutParams tip_size=new RelativeLayout.LayoutParams(180, 154);
			tip.setLayoutParams(tip_size);
			
			money_icon.setLayoutParams(tip_size);
		}
		else
		{

			// Hidden so the unscaled layout is not shown; the runnable below shows it again after
			// resizing.
			background.setVisibility(View.GONE);

			final Handler handler = new Handler();
			// Runs 100 ms later on the main thread, scaling the background and every tile; the tip
			// badge and money icon keep a fixed 180 by 154 pixels at any scale.
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Helper.ResizeRelativeLayout(background, Global.Scale_W_P, Global.Scale_H_P);
					background.setVisibility(View.VISIBLE);
					// The casts truncate: at scale 1.33 a height of 150 gives 199, not 199.5.
					LinearLayout.LayoutParams tileSize=new LinearLayout.LayoutParams((int)(180*Global.Scale_W_P), (int)(150*Global.Scale_H_P));
					RelativeLayout.LayoutParams tip_size=new RelativeLayout.LayoutParams(180, 154);
					u1.setLayoutParams(tileSize);
					u2.setLayoutParams(tileSize);
					u3.setLayoutParams(tileSize);
					u4.setLayoutParams(tileSize);

					u5.setLayoutParams(tileSize);
					u6.setLayoutParams(tileSize);
					tip.setLayoutParams(tip_size);
					money_icon.setLayoutParams(tip_size);

					d1.setLayoutParams(tileSize);
					d2.setLayoutParams(tileSize);

					d3.setLayoutParams(tileSize);
					d4.setLayoutParams(tileSize);

					d5.setLayoutParams(tileSize);
					d6.setLayoutParams(tileSize);

				}
			}, 100);



		}
		

		// Each pager gets its own adapter over its own page list; the change listeners do nothing.
		viewPager.setAdapter(new GuidePageAdapter());
		viewPager.setOnPageChangeListener(new GuidePageChangeListener());

		viewPager2.setAdapter(new GuidePageAdapter2());
		viewPager2.setOnPageChangeListener(new GuidePageChangeListener2());


		// On first run Language falls back to English and choosed to false, which makes the
		// delayed runnable below show the language popup.
		SharedPreferences settings = Global.current_activity.getSharedPreferences("settings", Context.MODE_PRIVATE);
		Global.ismile=settings.getBoolean("isMile", false);
		Global.Language=settings.getString("Language", "English");
		Global.LanguageChoosed=settings.getBoolean("choosed", false);

		// PIN state lives in a separate preferences file named hadpin.
		SharedPreferences settingspin = Global.current_activity.getSharedPreferences("hadpin", Context.MODE_PRIVATE);
		Global.hadpin=settingspin.getBoolean("hadpin", false);
		Global.password=settingspin.getString("PIN", "");

		
		Global.isfromwanted=false;
		Global.isfromemail=false;
		Global.isfrompicture=false;
		Global.isfromvideo=false;
		Global.isfromlibrary=false;
		
		
		// The intent names only an action string, so the manifest's intent filter decides which
		// service is started.
		Intent service  = new Intent ("com.ZennoLin.android.rpc.IGpsService");
		startService(service);



		// Offline, push registration and data loading are skipped and the delayed check below
		// shows the network alert instead.
		if(Helper.isNetworkAvailable(this))
		{
			push();
			loaddata(this);
		}


		final Handler handler = new Handler();
		// Runs 300 ms after onCreate so popups are shown over a window already on screen; the
		// language popup keeps appearing on each start until a language is confirmed with OK.
		handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(!Global.LanguageChoosed)
				{
					popup_alert_language(ZennoLin.this);
				}
				if(!Helper.isNetworkAvailable(ZennoLin.this))
				{
					Popup.popup_alert_network(ZennoLin.this);
					Helper.isGPSAvailable(ZennoLin.this);
				}
			}
		}, 300);


	}
	
	
	
	/**
	 * Serves the three prebuilt top pages; instantiateItem adds the stored view and returns that
	 * same view as the page key, which is why isViewFromObject compares by identity.
	 */
	class GuidePageAdapter extends PagerAdapter
	{

		@Override
		public int getCount() 
		{
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}
		
		@Override
		public int getItemPosition(Object object)
		{
			return   super.getItemPosition(object);
		}

		/**
		 * Removes the stored view so the same object can be added again when the page comes back
		 * into range.
		 */
		@Override
		public void destroyItem(View container, int position, Object arg2) 
		{
			((ViewPager)container).removeView(pageViews.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager)container).addView(pageViews.get(position));
			return pageViews.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) 
		{
		}

		/**
		 * No pager state is saved, so restoreState has nothing to read back.
		 */
		@Override
		public Parcelable saveState() 
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0) 
		{
		}

		@Override
		public void finishUpdate(View arg0) 
		{
		}
		
		
	}
	
	

	
	/**
	 * Same as GuidePageAdapter, but over pageViews2 for the bottom pager.
	 */
	class GuidePageAdapter2 extends PagerAdapter
	{

		@Override
		public int getCount() 
		{
			return pageViews2.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) 
		{
			return view == object;
		}

		@Override
		public int getItemPosition(Object object)
		{
			return   super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View container, int position, Object arg2) 
		{
			((ViewPager)container).removeView(pageViews2.get(position));
		}

		@Override
		public Object instantiateItem(View container, int position){
			((ViewPager)container).addView(pageViews2.get(position));
			return pageViews2.get(position);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) 
		{
		}

		@Override
		public Parcelable saveState() 
		{
			return null;
		}

		@Override
		public void startUpdate(View arg0) 
		{
		}

		@Override
		public void finishUpdate(View arg0) 
		{
		}
		
		
	}
	
	
	
	/**
	 * Page changes need no reaction, so every callback is empty; GuidePageChangeListener2 is the
	 * same for the bottom pager.
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		@Override
		public void onPageSelected(int arg0) 
		{
		}
		
	}
	
	class GuidePageChangeListener2 implements ViewPager.OnPageChangeListener
	{

		@Override
		public void onPageScrollStateChanged(int arg0) 
		{
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) 
		{
		}

		@Override
		public void onPageSelected(int arg0) 
		{
		}
		
	}
	

	/**
	 * Shows the exit popup instead of calling super, so pressing back does not finish the activity
	 * here.
	 */
	@Override
	public void onBackPressed() {			
		Popup.popup_alert_exit(this);
		
	}

	/**
	 * Sets each tile's background to the image set for Global.Language, matched without regard to
	 * case: plain names for English and s_, f_ and c_ prefixed images for Spanish, French and
	 * Chinese; any other value leaves the current images in place.
	 */
	private void setLanguage() {
		if(Global.Language.equalsIgnoreCase("English"))
		{
			Drawable videotip = getResources().getDrawable(R.drawable.videotip);
			Drawable phototip = getResources().getDrawable(R.drawable.phototip);
			Drawable crimeofweek = getResources().getDrawable(R.drawable.crimeofweek);
			Drawable policestn = getResources().getDrawable(R.drawable.policestn);
			Drawable tipstatus = getResources().getDrawable(R.drawable.tipstatus);
			
			Drawable setting = getResources().getDrawable(R.drawable.settings);
			
			Drawable callcs = getResources().getDrawable(R.drawable.callcs);
			Drawable emailtip = getResources().getDrawable(R.drawable.emailtip);
			Drawable mostwanted = getResources().getDrawable(R.drawable.mostwanted);
			Drawable news = getResources().getDrawable(R.drawable.news);
			Drawable about = getResources().getDrawable(R.drawable.about);
			Drawable offers = getResources().getDrawable(R.drawable.offers);
			u1.setBackgroundDrawable(videotip);
			u2.setBackgroundDrawable(phototip);
			u3.setBackgroundDrawable(crimeofweek);
			u4.setBackgroundDrawable(policestn);
			u5.setBackgroundDrawable(tipstatus);
			u6.setBackgroundDrawable(setting);
			d1.setBackgroundDrawable(callcs);
			d2.setBackgroundDrawable(emailtip);
			d3.setBackgroundDrawable(mostwanted);
			d4.setBackgroundDrawable(news);
			d5.setBackgroundDrawable(about);
			d6.setBackgroundDrawable(offers);
		}
		else if(Global.Language.equalsIgnoreCase("Spanish"))
		{
			Drawable videotip = getResources().getDrawable(R.drawable.s_videotip);
			Drawable phototip = getResources().getDrawable(R.drawable.s_phototip);
			Drawable crimeofweek = getResources().getDrawable(R.drawable.s_crimeofweek);
			Drawable policestn = getResources().getDrawable(R.drawable.s_policestn);
			Drawable tipstatus = getResources().getDrawable(R.drawable.s_tipstatus);
			Drawable setting = getResources().getDrawable(R.drawable.s_settings);
			
			Drawable callcs = getResources().getDrawable(R.drawable.s_callcs);
			Drawable emailtip = getResources().getDrawable(R.drawable.s_emailtip);
			Drawable mostwanted = getResources().getDrawable(R.drawable.s_mostwanted);
			Drawable news = getResources().getDrawable(R.drawable.s_news);
			Drawable about = getResources().getDrawable(R.drawable.s_about);
			Drawable offers = getResources().getDrawable(R.drawable.s_offers);
			u1.setBackgroundDrawable(videotip);
			u2.setBackgroundDrawable(phototip);
			u3.setBackgroundDrawable(crimeofweek);
			u4.setBackgroundDrawable(policestn);
			u5.setBackgroundDrawable(tipstatus);
			u6.setBackgroundDrawable(setting);
			d1.setBackgroundDrawable(callcs);
			d2.setBackgroundDrawable(emailtip);
			d3.setBackgroundDrawable(mostwanted);
			d4.setBackgroundDrawable(news);
			d5.setBackgroundDrawable(about);
			d6.setBackgroundDrawable(offers);
		}
		else if(Global.Language.equalsIgnoreCase("French"))
		{
			Drawable videotip = getResources().getDrawable(R.drawable.f_videotip);
			Drawable phototip = getResources().getDrawable(R.drawable.f_phototip);
			Drawable crimeofweek = getResources().getDrawable(R.drawable.f_crimeofweek);
			Drawable policestn = getResources().getDrawable(R.drawable.f_policestn);
			Drawable tipstatus = getResources().getDrawable(R.drawable.f_tipstatus);
			Drawable setting = getResources().getDrawable(R.drawable.f_settings);
			
			Drawable callcs = getResources().getDrawable(R.drawable.f_callcs);
			Drawable emailtip = getResources().getDrawable(R.drawable.f_emailtip);
			Drawable mostwanted = getResources().getDrawable(R.drawable.f_mostwanted);
			Drawable news = getResources().getDrawable(R.drawable.f_news);
			Drawable about = getResources().getDrawable(R.drawable.f_about);
			Drawable offers = getResources().getDrawable(R.drawable.f_offers);
			u1.setBackgroundDrawable(videotip);
			u2.setBackgroundDrawable(phototip);
			u3.setBackgroundDrawable(crimeofweek);
			u4.setBackgroundDrawable(policestn);
			u5.setBackgroundDrawable(tipstatus);
			u6.setBackgroundDrawable(setting);
			d1.setBackgroundDrawable(callcs);
			d2.setBackgroundDrawable(emailtip);
			d3.setBackgroundDrawable(mostwanted);
			d4.setBackgroundDrawable(news);
			d5.setBackgroundDrawable(about);
			d6.setBackgroundDrawable(offers);
		}
		else if(Global.Language.equalsIgnoreCase("Chinese"))
		{
			Drawable videotip = getResources().getDrawable(R.drawable.c_videotip);
			Drawable phototip = getResources().getDrawable(R.drawable.c_phototip);
			Drawable crimeofweek = getResources().getDrawable(R.drawable.c_crimeofweek);
			Drawable policestn = getResources().getDrawable(R.drawable.c_policestn);
			Drawable tipstatus = getResources().getDrawable(R.drawable.c_tipstatus);
			Drawable setting = getResources().getDrawable(R.drawable.c_settings);
			
			Drawable callcs = getResources().getDrawable(R.drawable.c_callcs);
			Drawable emailtip = getResources().getDrawable(R.drawable.c_emailtip);
			Drawable mostwanted = getResources().getDrawable(R.drawable.c_mostwanted);
			Drawable news = getResources().getDrawable(R.drawable.c_news);
			Drawable about = getResources().getDrawable(R.drawable.c_about);
			Drawable offers = getResources().getDrawable(R.drawable.c_offers);
			u1.setBackgroundDrawable(videotip);
			u2.setBackgroundDrawable(phototip);
			u3.setBackgroundDrawable(crimeofweek);
			u4.setBackgroundDrawable(policestn);
			u5.setBackgroundDrawable(tipstatus);
			u6.setBackgroundDrawable(setting);
			d1.setBackgroundDrawable(callcs);
			d2.setBackgroundDrawable(emailtip);
			d3.setBackgroundDrawable(mostwanted);
			d4.setBackgroundDrawable(news);
			d5.setBackgroundDrawable(about);
			d6.setBackgroundDrawable(offers);
		}

	}
	
	
	
	/**
	 * Cancels a registration task still running, clears Global.cityinfo so the next start must
	 * load it again, and lets GCMRegistrar release what it holds for this context.
	 */
	@Override
	protected void onDestroy() {
	
		super.onDestroy();
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		Global.cityinfo="";
		GCMRegistrar.onDestroy(this);
		
		try
		{
			
			// Both calls only ask the runtime for a collection; it may ignore them.
			System.gc();
	        Runtime.getRuntime().gc();
		}catch (Exception e)
		{
			
		}
	}
	

	/**
	 * Last tip popup shown; message 2 checks it so a popup already on screen is not stacked, and
	 * it stays null until popup_alert_Tip first runs.
	 */
	PopupWindow mPopupWindow_tip;
	RelativeLayout background;


	/**
	 * Shows a centered language chooser sized 400 by 600 scaled by the screen factors; tapping a
	 * row only updates Global.Language, and OK saves and applies it. Outside touches do not close
	 * it.
	 */
	private void popup_alert_language(final Context ctx)
	{	
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupview = (View) inflater.inflate(R.layout.popup_alert_language, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview, (int) (400*Global.Scale_W_P), (int) (600*Global.Scale_H_P));

		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setOutsideTouchable(false);
		mPopupWindow.update();
		final RelativeLayout pop_bg=(RelativeLayout)popupview.findViewById(R.id.background);
		// When resizing is needed the content stays hidden for 100 ms, then is scaled and shown,
		// so the unscaled layout never flashes.
		if(Global.isneedResize)
		{
			popupview.setVisibility(View.GONE);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);

				}
			}, 100);
		}
		ListView list=(ListView)popupview.findViewById(R.id.list);
		list.setAdapter(new ArrayAdapter<String>(ctx, android.R.layout.simple_list_item_multiple_choice, mTitles));
		list.setItemsCanFocus(true);
		// English starts checked whatever Global.Language holds; single choice mode moves the one
		// check as rows are tapped.
		list.setItemChecked(0, true);
		list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
					long arg3) {

				
				
				// Positions follow the order of mTitles; any other position leaves Global.Language
				// unchanged.
				if(position==0)
				{
					Global.Language="English";
				}
				else if(position==1)
				{
					Global.Language="Spanish";
				}
				else if(position==2)
				{
					Global.Language="French";
				}
				else if(position==3)
				{
					Global.Language="Chinese";
				}

				
			}

		});		 
		Button OK = (Button) popupview.findViewById(R.id.ok);
		OK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				// Marks the language as chosen, applies it at once and keeps both in the
				// "settings" preferences, so the next start asks no more.
				mPopupWindow.dismiss();
				Global.LanguageChoosed=true;
				getSharedPreferences("settings", Context.MODE_PRIVATE).edit().putString("Language", Global.Language)
						.putBoolean("choosed", Global.LanguageChoosed).commit();
				setLanguage();
			}

		});
		
		
	}




	/**
	 * Shows a small popup asking the user to check tip status, with text chosen by language;
	 * unlike the language popup it closes on an outside touch, and it is kept in mPopupWindow_tip.
	 * An unmatched language leaves the layout's own text.
	 */
	private void popup_alert_Tip(final Context ctx)
	{	
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupview = (View) inflater.inflate(R.layout.popup_alert_small, null);
		mPopupWindow_tip = new PopupWindow(popupview, (int) (450*Global.Scale_W_P), (int) (253*Global.Scale_H_P));

		mPopupWindow_tip.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow_tip.setFocusable(true);
		mPopupWindow_tip.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow_tip.setOutsideTouchable(true);
		mPopupWindow_tip.update();
		final RelativeLayout pop_bg=(RelativeLayout)popupview.findViewById(R.id.background);
		if(Global.isneedResize)
		{
			popupview.setVisibility(View.GONE);
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);

				}
			}, 100);
		}
		TextView alert_text1 = (TextView) popupview.findViewById(R.id.alert_text1);
	if(Global.Language.equalsIgnoreCase("English"))
		{
		alert_text1.setText("Please Check Your Tip Status Area");
		}
		else if(Global.Language.equalsIgnoreCase("Spanish"))
		{
			alert_text1.setText("Favor de revisar el área de la denuncia");
		}
		else if(Global.Language.equalsIgnoreCase("French"))
		{
			alert_text1.setText("Veuillez vérifier la nature du signalement de la zone");
		}
		else if(Global.Language.equalsIgnoreCase("Chinese"))
		{
			alert_text1.setText("請在舉報狀態頁里查舉報");
		}
		Button OK = (Button) popupview.findViewById(R.id.ok);
		OK.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View arg0) {
				mPopupWindow_tip.dismiss();
			}

		});
		
		
	}

	/**
	 * Picks the action from the view id: info popup, share popup, event screens, tile screens, a
	 * phone call or the PIN popup; unknown ids do nothing.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.info:
		{
			Popup.popup_info(this);
			break;
		}
		case R.id.share:
		{
			// Share text is chosen by language; an unmatched language shares nothing.
			if(Global.Language.equalsIgnoreCase("English"))
			{
				Popup.PopupShareComponent("Hey guys, I just downloaded the Harbor City Tip Line APP. It's really amazing! Please take a moment to download it.",this);
			}
			else if(Global.Language.equalsIgnoreCase("Spanish"))
			{
				Popup.PopupShareComponent("Hola, acabo de bajar el app de Harbor City Tip Line. Está incredible! Toménse un momento para bajarlo.",this);
			}
			else if(Global.Language.equalsIgnoreCase("French"))
			{
				Popup.PopupShareComponent("Hé ! les amis, j’ai téléchargé l’application Harbor City Tip Line. C’est vraiment étonnant ! Veuillez prendre le temps de la télécharger ici.",this);
			}
			else if(Global.Language.equalsIgnoreCase("Chinese"))
			{
				Popup.PopupShareComponent("嗨大家好！我剛才下載了 Harbor City Tip Line程式，這工具很有用快來試試吧!",this);
			}
			break;
		}
		case R.id.special_button_bar:
		{
			// With no events nothing opens; the bar only gets this listener once messageListener
			// found at least one event.
			if(SpecialEventList.size()==1)
			{
				startActivity(new Intent(this, SpecialEventDetail.class));
			}
			else if(SpecialEventList.size()>1)
			{
				startActivity(new Intent(this, com.ZennoLin.android.activity.SpecialEventList.class));
			}
			break;
		}
		case R.id.news:
		{
			startActivity(new Intent(this, News.class));
			break;
		}
		case R.id.video:
		{
			startActivity(new Intent(this, CameraRecord.class));
			break;
		}
		case R.id.callcs:
		{
			// Dials the number held in Global.emegencyNO.
			Helper.PhoneCall(this, Global.emegencyNO);
			break;
		}
		case R.id.emailtip:
		{
			// SubmitMedia is told the tip comes from email, so every other source flag is cleared
			// first.
			Global.isfromvideo=false;
			Global.isfrompicture=false;
			Global.isfromwanted=false;
			Global.isfromspecial=false;
			Global.isfromemail=true;
			startActivity(new Intent(this, SubmitMedia.class));
			break;
		}
		case R.id.phototip:
		{
			startActivity(new Intent(this, CameraTakePicture.class));
			break;
		}
		case R.id.mostwanted:
		{
			startActivity(new Intent(this, WantedList.class));
			break;
		}
		case R.id.crimeofweek:
		{
			startActivity(new Intent(this, CrimeWeek.class));
			break;
		}
		case R.id.policestn:
		{
			startActivity(new Intent(this, PoliceStationList.class));
			break;
		}
		case R.id.offers:
		{
			startActivity(new Intent(this, OfferList.class));
			break;
		}
		case R.id.about:
		{
			startActivity(new Intent(this, AboutUsList.class));
			break;
		}
		case R.id.tipstatus:
		{
			// Tip status opens the PIN popup rather than a screen.
			Popup.pop_pin(this);
			break;
		}
		case R.id.setting:
		{
			startActivity(new Intent(this, com.ZennoLin.android.activity.Settings.class));
			break;
		}
		default:
			break;
		}
	}
	
	/**
	 * Shows a non-cancellable progress dialog that raises the timeout alert after 20 000 ms, then
	 * fetches special events, city info, all tips and advertisements in that order on a new
	 * thread. After the calls, or after any caught exception, the thread posts message 0, whose
	 * handler dismisses the dialog and updates the bars and tip badge.
	 */
	private void loaddata(final Context ctx)
	{

		progressDialog = CusumeDialog.createProgressDialog(ctx,20 * 1000L, new CusumeDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CusumeDialog dialog) {
				Popup.popup_alert_timeout(ctx);
			}
		});


		progressDialog.setCancelable(false);
		progressDialog.show();
		loaddataThread =  new Thread()
		{
			@Override
			public void run() 
			{
				
	 			try	{	
						SpecialEvnetResult result = CellflareWebservice.getspecialevent(ZennoLin.this);
						CellflareWebservice.getcityinfo();   
						CellflareWebservice.getalltips();
						Global.AdvertisementList = CellflareWebservice.getAdvertisement(ZennoLin.this);
	 					// Reached only when every call above returned; an exception jumps to the
	 					// catch blocks and keeps the previous events in the list.
	 					if(SpecialEventList!=null)
	 					{
		 					if(SpecialEventList.size()>0)
		 					{		
		 						// Cleared before adding so events from an earlier load are
		 						// replaced, not repeated.
		 						SpecialEventList.clear();
		 					}
		 					SpecialEventList.addAll(result.getList());
	 					}
	 				
						
	 			} 
	 			catch (ClientProtocolException e)
	 			{
	 				e.printStackTrace();
	 			} 
	 			catch (IOException e)
	 			{
	 				e.printStackTrace();
	 			} catch (ReturnException e) {
	 				e.printStackTrace();
	 			} catch (XmlPullParserException e) {
	 				e.printStackTrace();
	 			} 

	 		
				// Sent after a caught failure too, so the progress dialog is dismissed either way.
				Message msg = new Message();
				msg.what = 0;
				messageListener.sendMessage(msg);
			}
		};
		loaddataThread.start();
	}
	
	

	
	/**
	 * Created with the activity on the main thread, so handleMessage runs there and may change
	 * views; what 0 comes from loaddata and what 2 from LoadTipList.
	 */
	Handler messageListener = new Handler() 
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case 0:
				{
					progressDialog.dismiss();
					// Beyond dismissing the dialog, nothing changes unless Global.cityinfo holds
					// text.
					if(!Global.cityinfo.equalsIgnoreCase(""))
					{
						if(SpecialEventList!=null)
	 					{
		 					if(SpecialEventList.size()>0)
		 					{		
		 						// Special events win over ads: the event bar is shown and the ad
		 						// bar hidden.
		 						special_button_bar.setVisibility(View.VISIBLE);
		 						advertisement_bar.setVisibility(View.GONE);
		 						
			 					specialEventTitles=new String[SpecialEventList.size()];
			 					for(int i=0;i<SpecialEventList.size();i++)
			 					{
			 						specialEventTitles[i]=SpecialEventList.get(i).getTitle();
			 						specialEventTitleText=specialEventTitleText+SpecialEventList.get(i).getTitle()+"        ";
			 					}
			 					// The banner gets the same font file used for the Global
			 					// typefaces.
			 					text =(TextView)findViewById(R.id.text);
			 					text.setText(specialEventTitleText);
			 					text.requestFocus();
			 					Typeface font = Typeface.createFromAsset(getAssets(), "font.ttf");
			 					text.setTypeface(font);
			 					special_button_bar.setOnClickListener(ZennoLin.this);
		 					}
		 					else
		 					{
		 						// With no events a random ad is shown when the list has any; a
		 						// null list hides both bars, while an empty list leaves them as
		 						// they were.
		 						if(Global.AdvertisementList.getList()!=null)
		 						{
			 						if(Global.AdvertisementList.getList().size()>0)
			 						{	
			 							special_button_bar.setVisibility(View.GONE);
				 						advertisement_bar.setVisibility(View.VISIBLE);
				 						
			 							Random random = new Random(); //instance of random class
			 							int upperbound = Global.AdvertisementList.getList().size();
			 							int adIndex = 0;
			 							int lowerbound = 0;
			 							// Each pass draws a fresh index and only the last is kept.
			 							// Example: with 3 ads, nextInt gives 0 to 2, % 4 leaves it
			 							// unchanged and adding 0 keeps it, so adIndex is 0, 1 or
			 							// 2.
			 							for(int i=0;i<upperbound;i++)
			 							{
			 								adIndex = random.nextInt(upperbound) % (upperbound - lowerbound + 1) + lowerbound;
			 							}
			 							// The chosen index is kept in Global.rNum; both click
			 							// targets below are started without extras.
			 							Global.rNum=adIndex;
			 							
			 							// The banner URL is Global.URL2 plus the ad's banner path,
			 							// drawn at 480 by 80 scaled, e.g. 720 by 128 at scale 1.5
			 							// by 1.6.
			 							Helper.WebViewImage(advertisement_img,Global.URL2+Global.AdvertisementList.getList().get(adIndex).getbanner(), (int) (480*Global.Scale_W_P), (int) (80*Global.Scale_H_P)); 
			 							advertisement_img.setFocusable(false);
			 							advertisement_button.setBackgroundColor(Color.TRANSPARENT); 
			 							// Ads whose type reads offer in any case open
			 							// Offers_Detail; every other ad opens Browser.
			 							if(Global.AdvertisementList.getList().get(adIndex).getoffer_sponsore().equalsIgnoreCase("offer"))
			 							{
			 								advertisement_button.setOnClickListener(new View.OnClickListener()
			 										{
			 											@Override
			 											public void onClick(View v) {
			 											
			 													startActivity(new Intent(ZennoLin.this, Offers_Detail.class));
			 												
			 											}
			 										});
			 								
			 							}
			 							else
			 							{
			 								advertisement_button.setOnClickListener(new View.OnClickListener()
											{
												@Override
												public void onClick(View v) {
														startActivity(new Intent(ZennoLin.this, Browser.class));
												}
											});
			 							}
			 							
			 						}
		 						}
		 						else
		 						{
		 							special_button_bar.setVisibility(View.GONE);
			 						advertisement_bar.setVisibility(View.GONE);
		 						}
		 					}
	 					}
						// More messages than before shows the difference, e.g. totalnote 7 and
						// oldtotalnote 4 shows 3, and hides the money icon; otherwise a new reward
						// shows the money icon; both cases show the tip popup.
						if(Global.newuploadmsgList!=null)
						{
							if(Global.totalnote>Global.oldtotalnote)
							{
								popup_alert_Tip(ZennoLin.this);
								tip.setVisibility(View.VISIBLE);
								money_icon.setVisibility(View.GONE);
								tip.setText(""+(Global.totalnote-Global.oldtotalnote));
							}
							else if(Global.newreward){
								money_icon.setVisibility(View.VISIBLE);
								popup_alert_Tip(ZennoLin.this);
							}
							else
							{
								tip.setVisibility(View.GONE);
								money_icon.setVisibility(View.GONE);
							}
							
						}
						

						
					}
				
					
					
					
					
					break;
				}
			
				// Same badge logic after LoadTipList, but the popup only opens again when one was
				// shown before and is now closed; while mPopupWindow_tip is still null no popup
				// appears.
				case 2:
				{
					// Created in LoadTipList before its thread started, so it is set by the time
					// this message arrives.
					TipprogressDialog.dismiss();
					
					if(Global.newuploadmsgList!=null)
					{
						if(Global.totalnote>Global.oldtotalnote)
						{
							if(mPopupWindow_tip!=null)
							{
								if(!mPopupWindow_tip.isShowing())
								{
									popup_alert_Tip(ZennoLin.this);
								}
							}
							tip.setVisibility(View.VISIBLE);
							money_icon.setVisibility(View.GONE);
							tip.setText(""+(Global.totalnote-Global.oldtotalnote));
						}
						else if(Global.newreward){
							money_icon.setVisibility(View.VISIBLE);
							if(mPopupWindow_tip!=null)
							{
								if(!mPopupWindow_tip.isShowing())
								{
									popup_alert_Tip(ZennoLin.this);
								}
							}
						}
						else
						{
							tip.setVisibility(View.GONE);
							money_icon.setVisibility(View.GONE);
						}
						
						
					}
					
					break;
				}
				
			}
			
		}
	};





	
	/**
	 * Reloads only the tips with its own dialog and thread and reports through message 2; onResume
	 * calls it when returning with Global.isfromtip set.
	 */
	private void LoadTipList(final Context ctx)
	{
		TipprogressDialog = CusumeDialog.createProgressDialog(ctx,20 * 1000L, new CusumeDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CusumeDialog dialog) {
				Popup.popup_alert_timeout(ctx);
			}
		});


		TipprogressDialog.setCancelable(false);
		TipprogressDialog.show();
LoadTipListThread =  new Thread()
{
	
	@Override
	public void run() 
	{
		try	{	
			
			CellflareWebservice.getalltips();
				
			} 
			catch (IOException e)
			{
				e.printStackTrace();
			} catch (XmlPullParserException e) {
				e.printStackTrace();
			} 

	
		// Posted after success or a caught IO or parse error, so the dialog is dismissed either
		// way.
		Message msg = new Message();
		msg.what = 2;
		messageListener.sendMessage(msg);
	}
};
LoadTipListThread.start();
}
	
}
