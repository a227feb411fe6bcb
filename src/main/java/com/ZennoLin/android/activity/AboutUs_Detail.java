/*
 * Shows the title and description of one about-us entry, read from the static
 * AboutUsList.aboutUsList at the index Global.rNum that the list screen set before starting this
 * activity. The layout is resized and its fonts changed first, and the header text is then chosen
 * from Global.Language.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

/**
 * Shows the AboutUsList entry at Global.rNum. aboutUsList must still hold that index, otherwise
 * get throws IndexOutOfBoundsException.
 */
public class AboutUs_Detail extends Activity {

	LinearLayout barcode_bar;
	Bitmap cachedImage, cachedImage2;

	ImageView barcode_image;
	ImageView offer_image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.week_content_detail);
		// Recorded so that code reading Global.current_activity, such as popups, targets this
		// screen.
		Global.current_activity = AboutUs_Detail.this;

		RelativeLayout r_main = (RelativeLayout) findViewById(R.id.background);

		try {
			Helper.DoResize(r_main, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e) {
			e.printStackTrace();
		}

		try {
			Helper.changeFonts(r_main);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		TextView title = (TextView) findViewById(R.id.title);

		TextView criminal_content_title = (TextView) findViewById(R.id.criminal_content_title);
		TextView descriptionText = (TextView) findViewById(R.id.criminal_content_detail);
		// Both texts come from the same entry, looked up twice by index rather than passed in the
		// intent.
		descriptionText
				.setText(AboutUsList.aboutUsList.get(Global.rNum).getDescr());
		criminal_content_title.setText(AboutUsList.aboutUsList.get(Global.rNum).getTitle());

		// If Global.Language matches none of the four names, the header keeps the text set in the
		// layout.
		if (Global.Language.equalsIgnoreCase("English")) {
			title.setText("ABOUT US");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("ACERA DE NOSOTROS");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			title.setText("À PROPOS DE NOUS");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("關於我們");
		}

	}
}
