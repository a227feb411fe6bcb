/*
 * Wraps the city-specific SOAP web service used by the app and maps its XML replies into app
 * entity objects or shared Global fields. Nearly every public method goes through call(), which
 * sends one request and returns either a SoapObject tree or a SoapPrimitive. The city lookups read
 * Global.ccode, so it must be set before they run. getalltips also reads and rewrites
 * Global.uploadmsgList and the note and reward counters, then saves the tips through Helper.
 * getcityinfo is the one method that skips SOAP and fetches a plain HTTP reply from Global.URL2.
 */
package com.ZennoLin.android.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.ZennoLin.android.entity.AboutUs;
import com.ZennoLin.android.entity.AboutUsResult;
import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.entity.AdvertisementResult;
import com.ZennoLin.android.entity.EventImgList;
import com.ZennoLin.android.entity.EventList;
import com.ZennoLin.android.entity.EventListResult;
import com.ZennoLin.android.entity.NoteDetail;
import com.ZennoLin.android.entity.PoliceStation;
import com.ZennoLin.android.entity.PoliceStationResult;
import com.ZennoLin.android.entity.PoliceWant;
import com.ZennoLin.android.entity.PoliceWantsResult;
import com.ZennoLin.android.entity.SpecialEvent;
import com.ZennoLin.android.entity.SpecialEvnetResult;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.entity.WeekVideo;
import com.ZennoLin.android.entity.WeekVideosResult;
import com.ZennoLin.android.exception.ReturnException;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import org.apache.http.client.ClientProtocolException;
import org.ksoap2.SoapEnvelope;
import org.ksoap2.serialization.SoapObject;
import org.ksoap2.serialization.SoapPrimitive;
import org.ksoap2.serialization.SoapSerializationEnvelope;
import org.ksoap2.transport.HttpTransportSE;
import org.xmlpull.v1.XmlPullParserException;

public class CellflareWebservice {
	/**
	 * Log tag used by the Log.d calls that report an unexpected reply type.
	 */
	static final String tag = "CellflareWebservice";

	/**
	 * Sends one SOAP 1.1 request to Global.URL and returns the body of the reply: a SoapObject for
	 * structured data or a SoapPrimitive for a single value. parameterName and parameterValue are
	 * parallel arrays, so pair i becomes one request property. If parameterValue is shorter than
	 * parameterName, the loop throws ArrayIndexOutOfBoundsException.
	 */
	public static Object call(String methodName, String[] parameterName,
			Object[] parameterValue) throws IOException,
			XmlPullParserException {
		// The SOAP action is the namespace followed directly by the method name, for example
		// Global.NAMESPACE + "getAboutus".
		String SOAP_ACTION = Global.NAMESPACE + methodName;
		SoapObject request = new SoapObject(Global.NAMESPACE, methodName);
		for (int i = 0; i < parameterName.length; i++) {
			request.addProperty(parameterName[i], parameterValue[i]);
		}

		SoapSerializationEnvelope envelope = new SoapSerializationEnvelope(
				SoapEnvelope.VER11);
		// dotNet makes ksoap2 serialize the request in the form a .NET ASMX service expects.
		envelope.dotNet = true;
		envelope.setOutputSoapObject(request);
		HttpTransportSE androidHttpTransport = new HttpTransportSE(Global.URL);
		androidHttpTransport.call(SOAP_ACTION, envelope);
		return envelope.getResponse();
	}

