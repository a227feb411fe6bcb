/*
 * Shows the detail screen for one wanted-person record, picked from WantedList.mPwList by
 * Global.position, in the language named by Global.Language. It fills in name, age and gender,
 * height, weight, categories, brief and description. Height in centimetres comes from the record,
 * and weight in kilograms comes from the record's JSON "addition" string; both are also shown in
 * imperial units. The layout is rescaled and refonted before any text is set, and the photo and a
 * random advertisement banner are loaded through Helper.WebViewImage. The submit button stores the
 * record id in Global fields, opens SubmitMedia and finishes this screen.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.PoliceWant;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.math.BigDecimal;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class WantedDetail extends Activity{
	private WebView avator;
	/**
	 * Static holder of the selected record, replaced on every onCreate from WantedList.mPwList at
	 * Global.position; the submit listener reads its id at click time.
	 */
	public static PoliceWant mPoliceWant;
	private Button submitButton;
	private ImageView captureicon;
	Bitmap pictureBitmap = null;
	Bitmap captureBitmap = null;
	public static final String BORADCAST_FOR_PIC = "BORADCAST_FOR_PIC";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wanted_item_detail);
		// Set before any view work so that Global.current_activity names this screen while it is
		// being built.
		Global.current_activity = this;
		
		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
		try {
			// Resizing and the font change both run on the whole root layout, and a failure in
			// either is only printed, so the screen still fills in with unscaled or default-font
			// views.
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
		
		// Global.position must be a valid index into WantedList.mPwList when this screen starts,
		// otherwise get throws and the activity fails to create.
		mPoliceWant=WantedList.mPwList.get(Global.position);
		
		avator=(WebView)findViewById(R.id.criminal_avatar);
		Button criminal_avatar_enlarge=(Button)findViewById(R.id.criminal_avatar_enlarge);
		criminal_avatar_enlarge.setBackgroundColor(Color.TRANSPARENT);
		
		captureicon=(ImageView)findViewById(R.id.criminal_cap);
		
		// The photo box is 144 by 200 base units multiplied by the width and height scale factors,
		// so a width scale of 1.5 gives 216 pixels wide.
		Helper.WebViewImage(avator, 
				mPoliceWant.getImg(), 
				(int)( 144* Global.Scale_W_P), 
				(int) (200* Global.Scale_H_P)
				);
		criminal_avatar_enlarge.setOnClickListener(new Button.OnClickListener(){

			@Override
			public void onClick(View v) {
				Popup.popup_crime(WantedDetail.this);
			}});
		
		
		// The capture icon appears only for a positive getCatchts value; zero or a negative value
		// hides it and frees its space.
		if(mPoliceWant.getCatchts() > 0){
			captureicon.setVisibility(View.VISIBLE);
		}else{
			captureicon.setVisibility(View.GONE);
		}
	    	  
		
		
		TextView height=(TextView)findViewById(R.id.criminal_height);
		TextView weight=(TextView)findViewById(R.id.criminal_weight);
		TextView name=(TextView)findViewById(R.id.criminal_name);
		TextView age_sex=(TextView)findViewById(R.id.criminal_age_sex);
		TextView berif=(TextView)findViewById(R.id.criminal_brief);
		TextView desc=(TextView)findViewById(R.id.criminal_desc);
		TextView category1=(TextView)findViewById(R.id.criminal_category1);
		TextView category2=(TextView)findViewById(R.id.criminal_category2);
		TextView category3=(TextView)findViewById(R.id.criminal_category3);
		TextView wanted_for=(TextView)findViewById(R.id.wanted_for);
		
		String additionStr=mPoliceWant.getAddition();
		JSONObject obj = null;
		submitButton = (Button)findViewById(R.id.submit_button);
		
		String weightStr="";
		// Each slot starts as a single space, which later marks it as unfilled so that its view is
		// hidden.
		String[] categories = new String[3];
		for(int n=0;n<categories.length;n++){
			categories[n] = " ";
		}
		
		try {
			// If addition is not valid JSON the constructor throws and the outer catch prints it,
			// so the screen continues with no weight and all three categories hidden.
			obj = new JSONObject(additionStr);
			JSONArray nameParis = obj.names();
			JSONArray valueParis = obj.toJSONArray(nameParis);
		    // An empty object has no names at all.
		    for(int n=0;nameParis!=null&&n<nameParis.length();n++){
		      String namei = nameParis.getString(n);
		      String valuei = valueParis.getString(n);
		      // Keys are matched case-insensitively, weight keeps its string value for conversion
		      // below, and keys other than these two are ignored.
		      if(namei.equalsIgnoreCase("weight")){
		    	 weightStr = valuei; 
		      }else if(namei.equalsIgnoreCase("categorygroup")){
		    	  JSONArray categoryGroup = null;
		    	  try {
					// Each element must be an object with a "desc" string; a bad element ends the
					// group at that point and keeps the slots already filled.
					categoryGroup = obj.getJSONArray("categorygroup");
					int length = categoryGroup.length();
					for(int d=0;d<length;d++){
						// only three category views are available
						if(d >= categories.length){
							break;
						}
						JSONObject category = categoryGroup.getJSONObject(d);
						categories[d] = category.getString("desc");
						// All three views are rewritten after each slot is filled, so after the
						// loop the unfilled ones still hold the space sentinel.
						category1.setText(categories[0]);
						category2.setText(categories[1]);
						category3.setText(categories[2]);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
		      }
		    }
		} catch (JSONException e1) {
			e1.printStackTrace();
		}			
		
		// A slot still holding the space sentinel had no category, so its view is removed from the
		// layout.
		if(categories[0].equalsIgnoreCase(" ")){
			category1.setVisibility(View.GONE);
		}
		if(categories[1].equalsIgnoreCase(" ")){
			category2.setVisibility(View.GONE);
		}
		if(categories[2].equalsIgnoreCase(" ")){
			category3.setVisibility(View.GONE);
		}
		
		
		String gender = mPoliceWant.getGender();
		int heightint = mPoliceWant.getHeight();
		String heightStr = heightint + "";
		// Gender codes "m" and "f" are matched case-insensitively and any other value becomes
		// empty; with an unrecognised language the raw code is kept.
		if("m".equalsIgnoreCase(gender)){
			if(Global.Language.equalsIgnoreCase("English")){
				gender = "Male";
			}else if(Global.Language.equalsIgnoreCase("Spanish")){
				gender = "Masculino";
			}else if(Global.Language.equalsIgnoreCase("French")){
				gender = "Homme";
			}else if(Global.Language.equalsIgnoreCase("Chinese")){
				gender = "男";
			}
		}else if("f".equalsIgnoreCase(gender)){
			if(Global.Language.equalsIgnoreCase("English")){
				gender = "Female";
			}else if(Global.Language.equalsIgnoreCase("Spanish")){
				gender = "Femenino";
			}else if(Global.Language.equalsIgnoreCase("French")){
				gender = "Femme";
			}else if(Global.Language.equalsIgnoreCase("Chinese")){
				gender = "女";
			}
		}else{
			gender = "";
		}
		// cm to feet and inches: feet scaled by 1000, one inch is about 83 of those units
		if(heightStr.equalsIgnoreCase("") || heightStr.equalsIgnoreCase("0")){
			// Only a height of 0 reaches this branch, since heightStr is built from an int and is
			// never empty itself.
			heightStr = "";
		}else{
			int hig = mPoliceWant.getHeight();		
			// hig/30.48 is the height in feet as a floating-point number. Its whole part times
			// 1000 is h1, and the same value times 1000, rounded half-down, is b. So h2 is the
			// fractional foot in thousandths, and dividing it by 83 truncates to inches. For 180
			// cm: 5.9055 ft, h1 = 5000, b = 5906, h2 = 906, inch = 10, shown as 5 ft 10 inch.
			BigDecimal higft = new BigDecimal(hig/30.48);
			BigDecimal higft2 = new BigDecimal(hig/30.48*1000);
			
			int h1 = higft.intValue()*1000;
			int b = higft2.setScale(0, BigDecimal.ROUND_HALF_DOWN).intValue();
			int h2 = b - h1 ;
			int inch = h2/83;
			
			// A remainder under 83 thousandths shows whole feet only; 183 cm gives b = 6004, h2 =
			// 4, inch = 0, shown as 6 ft. With an unrecognised language, heightStr stays the bare
			// centimetre number.
			if(inch == 0){
				if(Global.Language.equalsIgnoreCase("English")){
					heightStr = "Height: "+h1/1000+" ft" + " / " +mPoliceWant.getHeight()+ " cm";
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					heightStr = "Altura: "+h1/1000+" Pies" + " / " +mPoliceWant.getHeight()+ " cm";
				}else if(Global.Language.equalsIgnoreCase("French")){
					heightStr = "Grandeur: "+h1/1000+" pi" + " / " +mPoliceWant.getHeight()+ " cm";
				}else if(Global.Language.equalsIgnoreCase("Chinese")){
					heightStr = "身高: "+h1/1000+" 英尺" + " / " +mPoliceWant.getHeight()+ " 公分";
				}
			}else{
				if(Global.Language.equalsIgnoreCase("English")){
					heightStr = "Height: " + h1/1000+" ft "+inch+" inch"+ " / " + mPoliceWant.getHeight()+ " cm ";
				}else if(Global.Language.equalsIgnoreCase("Spanish")){
					heightStr = "Altura: " + h1/1000+" Pies "+inch+" Pulgadas / "+ mPoliceWant.getHeight()+ " cm ";
				}else if(Global.Language.equalsIgnoreCase("French")){	
					heightStr = "Grandeur: "+h1/1000+" pi "+inch+" po"+ " / " + mPoliceWant.getHeight()+ " cm";
				}else if(Global.Language.equalsIgnoreCase("Chinese")){	
					heightStr = "身高: "+h1/1000+" 英尺 "+inch+" 英寸"+ " / " + mPoliceWant.getHeight()+ " 公分";
				}
			}
		}
		
		// pounds = kg * 2.2
		String weightText = "";
		if(weightStr.equalsIgnoreCase("") || weightStr.equalsIgnoreCase("0")){
			weightText = "";
		}else{
			// weightStr must hold an integer, because Integer.valueOf throws NumberFormatException
			// for anything else and no handler surrounds this call. For 70 kg, 70*2.2 is
			// 154.00000000000003, which rounds half-up to 154 and gives "Weight: 154 Lbs / 70 Kg".
			int wig = Integer.valueOf(weightStr);
			BigDecimal wigf = new BigDecimal(wig*2.2);
			wigf = wigf.setScale(0,BigDecimal.ROUND_HALF_UP);
			if(Global.Language.equalsIgnoreCase("English")){
				weightText = "Weight: " + wigf + " Lbs" + " / " + weightStr + " Kg";
			}else if(Global.Language.equalsIgnoreCase("Spanish")){
				weightText = "Peso: " + wigf + " Libras" + " / " + weightStr + " Kg";
			}else if(Global.Language.equalsIgnoreCase("French")){
				weightText = "Poids: " + wigf + " Lb" + " / " + weightStr + " Kg";
			}else if(Global.Language.equalsIgnoreCase("Chinese")){
				weightText = "體重: " + wigf + " 磅" + " / " + weightStr + " 公斤";
			}
		}

		
		
		
		
		height.setText(heightStr);
		weight.setText(weightText);
		name.setText(mPoliceWant.getName());
	
		
		// An age of 0 is treated as unknown, so only the gender text is shown.
		if(mPoliceWant.getAge()!=0){
			if(Global.Language.equalsIgnoreCase("English")){
				age_sex.setText(mPoliceWant.getAge()+" Years old"+" / "+gender);
			}else if(Global.Language.equalsIgnoreCase("Spanish")){
				age_sex.setText(mPoliceWant.getAge()+" Edad"+" / "+gender);
			}else if(Global.Language.equalsIgnoreCase("French")){
			    age_sex.setText(mPoliceWant.getAge()+" âge"+" / "+gender);
			}else if(Global.Language.equalsIgnoreCase("Chinese")){
			    age_sex.setText(mPoliceWant.getAge()+" 年齡"+" / "+gender);
			}
			
		}else{
			age_sex.setText(gender);
		}		
		// The literal "anyType{}" is treated as an empty brief and shown blank; getBrief must not
		// return null here.
		if(mPoliceWant.getBrief().equalsIgnoreCase("anyType{}")){
		    berif.setText("");		
		}else{
			berif.setText(mPoliceWant.getBrief());
		}
		
		desc.setText(mPoliceWant.getDesc());
		
		
		submitButton.setOnClickListener(new Button.OnClickListener(){

			
			@Override
			public void onClick(View v) {
				// The Global fields are set before SubmitMedia starts, and finish removes this
				// screen, so going back from SubmitMedia skips it.
				Global.isfromwanted = true;
				Global.id = String.valueOf(mPoliceWant.getId());
				Global.type = "wantsid";
				Intent intent = new Intent();
				intent.setClass(
						WantedDetail.this, 
						SubmitMedia.class
						);
				startActivity(intent);
				WantedDetail.this.finish();
			}
					
		});
		
		//------------------------------
		//Background images for the submit button
		//-----------------------------
		Drawable submit_info_button = getResources().getDrawable(R.drawable.submit_info_button);
		Drawable s_submit_info_button = getResources().getDrawable(R.drawable.s_submit_info_button);
		Drawable f_submit_info_button = getResources().getDrawable(R.drawable.f_submit_info_button);
		Drawable c_submit_info_button = getResources().getDrawable(R.drawable.c_submit_info_button);

		TextView criminal_brief2 = (TextView)findViewById(R.id.criminal_brief2);
		
		// The language picks the title texts and one of the four preloaded button drawables; with
		// any other language the layout defaults stay.
		if(Global.Language.equalsIgnoreCase("English")){
			title.setText("WANTED DETAILS");
			criminal_brief2.setText("Details Of Investigation");
			submitButton.setBackgroundDrawable(submit_info_button);
			wanted_for.setText("Wanted For");
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			title.setText("DETALLES");
			criminal_brief2.setText("Los detalles de invetigación");
			submitButton.setBackgroundDrawable(s_submit_info_button);
			wanted_for.setText("Bucado Por");
		}else if(Global.Language.equalsIgnoreCase("French")){
			title.setText("DÉTAILS RECHERCHÉS");
			criminal_brief2.setText("Détails de l’enquête");
			submitButton.setBackgroundDrawable(f_submit_info_button);
			wanted_for.setText("Recherché pour");
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			title.setText("通緝犯詳情");
			criminal_brief2.setText("調查詳情");
			submitButton.setBackgroundDrawable(c_submit_info_button);
			wanted_for.setText("通緝");
		}
		
		WebView advertisement_img=(WebView)findViewById(R.id.advertisement_img);
		Button advertisement_button = (Button)findViewById(R.id.advertisement_button);
		RelativeLayout advertisement_bar = (RelativeLayout)findViewById(R.id.advertisement_bar);
		// The banner bar starts hidden and is shown only when the advertisement list is non-null
		// and non-empty.
		advertisement_bar.setVisibility(View.GONE);
		

		if(Global.AdvertisementList.getList()!=null){
			if(Global.AdvertisementList.getList().size()>0){
				advertisement_bar.setVisibility(View.VISIBLE);
				Random rand = new Random();
				int n=Global.AdvertisementList.getList().size();
				int max;
				int min;
				min=0;
				max=Global.AdvertisementList.getList().size(); 

				int rNum = 0;
				for(int p=0;p<n;p++){
					// nextInt(max) already returns 0 to size-1, and the modulus by max+1 with min
					// 0 leaves that unchanged, so each pass yields a valid index; only the last of
					// the n draws is kept.
					rNum = rand.nextInt(max)%(max-min+1) + min;
				}

				// The chosen banner index is published in Global.rNum.
				Global.rNum = rNum;

				Helper.WebViewImage(advertisement_img,
					Global.URL2 + Global.AdvertisementList.getList().get(rNum).getbanner(), 
					(int) (480 * Global.Scale_W_P), 
					(int) (80 * Global.Scale_H_P));
				advertisement_img.setFocusable(false);
				advertisement_button.setBackgroundColor(Color.TRANSPARENT);

				// An entry whose type is "offer" opens Offers_Detail, an entry titled "Protect
				// America" gets a click handler that does nothing, and every other entry opens
				// Browser.
				if(Global.AdvertisementList.getList().get(rNum).getoffer_sponsore().
						equalsIgnoreCase("offer")){
					advertisement_button.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WantedDetail.this,Offers_Detail.class);
							startActivity(intent);
						}});
				}else if(Global.AdvertisementList.getList().get(rNum)
						.getTitle().
						equalsIgnoreCase("Protect America")){
					advertisement_button.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View v) {
						}});
				}else{
					advertisement_button.setOnClickListener(new Button.OnClickListener(){
						@Override
						public void onClick(View v) {
							Intent intent = new Intent();
							intent.setClass(WantedDetail.this,Browser.class);
							startActivity(intent);
						}});
				}
				
			}else{
				// With an empty or missing list only the image view is hidden, because the bar is
				// already gone from the earlier setVisibility call.
				advertisement_img.setVisibility(View.GONE);
			}
		}else{	 
			advertisement_img.setVisibility(View.GONE);
		}
	}
	@Override
	protected void onResume() {
		super.onResume();
		// Set again on resume so Global.current_activity points here after returning from another
		// screen.
		Global.current_activity = this;
	}
}
