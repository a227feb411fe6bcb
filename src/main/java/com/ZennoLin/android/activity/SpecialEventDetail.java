/*
 * Shows one special event, chosen by the "mostwant_index" intent extra, with a random
 * advertisement banner above it. onCreate reads the event from ZennoLin.SpecialEventList into the
 * static mSpecialEvent and builds labelled name, age/gender, height and weight strings in the
 * language set in Global.Language. Along the way it converts centimetres to feet and inches and
 * kilograms to pounds. The play button and the submit button read mSpecialEvent later: play opens
 * VideoPlay after a network check, and submit fills shared Global fields, opens SubmitMedia and
 * finishes this screen.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoLin.android.ZennoLin;
import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.SpecialEvent;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.math.BigDecimal;
import java.util.Random;

public class SpecialEventDetail extends Activity implements OnClickListener {

	public final static String BORADCAST_FOR_PIC = "BORADCAST_FOR_PIC";

	/**
	 * Static, so every instance shares it and the most recently created detail screen overwrites
	 * it. The play and submit handlers read it after onCreate has set it.
	 */
	public static SpecialEvent mSpecialEvent;

	private ImageView Videoimage;

	private Button submitButton;

	private ImageView avator;
	
	RelativeLayout video_bar;

	private ImageButton playbutton;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.special_item_detail);

		// Registered here and again in onResume, so Global.current_activity points back at this
		// screen after returning from another activity.
		Global.current_activity = this;

		RelativeLayout background = (RelativeLayout) findViewById(R.id.background);

		// Resize and font failures are printed and ignored, so the screen still shows with default
		// sizing or fonts.
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		try {
			Helper.changeFonts(background);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		WebView advertisement_img = (WebView) findViewById(R.id.advertisement_img);
		Button advertisement_button = (Button) findViewById(R.id.advertisement_button);

		RelativeLayout advertisement_bar = (RelativeLayout) findViewById(R.id.advertisement_bar);
		// The bar starts hidden and is shown only when the advertisement list is non-null and
		// non-empty. In both other cases the banner WebView is hidden as well.
		advertisement_bar.setVisibility(View.GONE);
		if (Global.AdvertisementList.getList() != null) {
			if (Global.AdvertisementList.getList().size() > 0) {

				advertisement_bar.setVisibility(View.VISIBLE);

				Random ran = new Random();
				int adCount = Global.AdvertisementList.getList().size();
				int min = 0;
				int max = Global.AdvertisementList.getList().size();
				int rNum = 0;
				for (int i = 0; i < adCount; i++) {

					// With min = 0, nextInt(max) is already in 0..max-1, so the modulo by max + 1 leaves
					// it unchanged. For max = 3 any draw of 0, 1 or 2 stays as it is. The loop draws
					// adCount times and only the last draw is kept.
					rNum = ran.nextInt(max)%(max-min+1)+min;
					
				}
				
				// The chosen index stays in shared Global state after this screen, alongside the
				// banner it selected.
				Global.rNum = rNum;
				// The banner URL is Global.URL2 plus the banner name, sized 480x80 scaled by the
				// global factors. For example, Scale_W_P = 1.5 gives a width of 720.
				Helper.WebViewImage(advertisement_img, Global.URL2 + Global.AdvertisementList.getList().get(rNum).getbanner(),
						(int) (480 * Global.Scale_W_P), (int) (80 * Global.Scale_H_P));
				advertisement_img.setFocusable(false);

				advertisement_button.setBackgroundColor(Color.TRANSPARENT);

				// One of three listeners is attached: an offer type of "offer" opens
				// Offers_Detail, one specific title gets a listener that does nothing, and
				// anything else opens Browser. getoffer_sponsore() and getTitle() must not return
				// null, or equalsIgnoreCase throws.
				if (Global.AdvertisementList.getList().get(rNum).getoffer_sponsore().equalsIgnoreCase("offer")) {
					advertisement_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SpecialEventDetail.this
									.startActivity(new Intent(SpecialEventDetail.this, Offers_Detail.class));
						}
					});
				} else if (Global.AdvertisementList.getList().get(rNum).getTitle().equalsIgnoreCase("Protect America")) {
					advertisement_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {

						}
					});
				} else {
					advertisement_button.setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							SpecialEventDetail.this.startActivity(new Intent(SpecialEventDetail.this, Browser.class));
						}
					});
				}

			} else {
				advertisement_img.setVisibility(View.GONE);
			}
		} else {
			advertisement_img.setVisibility(View.GONE);
		}

		Intent i = getIntent();
		// Defaults to 0 when the extra is missing. The index must be valid for
		// ZennoLin.SpecialEventList or get() throws.
		int position = i.getIntExtra("mostwant_index", 0);

		video_bar = (RelativeLayout) findViewById(R.id.video_bar);
		
		mSpecialEvent = ZennoLin.SpecialEventList.get(position);

		avator = (ImageView) findViewById(R.id.special_avatar);
		TextView name = (TextView) findViewById(R.id.special_name);
		TextView age_sex = (TextView) findViewById(R.id.special_age_sex);
		TextView height = (TextView) findViewById(R.id.special_height);
		TextView weight = (TextView) findViewById(R.id.special_weight);
		TextView desc = (TextView) findViewById(R.id.special_detail);
		TextView special_title = (TextView) findViewById(R.id.special_title);
		submitButton = (Button) findViewById(R.id.submit_button);
		Videoimage = (ImageView) findViewById(R.id.videoimage);
		playbutton = (ImageButton) findViewById(R.id.playbutton);
		Videoimage.setVisibility(View.VISIBLE);
		TextView title = (TextView) findViewById(R.id.title);

		String last;
		String nameStr;
		String gender;
		String age_sexStr;
		String heightStr;
		String weightStr;

		// Empty or "anyType{}" last names become a single space. "Ann" with no last name therefore
		// shows as "Ann" followed by two spaces.
		if (mSpecialEvent.getLastname().equalsIgnoreCase("") || mSpecialEvent.getLastname().contains("anyType{}")) {
			last = " ";
		} else {
			last = mSpecialEvent.getLastname();
		}
		nameStr = mSpecialEvent.getFirstname() + " " + last;
		gender = mSpecialEvent.getGender();
		age_sexStr = mSpecialEvent.getAge();
		heightStr = mSpecialEvent.getHeight();
		weightStr = mSpecialEvent.getWeight();
		if (mSpecialEvent.getPic() != null) {
			avator.setImageBitmap(mSpecialEvent.getPic());

			avator.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Popup.popup_special(SpecialEventDetail.this);
				}

			});

		}
		// Gender codes "m" and "f" are matched without case and mapped to a word in one of the
		// four languages. Any other value becomes " ". With any other language setting, the raw
		// code is kept.
		if ("m".equalsIgnoreCase(gender)) {
			if (Global.Language.equalsIgnoreCase("English")) {
				gender = "Male";
			} else
				if (Global.Language.equalsIgnoreCase("Spanish")) {
				gender = "Masculino";
			} else
					if (Global.Language.equalsIgnoreCase("French")) {
				gender = "Homme";
			} else
						if (Global.Language.equalsIgnoreCase("Chinese")) {
				gender = "男";
			}
		} else {
			if ("f".equalsIgnoreCase(gender)) {
				if (Global.Language.equalsIgnoreCase("English")) {
					gender = "Female";
				} else if (Global.Language.equalsIgnoreCase("Spanish")) {
					gender = "Femenino";
				} else if (Global.Language.equalsIgnoreCase("French")) {
					gender = "Femme";
				} else if (Global.Language.equalsIgnoreCase("Chinese")) {
					gender = "女";
				}
			} else {
				gender = " ";
			}

		}
		// A missing age leaves only the gender. Otherwise the text reads like "30 Years old /
		// Male". If the language matches none of the four, the raw age string is kept without the
		// gender.
		if (age_sexStr.equalsIgnoreCase("") || age_sexStr.contains("anyType{}")) {
			age_sexStr = gender;
		} else {
			if (Global.Language.equalsIgnoreCase("English")) {
				age_sexStr = mSpecialEvent.getAge() + " Years old" + " / " + gender;
			} else if (Global.Language.equalsIgnoreCase("Spanish")) {
				age_sexStr = mSpecialEvent.getAge() + " Edad" + " / " + gender;
			} else if (Global.Language.equalsIgnoreCase("French")) {
				age_sexStr = mSpecialEvent.getAge() + " âge" + " / " + gender;
			} else if (Global.Language.equalsIgnoreCase("Chinese")) {
				age_sexStr = mSpecialEvent.getAge() + " 年齡" + " / " + gender;
			}

		}

		// Empty, "0" or "anyType{}" heights show nothing. Any other value must parse as an int, or
		// Integer.parseInt throws.
		if (heightStr.equalsIgnoreCase("") || heightStr.equalsIgnoreCase("0")
				|| mSpecialEvent.getHeight().equalsIgnoreCase("anyType{}")) {
			heightStr = "";
		} else {
			int hig = Integer.parseInt(mSpecialEvent.getHeight());

			// Heights are computed in thousandths of a foot. For 180 cm: 180 / 30.48 = 5.9055, so
			// h1 = 5000. The scaled value 5905.51 rounds to 5906, and (5906 - 5000) / 83 = 10 by
			// integer division, where 83 is about 1000 / 12. The result is 5 ft 10 inch.
			final BigDecimal higft = new BigDecimal(hig / 30.48);
			final BigDecimal higft2 = new BigDecimal((hig / 30.48) * 1000);
			final int h1 = (higft.intValue()) * 1000;
			final int inches = ((higft2.setScale(0, BigDecimal.ROUND_HALF_DOWN)).intValue() - h1) / 83;

			// Zero inches drops the inch part. For 153 cm: 5.0197 ft gives h1 = 5000, and (5020 -
			// 5000) / 83 = 0, so the text is "5 ft / 153 cm".
			if (inches == 0) {
				if (Global.Language.equalsIgnoreCase("English")) {
					heightStr = "Height: " + (h1) / 1000 + " ft" + " / " + mSpecialEvent.getHeight() + " cm";
				} else if (Global.Language.equalsIgnoreCase("Spanish")) {
					heightStr = "Altura: " + (h1) / 1000 + " Pies" + " / " + mSpecialEvent.getHeight() + " cm";
				} else if (Global.Language.equalsIgnoreCase("French")) {
					heightStr = "Grandeur: " + (h1) / 1000 + " pi" + " / " + mSpecialEvent.getHeight() + " cm";
				} else if (Global.Language.equalsIgnoreCase("Chinese")) {
					heightStr = "身高: " + (h1) / 1000 + " 英尺" + " / " + mSpecialEvent.getHeight() + " 公分";
				}
			} else {
				if (Global.Language.equalsIgnoreCase("English")) {
					heightStr = "Height: " + (h1) / 1000 + " ft " + inches + " inch / " + mSpecialEvent.getHeight()
							+ " cm ";
				} else if (Global.Language.equalsIgnoreCase("Spanish")) {
					heightStr = "Altura: " + (h1) / 1000 + " Pies " + inches + " Pulgadas / " + mSpecialEvent.getHeight()
							+ " cm ";
				} else if (Global.Language.equalsIgnoreCase("French")) {
					heightStr = "Grandeur: " + (h1) / 1000 + " pi " + inches + " po" + " / " + mSpecialEvent.getHeight() + " cm";
				} else if (Global.Language.equalsIgnoreCase("Chinese")) {
					heightStr = "身高: " + (h1) / 1000 + " 英尺 " + inches + " 英寸" + " / " + mSpecialEvent.getHeight() + " 公分";
				}
			}

		}

		// Weight text is trimmed and parsed as a double, so non-numeric text throws
		// NumberFormatException. It is then converted to whole pounds with half-up rounding. For
		// 70 kg: 70 × 2.20462262185 = 154.32, which rounds to 154.
		if (weightStr.equalsIgnoreCase("") || weightStr.contains("anyType{}")) {
			weightStr = " ";
		} else {

			final double wig = Double.valueOf(mSpecialEvent.getWeight().trim());
			BigDecimal wiglb = new BigDecimal(wig * 2.20462262185);
			wiglb = wiglb.setScale(0, BigDecimal.ROUND_HALF_UP);
			if (Global.Language.equalsIgnoreCase("English")) {
				weightStr = "Weight: " + wiglb + " Lbs / " + mSpecialEvent.getWeight() + " Kg";
			} else if (Global.Language.equalsIgnoreCase("Spanish")) {
				weightStr = "Peso: " + wiglb + " Libras / " + mSpecialEvent.getWeight() + " Kg";
			} else if (Global.Language.equalsIgnoreCase("French")) {
				weightStr = "Poids: " + wiglb + " Lb / " + mSpecialEvent.getWeight() + " Kg";
			} else if (Global.Language.equalsIgnoreCase("Chinese")) {
				weightStr = "體重: " + wiglb + " 磅 / " + mSpecialEvent.getWeight() + " 公斤";
			}
		}
		

		// All four localized button images are loaded, and only the one matching Global.Language
		// is applied. With an unmatched language, the title and button keep their layout defaults.
		final Drawable submit_info_button = getResources().getDrawable(R.drawable.submit_info_button);
		final Drawable s_submit_info_button = getResources().getDrawable(R.drawable.s_submit_info_button);
		final Drawable f_submit_info_button = getResources().getDrawable(R.drawable.f_submit_info_button);
		final Drawable c_submit_info_button = getResources().getDrawable(R.drawable.c_submit_info_button);

		if (Global.Language.equalsIgnoreCase("English")) {
			title.setText("URGENT MESSAGE");
			submitButton.setBackgroundDrawable(submit_info_button);
		} else
			if (Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("MENSAJE URGENTE");
			submitButton.setBackgroundDrawable(s_submit_info_button);
		} else
				if (Global.Language.equalsIgnoreCase("French")) {
			title.setText("MESSAGE URGENT");
			submitButton.setBackgroundDrawable(f_submit_info_button);
		} else
					if (Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("緊急訊息");
			submitButton.setBackgroundDrawable(c_submit_info_button);
		}


		name.setText(nameStr);
		age_sex.setText(age_sexStr);
		height.setText(heightStr);
		weight.setText(weightStr);
		special_title.setText(mSpecialEvent.getTitle());
		// Only an exact "anyType{}" description is blanked. Any other text, including an empty
		// string, is shown as it is.
		if (mSpecialEvent.getDescr().equalsIgnoreCase("anyType{}")) {
			desc.setText("");
		} else {
			desc.setText(mSpecialEvent.getDescr());
		}

		if (mSpecialEvent.getVideoPic() != null) {
			Videoimage.setVisibility(View.VISIBLE);
			Videoimage.setBackgroundDrawable(new BitmapDrawable(mSpecialEvent.getVideoPic()));
		}

		// String concatenation turns a null video image path into the text "null", so the first
		// comparison catches a missing path. The second catches the bare "/speciallink/" path.
		// Either case hides the whole video bar.
		String videoImageUrl = "http://www.CrimeStoppersmobile.com" + mSpecialEvent.getVideoimage();

		if (videoImageUrl.equalsIgnoreCase("http://www.CrimeStoppersmobile.comnull") || videoImageUrl.equalsIgnoreCase("http://www.CrimeStoppersmobile.com/speciallink/")) {
			video_bar.setVisibility(View.GONE);
		}
		
		// Play clicks go to this activity's onClick, which switches on the view id.
		playbutton.setOnClickListener(this);

		submitButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(final View v) {
				// These shared Global fields carry the event id to SubmitMedia. finish() removes
				// this screen, so Back from SubmitMedia does not return here.
				Global.isfromspecial = true;
				Global.type = "linkid";
				Global.id = String.valueOf(mSpecialEvent.getId());
				startActivity(new Intent(SpecialEventDetail.this, SubmitMedia.class));
				finish();
			}

		});

	}

	protected void onResume() {
		super.onResume();

		Global.current_activity = this;

	}

	@Override
	public void onClick(View v) {
		// Only the play button is handled, and other view ids fall through with no action.
		switch (v.getId()) {

		case R.id.playbutton:
			Intent i = new Intent();
			i.setClass(this, VideoPlay.class);
			// The video URL is Global.URL3 plus the event's video name, read from the static
			// mSpecialEvent.
			i.putExtra("videoUrl", Global.URL3 + mSpecialEvent.getVideoname());
			// The network check runs when the 200 ms delay expires, not at click time. Without a
			// connection, an alert popup appears instead of VideoPlay.
			new Handler().postDelayed(new Runnable() {
				public void run() {
					if (!Helper.isNetworkAvailable(SpecialEventDetail.this)) {
						Popup.popup_alert_network(SpecialEventDetail.this);
					} else {
						SpecialEventDetail.this.startActivity(i);
					}
				}
			}, 200);

			// The localized "please wait" toast is shown right away, before the delayed launch
			// runs.
			if (Global.Language.equalsIgnoreCase("English")) {
				Toast.makeText(this, "\nPlease wait for the video start.\n", Toast.LENGTH_SHORT).show();
			} else
				if (Global.Language.equalsIgnoreCase("Spanish")) {
				Toast.makeText(this, "\nFavor de esperar.\n", Toast.LENGTH_SHORT).show();
			} else
					if (Global.Language.equalsIgnoreCase("French")) {
				Toast.makeText(this, "\nVeuillez attendre que la vidéo commence.\n", Toast.LENGTH_SHORT).show();
			} else
						if (Global.Language.equalsIgnoreCase("Chinese")) {
				Toast.makeText(this, "\n視頻回放中請稍等.\n", Toast.LENGTH_SHORT).show();
			}

			break;

		}
	}

}