	/**
	 * Refreshes every stored tip from the service and replaces Global.uploadmsgList with the
	 * refreshed copies, then saves them. If the stored list is empty, no request is sent, the list
	 * ends up empty and is saved anyway. The counters are reset first because the loop adds to
	 * them for each tip.
	 */
	public static List<TipStatus> getalltips() throws IOException,
			XmlPullParserException {
		/* update tipstatuslist */
		Global.totalnote=0;
		Global.oldtotalnote=0;
		Global.newuploadmsgList = null;
		Global.newuploadmsgList = new ArrayList<TipStatus>();
		String uuids = "";
		String accesscodes = "";
		int len = Global.uploadmsgList.size();
		// On each pass, the uuid and the access code (unique ID followed by password) of stored
		// tip i are appended to comma-separated strings. The request is then sent, and entry i of
		// the reply is read.
		for (int i = 0; i < len; i++) {

			TipStatus storedTip = Global.uploadmsgList.get(i);
			uuids += storedTip.getuuid() + ",";
			accesscodes += storedTip.getUniqueID() + storedTip.getPassword() + ",";
			Log.e("uuids", uuids);

			Object resultsRequestSOAP = CellflareWebservice.call("getalltips",
					new String[] { "uuids", "accesscodes" }, new String[] {
							uuids, accesscodes });
			// Any reply that is not a SoapObject, such as a single primitive, ends the refresh
			// with a RuntimeException. In that case Global.uploadmsgList is left unchanged.
			if (!(resultsRequestSOAP instanceof SoapObject)) {
				Log.d(tag, "unknown resultType:"
						+ resultsRequestSOAP.getClass().getName());
				throw new RuntimeException();
			}
			SoapObject results = (SoapObject) resultsRequestSOAP;
			SoapObject aTip = (SoapObject) results.getProperty(i);

			TipStatus refreshedTip = new TipStatus();

			refreshedTip.rewardcode = aTip.getProperty("rewardcode").toString();
			refreshedTip.reward = Double.parseDouble(aTip.getProperty("reward")
					.toString());
			// The number of child elements under "notes" becomes the note count. That count also
			// bounds the loop below, which turns each child's user, note and ts fields into a
			// NoteDetail.
			SoapObject notes = (SoapObject) aTip.getProperty("notes");
			int notecount = notes.getPropertyCount();
			refreshedTip.setnotenum(notecount);
			refreshedTip.setenablenote(aTip.getProperty("enablenote").toString());
			SoapObject notedetail = (SoapObject) aTip.getProperty("notes");
			
			for (int f = 0; f < refreshedTip.getnotenum(); f++) {
				NoteDetail parsedNote = new NoteDetail();
				SoapObject note = (SoapObject) notedetail.getProperty(f);
				parsedNote.setusername(note.getProperty("user").toString());
				parsedNote.setnote_content(note.getProperty("note").toString());
				parsedNote.setnote_date(note.getProperty("ts").toString());
				refreshedTip.notedetaillist.add(parsedNote);

			}
			refreshedTip.setnotedetail(refreshedTip.notedetaillist);
			
			
			
			// Works out how many notes are unseen. If the stored tip had seen 3 notes and the
			// reply has 5, oldnotesnumber stays 3 and newnotes becomes 2. If the count did not
			// grow, oldnotesnumber is set to the current count and newnotes is not assigned here.
			if (storedTip.getoldnotesnumber() < refreshedTip.getnotenum()) {
				refreshedTip.oldnotesnumber = storedTip.getoldnotesnumber();
				refreshedTip.newnotes = refreshedTip.getnotenum() - refreshedTip.getoldnotesnumber();
				
			} else {
				refreshedTip.oldnotesnumber = refreshedTip.getnotenum();
				
			}
			
			// totalnote adds up the current note counts, while oldtotalnote adds up the counts
			// each stored tip had already seen. Comparing the two shows whether any tip has new
			// notes.
			Global.totalnote=refreshedTip.getnotenum()+Global.totalnote;
			Global.oldtotalnote=storedTip.getoldnotesnumber()+Global.oldtotalnote;
			Log.e("notenum", notecount + "");
			// Global.newreward is only set to true here and never cleared, so a single tip with an
			// unread reward greater than zero raises it.
			if(storedTip.getrewardunread()&&refreshedTip.reward>0){
				
				Global.newreward=true;
			}
			// The service returns only rewards and notes, so the tip's identity, credentials and
			// the fields the user entered are copied from the stored tip.
			refreshedTip.rewardunread=storedTip.getrewardunread();
			refreshedTip.uuid = storedTip.getuuid();
			refreshedTip.uniqueID = storedTip.getUniqueID();
			refreshedTip.type = storedTip.getType();
			refreshedTip.status = storedTip.getStatus();
			refreshedTip.comment = storedTip.getComment();
			refreshedTip.createDate = storedTip.getCreateDate();
			refreshedTip.fileUrl = storedTip.getFileUrl();
			refreshedTip.password = storedTip.getPassword();
			refreshedTip.subject = storedTip.getSubject();

			Global.newuploadmsgList.add(refreshedTip);
		}
		
		// The shared list is cleared and refilled rather than replaced, so any code that holds a
		// reference to Global.uploadmsgList sees the refreshed tips.
		Global.uploadmsgList.clear();
		Global.uploadmsgList.addAll(Global.newuploadmsgList);
		Helper.savetip(Global.current_activity);
		return Global.uploadmsgList;
	}

