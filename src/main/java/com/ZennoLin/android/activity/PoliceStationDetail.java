/*
 * Shows the details of one police station chosen earlier and offers ways to reach it. onCreate
 * takes the station from the shared PoliceStationList.policeStations list at index
 * Global.position. It then fills the labels in the language named by Global.Language and wires the
 * call button. It may also show one randomly chosen advertisement banner, and it loads an embedded
 * map page that routes to the station's address. escapeJs prepares the start and end text inserted
 * into that page's script. onbtndirectionsclick passes the same start and end to
 * Helper.doDirection.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.PoliceStation;
import com.ZennoLin.android.rpc.GpsService;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

import java.util.Random;

public class PoliceStationDetail extends Activity {

	
	/**
	 * Station shown by this screen; set once in onCreate and read later by the call button and the
	 * directions handler.
	 */
	private PoliceStation ps;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		
		super.onCreate(savedInstanceState);
		setContentView(R.layout.station_detail);
		// Publishes this activity through shared global state, so other code reading
		// Global.current_activity sees this screen while it is open.
		Global.current_activity = this;
		// Requires the station list to be filled and Global.position to be set before this
		// activity starts; an out-of-range position throws here.
		ps = PoliceStationList.policeStations.get(Global.position);
		TextView titleText = (TextView)findViewById(R.id.title);
		TextView station_name = (TextView)findViewById(R.id.station_name);
		TextView addressText = (TextView)findViewById(R.id.station_address);
		TextView phoneText = (TextView)findViewById(R.id.station_phone);
		TextView faxText = (TextView)findViewById(R.id.station_fax);
		TextView contactText = (TextView)findViewById(R.id.station_contact);
		TextView emailText = (TextView)findViewById(R.id.station_email);
		Button callst = (Button) findViewById(R.id.callst); 
		
		WebView logo = (WebView)findViewById(R.id.logo);
		
		WebView advertisement_img = (WebView)findViewById(R.id.advertisement_img);
		Button advertisement_button = (Button)findViewById(R.id.advertisement_button);
		final RelativeLayout advertisement_bar  = (RelativeLayout)findViewById(R.id.advertisement_bar);
		// The banner starts hidden and is made visible only when the advertisement list is
		// non-null and non-empty.
		advertisement_bar.setVisibility(View.GONE);
		
		// Logo box is 150 by 160 units, scaled by the global width and height factors.
		Helper.WebViewImage(logo, Global.URL2 + ps.getLogo(), (int)(150*Global.Scale_W_P), (int)(160*Global.Scale_H_P));
		
		
		callst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				Helper.PhoneCall(PoliceStationDetail.this, ps.getTel());
			}
		});
		if (Global.AdvertisementList.getList() != null)
		{
			if (Global.AdvertisementList.getList().size() > 0 )
			{
				advertisement_bar.setVisibility(View.VISIBLE);
				Random random = new Random();
				// The loop below overwrites rNum on each pass, so only the last draw is kept.
				// nextInt(higher) already lies in 0..size-1, so the modulo by size+1 leaves it
				// unchanged. For example, with 3 ads, nextInt(3) gives 0..2 and taking it modulo 4
				// keeps that value.
				int lower = 0, higher = 0, rNum = 0;
				higher = Global.AdvertisementList.getList().size();
				lower = 0;
				for (int i = 0; i < Global.AdvertisementList.getList().size(); i++) {
				rNum = random.nextInt(higher) % (higher-lower+1) + lower;
				}
				// Stores the chosen index in Global.rNum, so code outside this activity can tell
				// which advertisement was shown.
				Global.rNum = rNum;
				Helper.WebViewImage(advertisement_img , Global.URL2 + Global.AdvertisementList.getList().get(rNum).getbanner(), (int)(480*Global.Scale_W_P), (int)(80 *Global.Scale_H_P));
				advertisement_img.setFocusable(false);
				advertisement_button.setBackgroundColor(Color.TRANSPARENT);
				
				// Ads marked "offer" open Offers_Detail. Other ads pick their action by title: one
				// specific title gets a listener that does nothing, and all others open Browser.
				if (Global.AdvertisementList.getList().get(rNum).getoffer_sponsore().equalsIgnoreCase("offer"))
				{
					advertisement_button.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(PoliceStationDetail.this, Offers_Detail.class));
						}
					});
				}
				else
			{
				if(Global.AdvertisementList.getList().get(rNum).getTitle().equalsIgnoreCase("Protect America"))
				{
					advertisement_button.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View arg0) {
						}
					});
				}
				else
				{
					advertisement_button.setOnClickListener(new View.OnClickListener() {	
						@Override
						public void onClick(View arg0) {
							startActivity(new Intent(PoliceStationDetail.this, Browser.class));		
						}
					});
				}
			}			
			}
			else
			{
				advertisement_img.setVisibility(View.GONE);
			}
		}else
		{
			advertisement_img.setVisibility(View.GONE);
		}
		
		WebView _webview = (WebView)findViewById(R.id.web_view);
		// The map page draws itself with script, so JavaScript must be on or only the "Loading
		// map..." text would appear.
		_webview.getSettings().setJavaScriptEnabled(true);
		
		String url = "http://maps.google.com/maps?f=d&source=s_d&t=m&dirflg=d";
		// The start falls back to a fixed value and is replaced by "latitude,longitude" only when
		// GpsService has a location. The destination is the address and postal code joined by a
		// space.
		String saddr = "M3C3S2", daddr = ps.getAddress() + " " + ps.getPostal();
		if ( GpsService.mLocation != null)
			saddr = GpsService.mLocation.getLatitude() + "," + GpsService.mLocation.getLongitude();
		
		url = url + "&saddr=" + saddr + "&daddr=" + daddr;
		
		// Both values land inside single-quoted script strings in _htmldata, so they are escaped
		// first. Without escaping, an address such as O'Neil St would end the string early and
		// break the page script.
		_webview.loadDataWithBaseURL("x-data://base", _htmldata.replace("{start}", escapeJs(saddr)).replace("{end}", escapeJs(daddr)), "text/html", "UTF-8", null);
		
		if (ps != null)
		{
			
			String fax;
			// The literal marker anyType{} in a station field is shown as an empty value. Only the
			// contact field is also checked for null.
			if (ps.getFax().equalsIgnoreCase("anyType{}"))
				fax = "";
			else
				fax = ps.getFax();
			
			
			
			String Contact;
			if (ps.getContact() == null || ps.getContact().equalsIgnoreCase("anyType{}"))
				Contact = "";
			else
				Contact = ps.getContact();
			
			
			String Email;
			if (ps.getEmail().equalsIgnoreCase("anyType{}"))
				Email = "";
			else
				Email = ps.getEmail();
			
			String Tel;
			if (ps.getTel().equalsIgnoreCase("anyType{}"))
				Tel = "";
			else
				Tel = ps.getTel();
			
			
			//**********************Call To Station****************
			Drawable callstimng = getResources().getDrawable(R.drawable.callst);
			Drawable s_callstimg = getResources().getDrawable(R.drawable.s_callst);
			Drawable f_callstimg = getResources().getDrawable(R.drawable.f_callst);
			Drawable c_callstimg = getResources().getDrawable(R.drawable.c_callst);	
			
			// If Global.Language matches none of the four branches, the labels keep whatever text
			// the layout gives them and the call button keeps its layout background. The address
			// and name below are still set in every case.
			if (Global.Language.equalsIgnoreCase("English"))
			{
				titleText.setText("LAW ENFORCEMENT OFFICE");				
				phoneText.setText("Phone: " + Tel);				
				faxText.setText("Fax: " + fax);				
				contactText.setText("Contact: " + Contact);				
				emailText.setText("Email: " + Email);
				callst.setBackgroundDrawable(callstimng);
		}
		else if (Global.Language.equalsIgnoreCase("Spanish"))
		{
			titleText.setText("AGENCIAS DE PROCURACIÓN DE JUSTICIA");				
			phoneText.setText("Teléfono: " + Tel);				
			faxText.setText("Fax: " + fax);				
			contactText.setText("contacto: " + Contact);				
			emailText.setText("Correo electrónico: " + Email);
			callst.setBackgroundDrawable(s_callstimg);
		}
		else if (Global.Language.equalsIgnoreCase("French"))
		{
			titleText.setText("BUREAUX DU SERVICE DE POLICE");				
			phoneText.setText("Téléphone: " + Tel);				
			faxText.setText("Télécopieur: " + fax);				
			contactText.setText("Relations: " + Contact);				
			emailText.setText("Courriel: " + Email);
			callst.setBackgroundDrawable(f_callstimg);
		}
		else if (Global.Language.equalsIgnoreCase("Chinese"))
		{
			titleText.setText("執法辦公室");				
			phoneText.setText("電話: " + Tel);				
			faxText.setText("傳真: " + fax);				
			contactText.setText("聯繫人: " + Contact );				
			emailText.setText("電子郵件: " +Email);
			callst.setBackgroundDrawable(c_callstimg);
		}
			addressText.setText(ps.getAddress());
		
			
			station_name.setText(ps.getName());
		}
		
		RelativeLayout background = (RelativeLayout)findViewById(R.id.background);
		// Resize and font changes are wrapped separately, so a failure in one is printed and does
		// not skip the other or abort onCreate.
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		try {
			Helper.changeFonts(background);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		
	}
	/**
	 * Map page template. On load, initialize gets the escaped {start} and {end} values. An empty
	 * start only geocodes the end and drops a marker there. Otherwise it requests driving
	 * directions and renders them into directionsPanel.
	 */
	private String _htmldata = "<html><head>"+
	"<script type=\"text/javascript\" " +
	"src=\"https://maps.google.com/maps/api/js?sensor=false\"></script>"+
	"<script type=\"text/javascript\">" +
	"var directionDisplay;" +
	"var map;" +	
	"var directionsService = new google.maps.DirectionsService(); "+
	"function getLocation() {" +
	"initialize('{start}','{end}');" +
	"} function unknownLocation() {" +
	"document.getElementById('map_canvas').innerHTML = "+ 
	"'Failed to get directions';" +
	"} function initialize(startLatLong,endLatLong){" +
	"directionsDisplay = new google.maps.DirectionsRenderer();" +
	"var myOptions = {zoom:13,center:null,mapTypeControl: true,mapTypeControlOptions: {style: google.maps.MapTypeControlStyle.DROPDOWN_MENU},"+
	"navigationControl: false,navigationControlOptions: {style: google.maps.NavigationControlStyle.SMALL},"+
	"mapTypeId: google.maps.MapTypeId.ROADMAP};" +
	"map = new google.maps.Map(document.getElementById('map_canvas'), myOptions);"+
	"directionsDisplay.setMap(map);" +
	"directionsDisplay.setPanel(document.getElementById('directionsPanel'));"+
	"if (startLatLong.length == 0)"+
	"{showAddress(endLatLong);}else{calcRoute(startLatLong,endLatLong);}" +
	"} function calcRoute(startLatLong,endLatLong){" +
	"var request = {origin:startLatLong,destination:endLatLong, "+
	"travelMode: google.maps.DirectionsTravelMode.DRIVING};"+
	"directionsService.route(request, function(response, status) {if (status == google.maps.DirectionsStatus.OK) {"+
	"directionsDisplay.setDirections(response);" +
	"}});}  " +
	" function showAddress(address){geocoder = new google.maps.Geocoder();"+
	"if (!geocoder){alert('No map service available, please try again later.');"+ 
	"return;" +
	"}geocoder.geocode({'address': address}, function(results, status){"+ 
	"if (status == google.maps.GeocoderStatus.OK){" +
	"map.setCenter(results[0].geometry.location);"+ 
	"var marker = new google.maps.Marker({map: map,position: results[0].geometry.location"+ 
	"});" +
	"}"+
	"else"+ 
	"{"+
	"document.getElementById('map_canvas').textContent = 'Address ' + address + ' not found.';"+
	"}" +
	"});}</script></head>"+
	"<body onLoad=\"getLocation();\" style=\"margin:2px;\">"+
	"<div id=\"map_canvas\" style=\"height:320px;border-bottom:solid 1px gray;\">Loading map...</div>"+ 
	"<div id=\"directionsPanel\"></div>"+
	"</body>"+
	"</html>";
	private static String escapeJs(String value) {
		if (value == null)
			return "";
		StringBuilder sb = new StringBuilder(value.length());
		for (int i = 0; i < value.length(); i++) {
			char c = value.charAt(i);
			if (c == '\\' || c == '\'' || c == '"' || c == '<' || c == '>' || c == '&'
					|| c < 0x20 || c == 0x2028 || c == 0x2029)
				sb.append(String.format("\\u%04x", (int) c));
			else
				sb.append(c);
		}
		return sb.toString();
	}
	/**
	 * Its public (View) signature fits a layout onClick handler. It sends "latitude,longitude" as
	 * the start when a location is known and an empty start otherwise, with the station address
	 * and postal code as the destination.
	 */
	public void onbtndirectionsclick(View v) {
		
		if ( GpsService.mLocation != null)
			Helper.doDirection(this, GpsService.mLocation.getLatitude() + "," + GpsService.mLocation.getLongitude(), ps.getAddress() + " " + ps.getPostal());
		else
			Helper.doDirection(this, "", ps.getAddress() + " " + ps.getPostal());
	}

}
