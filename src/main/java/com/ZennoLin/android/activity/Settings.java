/*
 * Lets the user pick one of four interface languages and imperial or metric units. Each button
 * writes the choice straight into Global, relabels this screen in that language and moves the
 * check image, so screens that later read Global.Language and Global.ismile pick it up. onCreate
 * shows the labels and checks for the values already in Global, and onBackPressed stores them in
 * shared preferences.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

public class Settings extends Activity implements View.OnClickListener{

	Button language_en, language_sp, language_fr, language_ch,metric,imperial;
	Drawable drawable;
	TextView measurements,language;
	ImageView imgEnglish,imgSpanish,imgFrench,imgChinese,imgimperial,imgmetric;
	TextView title;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Global.current_activity=this;
		setContentView(R.layout.a_settings);
		
		title =(TextView) findViewById(R.id.title);
		final LinearLayout background = (LinearLayout)findViewById(R.id.background);
		// When resizing is needed, the layout is hidden, resized and shown again inside one
		// Runnable posted 100 ms after onCreate.
		if(Global.isneedResize)
			new Handler().postDelayed(new Runnable() {
	                
	                @Override
	                public void run() {
	            		background.setVisibility(View.GONE);
	                	Helper.ResizeLinearLayout(background, Global.Scale_W_P, Global.Scale_H_P);
	                    background.setVisibility(View.VISIBLE);
	                }

	            }, 100);
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		language_en = (Button) findViewById(R.id.language_en);
		language_sp = (Button) findViewById(R.id.language_sp);
		language_fr = (Button) findViewById(R.id.language_fr);
		language_ch = (Button) findViewById(R.id.language_ch);

		language_en.setOnClickListener(this);
		language_sp.setOnClickListener(this);
		language_fr.setOnClickListener(this);
		language_ch.setOnClickListener(this);
		
		imperial = (Button) findViewById(R.id.imperial);
		metric = (Button) findViewById(R.id.metric);

		imperial.setOnClickListener(this);
		metric.setOnClickListener(this);
		
		
		measurements = (TextView) findViewById(R.id.measurements);
		language = (TextView) findViewById(R.id.language);
		
		imgEnglish = (ImageView) findViewById(R.id.img1);
		imgSpanish = (ImageView) findViewById(R.id.img2);
		imgFrench = (ImageView) findViewById(R.id.img3);
		imgChinese = (ImageView) findViewById(R.id.img4);
		
		imgimperial = (ImageView) findViewById(R.id.imgimperial);
		imgmetric = (ImageView) findViewById(R.id.imgmetric);

		// All language checks are cleared first, so only the one matching Global.Language is
		// shown; an unrecognised value leaves none checked and keeps the layout's own texts.
		hideLanguageChecks();
		if(Global.ismile){
			imgimperial.setVisibility(View.VISIBLE);
			imgmetric.setVisibility(View.GONE);
		}else{
			imgimperial.setVisibility(View.GONE);
			imgmetric.setVisibility(View.VISIBLE);
		}
		
		if(Global.Language.equalsIgnoreCase("English")){
			title.setText("SETTINGS");
			measurements.setText("Measurements");
			language.setText("Language");
			
			imperial.setText("Imperial");
			metric.setText("Metric");
			imgEnglish.setVisibility(View.VISIBLE);
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			title.setText("CONFIGURACIÓN");
			measurements.setText("Mediciones");
			language.setText("Ldioma");
			
			imperial.setText("Imperial");
			metric.setText("Métric");
			imgSpanish.setVisibility(View.VISIBLE);
		}else if (Global.Language.equalsIgnoreCase("French")){
			title.setText("ARRANGEMENTS");
			measurements.setText("Mesures");
			language.setText("langue");
			
			imperial.setText("Impérial");
			metric.setText("Métrique");
			imgFrench.setVisibility(View.VISIBLE);
		}else if (Global.Language.equalsIgnoreCase("Chinese")){
			title.setText("設置");
			measurements.setText("單位");
			language.setText("語言");
			
			imperial.setText("英制 ");
			metric.setText("公制");
			imgChinese.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Each language case clears the checks, sets this screen's texts for that language, shows only
	 * its check and writes Global.Language; the unit cases set Global.ismile and swap the two unit
	 * checks so exactly one is visible.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.language_en:
			hideLanguageChecks();
			title.setText("SETTINGS");
			measurements.setText("Measurements");
			language.setText("Language");
			
			imperial.setText("Imperial");
			metric.setText("Metric");
			imgEnglish.setVisibility(View.VISIBLE);
			Global.Language ="English";
			break;
		case R.id.language_sp:
			hideLanguageChecks();
			Global.Language ="Spanish";
			title.setText("CONFIGURACIÓN");
			measurements.setText("Mediciones");
			language.setText("Ldioma");
			
			imperial.setText("Imperial");
			metric.setText("Métric");
			imgSpanish.setVisibility(View.VISIBLE);
			break;
		case R.id.language_fr:
			hideLanguageChecks();
			title.setText("ARRANGEMENTS");
			measurements.setText("Mesures");
			language.setText("langue");
			
			imperial.setText("Impérial");
			metric.setText("Métrique");
			Global.Language ="French";
			imgFrench.setVisibility(View.VISIBLE);
			break;
		case R.id.language_ch:
			Global.Language ="Chinese";
			hideLanguageChecks();
			title.setText("設置");
			measurements.setText("單位");
			language.setText("語言");
			
			imperial.setText("英制 ");
			metric.setText("公制");	
			imgChinese.setVisibility(View.VISIBLE);
			break;
		case R.id.imperial:
			Global.ismile=true;
			imgimperial.setVisibility(View.VISIBLE);
			imgmetric.setVisibility(View.GONE);
			break;
		case R.id.metric:
			Global.ismile=false;
			imgmetric.setVisibility(View.VISIBLE);
			imgimperial.setVisibility(View.GONE);
			break;
		}
	}
	
	/**
	 * Called before showing a language check so that at most one language appears selected.
	 */
	private void hideLanguageChecks(){
		imgEnglish.setVisibility(View.GONE);
		imgSpanish.setVisibility(View.GONE);
		imgFrench.setVisibility(View.GONE);
		imgChinese.setVisibility(View.GONE);
	}
	
	/**
	 * Settings are saved only here. Leaving the screen any other way keeps the changes in Global
	 * for this run but does not store them. The mode is private, and commit writes synchronously
	 * before finish.
	 */
	@Override
	public void onBackPressed() {
		// The keys "Language", "isMile" and "choosed" in the "settings" file are the names any
		// reader of these preferences must use.
		SharedPreferences settings = getSharedPreferences("settings", MODE_PRIVATE);
		SharedPreferences.Editor editor = settings.edit();
		
		editor.putString("Language", Global.Language);
		editor.putBoolean("isMile", Global.ismile);
		// LanguageChoosed is not changed on this screen; whatever value it already holds is
		// stored.
		editor.putBoolean("choosed", Global.LanguageChoosed);
		editor.commit();
		
		finish();
	}

}