	/**
	 * Posts a note on a tip and returns the service's integer reply. Null arguments are sent as
	 * empty strings. A reply that is not a SoapPrimitive throws ClassCastException, and a
	 * non-numeric reply throws NumberFormatException.
	 */
	public static int addNewNote(String uuid, String accesscode, String note)
			throws IOException, XmlPullParserException {
		if (uuid == null)
			uuid = "";
		if (accesscode == null)
			accesscode = "";
		if (note == null)
			note = "";

		Object resultsRequestSOAP = CellflareWebservice.call("addnewnote",
				new String[] { "uuid", "accesscode", "note" }, new String[] {
						uuid, accesscode, note });
		SoapPrimitive result = (SoapPrimitive) resultsRequestSOAP;
		return Integer.parseInt(result.toString());

	}

	/**
	 * Sends the same three properties as addNewNote, but to the "deletetip" operation, and parses
	 * the reply as an int in the same way.
	 */
	public static int deletetip(String uuid, String accesscode, String note)
			throws IOException, XmlPullParserException {
		if (uuid == null)
			uuid = "";
		if (accesscode == null)
			accesscode = "";
		if (note == null)
			note = "";

		Object resultsRequestSOAP = CellflareWebservice.call("deletetip",
				new String[] { "uuid", "accesscode", "note" }, new String[] {
						uuid, accesscode, note });
		SoapPrimitive result = (SoapPrimitive) resultsRequestSOAP;
		return Integer.parseInt(result.toString());
	}
	
