/*
 * Shows the crime description passed in the "crime_content" Intent extra under a title chosen by
 * Global.Language, after scaling the layout and its fonts; the marker "anyType{}" is shown as
 * empty text.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

public class CrimeWeekMapDetail extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_content_detail);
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
				if (Global.Language.equalsIgnoreCase("English")) title.setText("CRIME OF THE WEEK");
		    	else if(Global.Language.equalsIgnoreCase("Spanish"))title.setText("CRIMEN DE LA SEMANA");
		    	else if(Global.Language.equalsIgnoreCase("French"))title.setText("LE CRIME DE LA SEMAINE");
		    	else if(Global.Language.equalsIgnoreCase("Chinese"))title.setText("實事罪行");
			
				// The extra must be present, since a null value would throw NullPointerException
				// at the check below.
				String content = getIntent().getStringExtra("crime_content");
				   
				TextView textView = (TextView) findViewById(R.id.criminal_content_detail);
				if (content.equalsIgnoreCase("anyType{}")) content = "";
				textView.setText(content);
	}
}
