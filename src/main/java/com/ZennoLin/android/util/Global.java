/*
 * Process-wide state shared through public static fields: boolean flags, password state, screen
 * size and scale values, GPS and default city coordinates, service and SFTP endpoints, upload
 * progress counters, cached result lists, language, typefaces and share texts. Values start from
 * the initialisers here and last as long as the process. SftpHelper writes updateLenght and
 * ftpsuccess from its own upload thread while other code reads them.
 */
package com.ZennoLin.android.util;

import android.app.Activity;
import android.graphics.Typeface;
import android.widget.Button;

import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.entity.AdvertisementResult;
import com.ZennoLin.android.entity.EventList;
import com.ZennoLin.android.entity.PoliceWant;
import com.ZennoLin.android.entity.TipStatus;

import java.util.ArrayList;
import java.util.List;

import org.ksoap2.serialization.SoapObject;

public class Global
{
	//current page
	public static Activity current_activity;
	
	public static final String NAMESPACE = "http://crimestoppers.com/";

	/**
	 * Default reference size is 480 by 800; the Scale_ fields below default to 0.0 until assigned.
	 */
	public static double WIDTH = 480;
	public static double HEIGHT = 800;

	//the index of subview in tabhost
	public static int current_i = 0;
	
	public static String password = "";
	
	/**
	 * A boxed Boolean, so it can be set to null, and unboxing it in an if test would then throw
	 * NullPointerException.
	 */
	public static Boolean isneedPassword = true;
	
	public static double Scale_W;
	public static double Scale_H;
	
	public static double Scale_W_P;
	public static double Scale_H_P;
	
	public static boolean password_unmatch = false;
	
	public static boolean password_wrong = false;
	
	//some pages has a Password activity before them
	public static boolean hadpin = false;
	
	public static boolean isOnPause = false;
	
	public static double gpslat;
	public static double gpslon;
	public static Button categorybutton;
	
	//set once an SFTP upload in SftpHelper has finished
	public static boolean ftpsuccess = false;
	
	public static boolean isneedResize = true;
	 
	public static boolean isNeedAdjustZoomlevel = false;
	
	public static boolean fromPreview = false;
	
	public static boolean isfromcrimemap = false;
	
	public static boolean isfromvideo = false;
	
	public static boolean isfrompicture = false;
	
	public static boolean isfromemail = false;
	
	public static boolean isfromspecial = false;
	
	public static boolean isfromtip = false;
	
	public static boolean istospecial = false;
	
	/**
	 * Null until a list is assigned, unlike the list fields further down, which start as empty
	 * ArrayLists.
	 */
	public static List<PoliceWant> mPwList = null;
	
	//for ftp
	public static String picturename = "";
	
	public static String picturepath = "";
	
	public static String videoname = "";
	
	public static int totalLength = 0;
	
	/**
	 * SftpHelper sets this to the number of bytes sent so far each time the upload's percent step
	 * advances, just before posting its progress message.
	 */
	public static long updateLenght = 0;
	
	/**
	 * These collections are created once when the class loads and are shared by every user of
	 * Global.
	 */
	public static List<TipStatus> uploadmsgList = new ArrayList<TipStatus>();
	
	public static List<TipStatus> newuploadmsgList = new ArrayList<TipStatus>();
	
	public static AdvertisementResult AdvertisementList = new AdvertisementResult(); 
	
	public static List<Advertisement> OfferList = new ArrayList<Advertisement>();
	
	public static List<EventList> EventList = new ArrayList<EventList>();
	
	public static boolean isfromlibrary = false;
	
	public static boolean isfromspecials = false;
	public static boolean isfromwanted = false;
	public static boolean isfromweek = false;
	
	public static int position;

	public static int rNum;
	
	public static int totalnote, oldtotalnote;
	
	public static SoapObject notedetail;
	
	/**
	 * Tiphistory is the folder name followed by a history suffix with an .obj extension.
	 */
	public static String folder = "TulsaCrimeStopers";
	public static String Tiphistory = "TulsaCrimeStopers_history.obj";
	public static boolean newreward = false;

	public static String URL3 = "https://www.tipservice.example";
	public static String URL2 = "https://www.tipservice.example/";
	/**
	 * The three service addresses share one host: URL3 has no trailing slash, URL2 has one, and
	 * URL points at a WSDL description under it.
	 */
	public static String URL = "https://www.tipservice.example/csservice.asmx?WSDL";
	//the SFTP server that photo and video tips are sent to
	public static String FTPHOST = "ftp.tipline.example";
	/**
	 * Port 22 is the standard SSH port, which SFTP runs over.
	 */
	public static int FTPPORT = 22;

	public static String emegencyNO = "5550100000";
	public static String ShareUrl = "https://www.tipservice.example/share/Tulsa.html";
	public static String ccode = "Oklahoma";
	public static String cityinfo = "";
	/**
	 * Default map centre in decimal degrees; the negative longitude is west of Greenwich.
	 */
	public static double citylat = 36.1314;
	public static double citylon = -95.9372;
	public static String newsfeed = "";
	public static String fklink = "";
	public static String twlink = "";
	public static String linkedin = "";
	public static String website = "";
	
	public static boolean isfromOfferList = false;
	
	public static boolean specialdata = false;
	public static boolean infodata = false;
	public static boolean offerdata = false;
	public static boolean tip = false;
	
	public static boolean reload = false;
	
	public static boolean ismile = true;
	//Language
	public static String Language = "English";
	public static boolean LanguageChoosed = false;
	public static String type = "";
	public static String id="";
	/**
	 * Both typeface references stay null until assigned.
	 */
	public static Typeface bold;
	public static Typeface normal;
	
	//Category
	public static String categoryStr;

	//share messages
	public static final String share_content = "Hey guys, I just downloaded the Tulsa Crime Stoppers APP. It's really amazing! Please take a moment to download it.";
	/**
	 * Translated versions of share_content; the suffix picks the language (ch Chinese, sp Spanish,
	 * fr French).
	 */
	public static final String share_content_ch = "嗨大家好！我剛才下載了塔尔萨的 CrimeStoppers程式，這工具很有用快來試試吧!";
	public static final String share_content_sp = "Hola, acabo de bajar el app de Tulsa Crime Stoppers. Está incredible! Toménse un momento para bajarlo.";
	public static final String share_content_fr = "Hé ! les amis, j’ai téléchargé l’application de l’échec au crime de Tulsa. C’est vraiment étonnant ! Veuillez prendre le temps de la télécharger ici.";

	
}