	//get cityinfo from the service at Global.URL2
	public static void getcityinfo() throws ClientProtocolException, IOException, ReturnException{
		
		
		// Builds a plain HTTP GET on the ASMX endpoint with the city code as a query parameter,
		// instead of a SOAP call.
		String url=Global.URL2 + "csservice.asmx/getInfobycity?ccode="
				+ Global.ccode;
		String result=Helper.getString(url);
		// Removes the text found in the first 81 characters of the reply, then strips the closing
		// string tags, and stores what is left in Global.cityinfo. String.replace removes every
		// occurrence of that 81-character text, not only the leading one. A reply shorter than 81
		// characters throws StringIndexOutOfBoundsException.
		result=result.replace(result.subSequence(0, 81),"");
		
		Global.cityinfo=result.replace("</string>","");
		
	}
	// get about us
	public static AboutUsResult getaboutus() throws IOException,
			XmlPullParserException {

		
		
		// Each child of the reply becomes one AboutUs entry, in reply order, with its id parsed as
		// an int.
		AboutUsResult psr = new AboutUsResult();

		Object resultsRequestSOAP = CellflareWebservice.call("getAboutus",
				new String[] { "ccode" }, new String[] { Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {

			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) resultsRequestSOAP;
		AboutUs obj;
		SoapObject aInfo;
		ArrayList<AboutUs> list = new ArrayList<AboutUs>();

		int count = results.getPropertyCount();

		for (int i = 0; i < count; i++) {

			aInfo = (SoapObject) results.getProperty(i);
			obj = new AboutUs();
			obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
			obj.setTitle(aInfo.getProperty("title").toString());
			obj.setDescr(aInfo.getProperty("descr").toString());
			list.add(obj);

		}

		psr.setList(list);
		
		
		return psr;

	}

	// get event list
	public static EventListResult getEventList(Context ctx) throws IOException,
			XmlPullParserException {

		// Each child of the reply becomes one EventList entry. Its "photos" element holds one
		// child per image, and each is wrapped in an EventImgList using the child's text.
		EventListResult psr = new EventListResult();

		Object resultsRequestSOAP = CellflareWebservice.call(
				"geteventsbycity", new String[] { "ccode" },
				new String[] { Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {

			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) resultsRequestSOAP;
		EventList obj;
		SoapObject aInfo;
		ArrayList<EventList> list = new ArrayList<EventList>();

		int count = results.getPropertyCount();

		for (int i = 0; i < count; i++) {

			aInfo = (SoapObject) results.getProperty(i);
			obj = new EventList();
			obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
			obj.setTitle(aInfo.getProperty("title").toString());
			obj.setDescr(aInfo.getProperty("descr").toString());
			obj.setphoto(aInfo.getProperty("photo").toString());
			
			obj.setstart_date(aInfo.getProperty("startdate").toString());
			obj.setend_date(aInfo.getProperty("enddate").toString());
			// The cast assumes every event has a "photos" element. An event without photos must
			// still send that element with no children, or the loop below cannot run.
			SoapObject photos = (SoapObject) aInfo.getProperty("photos");
			List<EventImgList> imglists = new ArrayList<EventImgList>();
			int photoCount  = photos.getPropertyCount();
			
			for(int j = 0; j < photoCount; j++){
				
				EventImgList EventImg = new EventImgList();
				EventImg.setphoto(photos.getProperty(j).toString());
				imglists.add(EventImg);
				
			}
			
			obj.setphotoList(imglists);
			
			
			
			
			

			list.add(obj);

		}

		psr.setList(list);

		return psr;

	}
	//get social link from service
		public static void getsociallink() throws IOException,
		XmlPullParserException {

	// Unlike the list readers, this reads named fields straight from the top-level reply and
	// stores them in Global, returning nothing.
	Object resultsRequestSOAP = CellflareWebservice.call("getSocialbycity",
			new String[] { "ccode" }, new String[] { Global.ccode });

	if (!(resultsRequestSOAP instanceof SoapObject)) {

		throw new RuntimeException();
	}

	SoapObject results = (SoapObject) resultsRequestSOAP;
	SoapObject aInfo = null;
	
	

	
		aInfo = results;
		Global.newsfeed=aInfo.getProperty("newsfeed").toString();
		Global.fklink=aInfo.getProperty("fklink").toString();
		Global.twlink=aInfo.getProperty("twlink").toString();
		Global.website=aInfo.getProperty("cswebsite").toString();
		Global.linkedin=aInfo.getProperty("linkdn").toString();

		

	}

	// get policestation

	public static PoliceStationResult getpolicestations(Context cxt)
			throws IOException, XmlPullParserException {

		// Each child of the reply becomes one PoliceStation. Cityid is parsed as an int, and Lat
		// and Lng as doubles. A missing or non-numeric value throws NumberFormatException.
		PoliceStationResult psr = new PoliceStationResult();

		Object resultsRequestSOAP = CellflareWebservice.call(
				"getpolicestationsbycity", new String[] { "ccode" },
				new String[] { Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {

			Log.d(tag, "unknown resultType:"
					+ resultsRequestSOAP.getClass().getName());
			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) resultsRequestSOAP;
		PoliceStation obj;
		SoapObject aInfo;
		ArrayList<PoliceStation> list = new ArrayList<PoliceStation>();

		int count = results.getPropertyCount();

		for (int i = 0; i < count; i++) {

			aInfo = (SoapObject) results.getProperty(i);
			obj = new PoliceStation();
			obj.setID(Integer.parseInt(aInfo.getProperty("id").toString()));
			obj.setCityID(Integer.parseInt(aInfo.getProperty("Cityid")
					.toString()));
			obj.setName(aInfo.getProperty("DeptName").toString());
			obj.setAddress(aInfo.getProperty("Address").toString());
			obj.setTel(aInfo.getProperty("Phone").toString());
			obj.setFax(aInfo.getProperty("Fax").toString());
			obj.setEmail(aInfo.getProperty("Email").toString());
			obj.setLat(Double.parseDouble(aInfo.getProperty("Lat").toString()));
			obj.setLon(Double.parseDouble(aInfo.getProperty("Lng").toString()));
			obj.setPostal(aInfo.getProperty("Postal").toString());
			obj.setLogo(aInfo.getProperty("Logo").toString());

			list.add(obj);

		}

		psr.setList(list);

		return psr;

	}

	// get advertisement

	public static AdvertisementResult getAdvertisement(Context cxt)
			throws IOException, XmlPullParserException {

		AdvertisementResult psr = new AdvertisementResult();
		// Both replies are fetched before either is checked, so a bad offers reply still costs the
		// sponsors request.
		Object offersResponse = CellflareWebservice.call("getOffersbycity",
				new String[] { "ccode" }, new String[] { Global.ccode });

		Object sponsorsResponse = CellflareWebservice.call("getsponsoresbycity",
				new String[] { "ccode" }, new String[] { Global.ccode });

		if (!(offersResponse instanceof SoapObject)) {

			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) offersResponse;
		Advertisement obj;
		SoapObject aInfo;
		ArrayList<Advertisement> list = new ArrayList<Advertisement>();

		int count = results.getPropertyCount();

		for (int i = 0; i < count; i++) {

			aInfo = (SoapObject) results.getProperty(i);
			obj = new Advertisement();
			obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
			obj.setadvname(aInfo.getProperty("advname").toString());
			obj.setTitle(aInfo.getProperty("title").toString());
			obj.setDescr(aInfo.getProperty("descr").toString());
			obj.setbarcode(aInfo.getProperty("barcode").toString());
			obj.setbarcodeimg(aInfo.getProperty("barcodeimg").toString());
			obj.setlogo(aInfo.getProperty("logo").toString());
			obj.setoffer(aInfo.getProperty("offerimage").toString());
			obj.setbanner(aInfo.getProperty("banner").toString());
			// offer_sponsore records which operation an entry came from: "offer" here and
			// "sponsore" for the sponsors below. Offers and sponsors share one Advertisement list,
			// so this tag tells them apart.
			obj.setoffer_sponsore("offer");
			list.add(obj);

		}

		psr.setList(list);

		if (!(sponsorsResponse instanceof SoapObject)) {

			throw new RuntimeException();
		}

		SoapObject sponsorResults = (SoapObject) sponsorsResponse;
		Advertisement sponsor;
		SoapObject sponsorInfo;
		ArrayList<Advertisement> sponsorList = new ArrayList<Advertisement>();

		count = sponsorResults.getPropertyCount();

		for (int i = 0; i < count; i++) {

			sponsorInfo = (SoapObject) sponsorResults.getProperty(i);
			sponsor = new Advertisement();
			sponsor.setId(Integer.parseInt(sponsorInfo.getProperty("id").toString()));
			sponsor.setTitle(sponsorInfo.getProperty("title").toString());
			sponsor.setDescr(sponsorInfo.getProperty("descr").toString());
			sponsor.setwebsite(sponsorInfo.getProperty("website").toString());
			sponsor.setfklink(sponsorInfo.getProperty("fklink").toString());
			sponsor.settwlink(sponsorInfo.getProperty("twlink").toString());
			sponsor.setlogo(sponsorInfo.getProperty("logo").toString());
			sponsor.setbanner(sponsorInfo.getProperty("banner").toString());
			sponsor.setoffer_sponsore("sponsore");
			sponsorList.add(sponsor);

		}
		Log.e("list2", sponsorList.size()+"");
		
		// The sponsor entries are added after the offers through getList(), so the combined list
		// holds all offers first and then all sponsors.
		psr.getList().addAll(sponsorList);
		Log.e("psr", psr.getList().size()+"");
		return psr;

	}
	
	// get videos

	public static WeekVideosResult getWeekVideoList(String id, Context ctx)
	throws IOException, XmlPullParserException {
		WeekVideosResult pvr;

		pvr = new WeekVideosResult();
		if (id == null)
			id = "";

		// Sends the given id, or an empty string if it is null, together with the city code.
		Object resultsRequestSOAP = CellflareWebservice.call(
				"getpolicevideosbycity", new String[] { "id", "ccode" },
				new String[] { id, Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {
			Log.d(tag, "unknown resultType:"
					+ resultsRequestSOAP.getClass().getName());
			throw new RuntimeException();
		}
		SoapObject results = (SoapObject) resultsRequestSOAP;

		// ok and total are always read. msg is read only when ok is negative, and the video list
		// is parsed only when total is above zero. Otherwise the result's list is never set here.
		pvr.setOk(Integer.parseInt(results.getProperty("ok").toString()));

		if (pvr.getOk() < 0) {
			pvr.setMsg(results.getProperty("msg").toString());
		}
		
		pvr.setTotal(Integer.parseInt(results.getProperty("total").toString()));
		if (Integer.parseInt(results.getProperty("total").toString()) > 0) {
			SoapObject psList = (SoapObject) results.getProperty("list");

			WeekVideo obj;
			SoapObject aInfo;
			ArrayList<WeekVideo> list = new ArrayList<WeekVideo>();

			int count = psList.getPropertyCount();

			for (int i = 0; i < count; i++) {

				aInfo = (SoapObject) psList.getProperty(i);
				obj = new WeekVideo();
				obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
				obj.setTitle(aInfo.getProperty("title").toString());
				obj.setDesc(aInfo.getProperty("desc").toString());
				obj.setHtmldesc(aInfo.getProperty("htmldesc").toString());
				obj.setCity(aInfo.getProperty("city").toString());
				// "anyType{}" is the text ksoap2 produces for an empty element, so an empty
				// address becomes an empty string. The other fields are stored as returned.
				obj.setAddr("anyType{}".equals(aInfo.getProperty("addr")
						.toString()) ? "" : aInfo.getProperty("addr")
						.toString());
				obj.setPostal(aInfo.getProperty("postal").toString());
				obj.setVideo(aInfo.getProperty("video").toString());
				obj
				.setimglinnk(aInfo.getProperty("img").toString());
				obj
				.setpiclinnk(aInfo.getProperty("pic").toString());
				obj.setaddition(aInfo.getProperty("addition").toString());
				obj.setAddtime(aInfo.getProperty("addtime").toString());
				obj.setTime(Long.parseLong(aInfo.getProperty("time").toString()));
				obj.setLat(Double.parseDouble(aInfo.getProperty("lat")
						.toString()));
				obj.setLon(Double.parseDouble(aInfo.getProperty("lon")
						.toString()));
				
				// Gives each video an index into Global.AdvertisementList. With 5 ads, nextInt(5)
				// yields 0 to 4, and taking the remainder by 6 and adding 0 leaves it unchanged.
				// The loop draws 5 times but keeps only the last draw. With no ads, the loop never
				// runs and the index stays 0.
				if(Global.AdvertisementList.getList() != null){
					Random random = new Random();
					int n  = Global.AdvertisementList.getList().size();
					int min = 0;
					int max = Global.AdvertisementList.getList().size();
					int rNum = 0;
					for(int a = 0; a<n; a++){
						
						rNum = random.nextInt(max)%(max-min+1)+min;
					}
					obj.setRandom(rNum);
				}
				
				list.add(obj);

			}

			pvr.setList(list);

		}

		return pvr;
	}

	// get specialevent

	public static SpecialEvnetResult getspecialevent(Context cxt)
	throws IOException, XmlPullParserException {

		// Each child of the reply becomes one SpecialEvent. The text fields are copied as
		// returned, and up to two bitmaps are loaded from local files.
		SpecialEvnetResult pwr = new SpecialEvnetResult();
		Object resultsRequestSOAP = CellflareWebservice.call(
				"getspeciallinksbycity", new String[] { "ccode" },
				new String[] { Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {
			Log.d(tag, "unknown resultType:"
					+ resultsRequestSOAP.getClass().getName());
			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) resultsRequestSOAP;

		SpecialEvent obj;
		SoapObject aInfo;
		ArrayList<SpecialEvent> list = new ArrayList<SpecialEvent>();

		int count = results.getPropertyCount();

		for (int i = 0; i < count; i++) {

			aInfo = (SoapObject) results.getProperty(i);
			obj = new SpecialEvent();
			obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
			obj.setTitle(aInfo.getProperty("title").toString());
			obj.setLastname(aInfo.getProperty("lastname").toString());
			obj.setFirstname(aInfo.getProperty("firstname").toString());
			obj.setGender(aInfo.getProperty("gender").toString());
			obj.setAge(aInfo.getProperty("age").toString());
			obj.setHeight(aInfo.getProperty("height").toString());
			obj.setWeight(aInfo.getProperty("weight").toString());
			obj.setDescr((aInfo.getProperty("descr").toString()));
			obj.setHtmldesc((aInfo.getProperty("htmldesc").toString()));
			obj.setBirthday(aInfo.getProperty("birthday").toString());
			obj.setImagename(aInfo.getProperty("imagename").toString());
			obj.setVideoname(aInfo.getProperty("videoname").toString());
			obj.setVideoimage(aInfo.getProperty("videoimage").toString());
			obj.setUploaddate((aInfo.getProperty("uploaddate").toString()));
			
			
			
			
			// Image names equal to "anyType{}" or "/speciallink/", in any letter case, get no
			// bitmap. The entry's picture is then left as the SpecialEvent default.
			Bitmap bitmap;
			// skip empty or placeholder image paths
			if ((aInfo.getProperty("imagename").toString())
					.equalsIgnoreCase("anyType{}")
					|| (aInfo.getProperty("imagename").toString())
							.equalsIgnoreCase("/speciallink/")) {

			} else {

				// The picture path is Global.URL2 plus the image name, while the video still below
				// uses Global.URL3. Helper.getImagePath turns the URL into a local file path.
				// BitmapFactory.decodeFile returns null if that file cannot be decoded, so the
				// picture may be set to null.
				bitmap = BitmapFactory.decodeFile(Helper.getImagePath(cxt,
						Global.URL2 + (aInfo.getProperty("imagename"))));
						
				obj.setPic(bitmap);

			}

			if ((aInfo.getProperty("videoimage").toString())
					.equalsIgnoreCase("anyType{}")
					|| (aInfo.getProperty("videoimage").toString())
							.equalsIgnoreCase("/speciallink/")) {

			} else {
				Log.e("videonamelink", aInfo.getProperty("videoimage").toString());
				
				bitmap = BitmapFactory.decodeFile(Helper.getImagePath(cxt,
						Global.URL3 + (aInfo.getProperty("videoimage"))));
						
				obj.setVideoPic(bitmap);

			}

			list.add(obj);

		}

		pwr.setList(list);

		return pwr;

	}

	// get policewants

	public static PoliceWantsResult getpolicewants(String id, Context cxt)
			throws IOException, XmlPullParserException {

		// Only the city code is sent. ok and total are read from every reply before the list is
		// parsed.
		PoliceWantsResult pwr = new PoliceWantsResult();
		Object resultsRequestSOAP = CellflareWebservice.call(
				"getpolicewantsbycity", new String[] { "ccode" },
				new String[] { Global.ccode });

		if (!(resultsRequestSOAP instanceof SoapObject)) {
			Log.d(tag, "unknown resultType:"
					+ resultsRequestSOAP.getClass().getName());
			throw new RuntimeException();
		}

		SoapObject results = (SoapObject) resultsRequestSOAP;
		pwr.setOk(Integer.parseInt(results.getProperty("ok").toString()));
		pwr.setTotal(Integer.parseInt(results.getProperty("total").toString()));
		PoliceWant obj;
		SoapObject aInfo;
		ArrayList<PoliceWant> list = new ArrayList<PoliceWant>();

		// A non-negative ok means the "list" element is parsed. A negative ok stores the service's
		// msg and an empty list. Either way the result gets a non-null list.
		if (pwr.getOk() >= 0) {
			SoapObject psList = (SoapObject) results.getProperty("list");
			int count = psList.getPropertyCount();

			for (int i = 0; i < count; i++) {

				aInfo = (SoapObject) psList.getProperty(i);
				obj = new PoliceWant();
				obj.setId(Integer.parseInt(aInfo.getProperty("id").toString()));
				obj.setName(aInfo.getProperty("name").toString());
				obj.setDesc(aInfo.getProperty("desc").toString());
				obj.setHtmldesc(aInfo.getProperty("htmldesc").toString());

				obj.setContact(aInfo.getProperty("contact").toString());
				obj.setBrief(aInfo.getProperty("brief").toString());
				obj.setGender(aInfo.getProperty("gender").toString());
				obj.setAddition(aInfo.getProperty("addition").toString());
				// age, height and categoery are parsed as ints, and ts and catchts as longs. Any
				// empty or non-numeric value throws NumberFormatException and ends the whole call.
				obj.setAge(Integer.parseInt(aInfo.getProperty("age").toString()));
				obj.setHeight(Integer.parseInt(aInfo.getProperty("height")
						.toString()));

				obj.setCategoery(Integer.parseInt(aInfo.getProperty("categoery")
						.toString()));

				obj.setAddtime(aInfo.getProperty("addtime").toString());
				obj.setTs(Long.parseLong(aInfo.getProperty("ts").toString()));
				obj
						.setCatchts(Long.parseLong(aInfo.getProperty("catchts")
								.toString()));
				obj.setImg((aInfo.getProperty("img").toString()));

				
				// Picks an advertisement index the same way as in getWeekVideoList: a value from 0
				// to the list size minus one, or 0 if the list is empty.
				if(Global.AdvertisementList.getList() != null){
					Random random = new Random();
					int n  = Global.AdvertisementList.getList().size();
					int min = 0;
					int max = Global.AdvertisementList.getList().size();
					int rNum = 0;
					for(int a = 0; a<n; a++){
						
						rNum = random.nextInt(max)%(max-min+1)+min;
					}
					obj.setRandom(rNum);
				}
				
				list.add(obj);

			}

			pwr.setList(list);

		} else {

			pwr.setMsg(results.getProperty("msg").toString());

			pwr.setList(list);

		}
		return pwr;

	}
	
	
	

	/**
	 * Submits a new tip for the current city and returns the service's reply as raw text. Null
	 * arguments become empty strings. Global.ccode is inserted as the second property, and the
	 * values are sent in the same order as the names.
	 */
	public static String uploadtips(String uuid, String title, String content,
			String anoym, String type, String src) throws IOException,
			XmlPullParserException {
		if (uuid == null)
			uuid = "";
		if (title == null)
			title = "";
		if (content == null)
			content = "";
		if (anoym == null)
			anoym = "";
		if (type == null)
			type = "";
		if (src == null)
			src = "";

		Object resultsRequestSOAP = CellflareWebservice.call("uploadtips",
				new String[] { "uuid", "ccode", "title", "content", "anoym",
						"type", "src" }, new String[] { uuid, Global.ccode,
						title, content, anoym, type, src });
		// A reply that is not a single primitive value throws ClassCastException here.
		SoapPrimitive result = (SoapPrimitive) resultsRequestSOAP;
		return result.toString();

	}

}
