/*
 * Shows one advertisement's title, description, barcode text, offer image and barcode image. It
 * reads the shared index Global.rNum and picks the source list by Global.isfromOfferList: the
 * filtered Global.OfferList when true, the full advertisement list otherwise. Images are loaded
 * into WebViews at sizes scaled by the global factors. The barcode bar is hidden when the barcode
 * is absent.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

public class Offers_Detail extends Activity{
	WebView offer_image;
	WebView barcode_image;
	LinearLayout barcode_bar;
	Bitmap cachedImage;
	Bitmap cachedImage2;
    private Thread loadLogoThread = null;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.offers_detail);
        Global.current_activity = this;
        final RelativeLayout background = (RelativeLayout) findViewById(R.id.background);
        try { Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);} catch (Exception e1) {e1.printStackTrace();}
        final TextView title = (TextView) findViewById(R.id.title);
	      if(Global.Language.equalsIgnoreCase("English")){
	    	  title.setText("OFFERS");
        }else if(Global.Language.equalsIgnoreCase("Spanish")){
        	title.setText("OFERTAS");
        }else if(Global.Language.equalsIgnoreCase("French")){
        	title.setText("OFFRES");
        }else if(Global.Language.equalsIgnoreCase("Chinese")){
        	title.setText("推荐");
        }
        try { Helper.changeFonts(background);} catch (Exception e1) {e1.printStackTrace();}
        
        final TextView offer_title= (TextView) findViewById(R.id.offer_title);
        final TextView offers_detail= (TextView) findViewById(R.id.offer_detail);
        final TextView barcode= (TextView) findViewById(R.id.barcode);    
        offer_image = (WebView) findViewById(R.id.offer_image);
        barcode_image = (WebView) findViewById(R.id.barcode_image);
        barcode_bar= (LinearLayout) findViewById(R.id.barcode_bar);
    
        // Global.rNum must be a valid index into whichever list is chosen here; this activity does
        // not reset the flag.
        if(!Global.isfromOfferList){
        	offer_title.setText(Global.AdvertisementList.getList().get(Global.rNum).getTitle());
            offers_detail.setText(Global.AdvertisementList.getList().get(Global.rNum).getDescr());
            barcode.setText(Global.AdvertisementList.getList().get(Global.rNum).getbarcode());   
            
            //load image
            Helper.WebViewImage(offer_image, Global.URL2+Global.AdvertisementList.getList().get(Global.rNum).getoffer(), (int)(480*Global.Scale_W_P), (int)(240*Global.Scale_H_P)); 
            offer_image.setFocusable(false);
            // Both images load from Global.URL2 plus the entry's path; the barcode image is sized
            // from 400x115, e.g. 600x230 at scales 1.5 and 2.
            Helper.WebViewImage(barcode_image, Global.URL2+Global.AdvertisementList.getList().get(Global.rNum).getbarcodeimg(),(int)(400*Global.Scale_W_P), (int)(115*Global.Scale_H_P));
            barcode_image.setFocusable(false);
            // A null barcode or the "anyType{}" placeholder, in any case, hides the whole barcode
            // bar.
            if(Global.AdvertisementList.getList().get(Global.rNum).getbarcode() == null || Global.AdvertisementList.getList().get(Global.rNum).getbarcode().equalsIgnoreCase("anyType{}") ){
            	barcode_bar.setVisibility(View.GONE);
            }
        }else{
        	// Here Global.rNum is the row position tapped in OfferList, which follows
        	// Global.OfferList order.
        	offer_title.setText(Global.OfferList.get(Global.rNum).getTitle());
            offers_detail.setText(Global.OfferList.get(Global.rNum).getDescr());
            barcode.setText(Global.OfferList.get(Global.rNum).getbarcode());   
            
            //load image
            Helper.WebViewImage(offer_image, Global.URL2+Global.OfferList.get(Global.rNum).getoffer(), (int)(480*Global.Scale_W_P), (int)(240*Global.Scale_H_P)); 
            offer_image.setFocusable(false);
            Helper.WebViewImage(barcode_image, Global.URL2+Global.OfferList.get(Global.rNum).getbarcodeimg(),(int)(400*Global.Scale_W_P), (int)(115*Global.Scale_H_P));
            barcode_image.setFocusable(false);
            // Same absent-barcode rule as the other branch, applied to the filtered offer entry.
            if(Global.OfferList.get(Global.rNum).getbarcode() == null || Global.OfferList.get(Global.rNum).getbarcode().equalsIgnoreCase("anyType{}") ){
            	barcode_bar.setVisibility(View.GONE);
            }
        }
        
	}
	@Override
    protected void onResume() {
        super.onResume();
        
	}
}
