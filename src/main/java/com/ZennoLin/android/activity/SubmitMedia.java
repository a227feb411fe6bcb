/*
 * Lets a user write a tip (subject and comment) and send it either as text alone or with a picture
 * or video attached. onCreate reads the Global source flags to choose the tip type code ("0" for
 * text, "1" for picture, "2" for video), set the screen's labels and read a cached location.
 * onActivityResult can swap in a file picked from the library. submit opens one of two popups:
 * text tips go straight to uploadtips on a background thread, while media tips first upload the
 * file in SFTPthread and only then post the tip through sendTips. Worker threads report to the
 * static handler by message code, and the handler fills in the open popup, builds the saved
 * TipStatus and enables OK, which is why so much state here is static.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ZennoLin.android.CommonUtilities;
import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CheckEnterData;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;
import com.ZennoLin.android.util.SftpHelper;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import org.xmlpull.v1.XmlPullParserException;

/**
 * Activity that is also the click listener for the submit and attachment buttons; onClick
 * dispatches on the view id.
 */
public class SubmitMedia extends Activity implements View.OnClickListener {
	private static final String TAG = "------------------>>SubmitMedia";

	/**
	 * Per-tip id, made new in onCreate and after every library pick. It is sent to uploadtips,
	 * used as the remote file name in SFTPthread and stored in the saved TipStatus. It is static
	 * so the static handler, sendTips and saveTipStatus can read it.
	 */
	public static String tipUuid = null;
	/**
	 * Results that saveTipStatus copies into the record. m_uniqueID and m_passwd come from the
	 * server reply in the handler, and m_fileUrl and m_type come from SFTPthread or
	 * onActivityResult. All are reset to "" whenever a new tipUuid is made.
	 */
	public static String m_fileUrl, m_passwd, m_type, m_uniqueID;
	/**
	 * Tip type code passed to uploadtips: "0" for text, "1" for picture, "2" for video.
	 */
	public static String type = null;
	private static String name;
	public File m_selected_file = null;

	/**
	 * Static so that handler cases 3 and 5 can dismiss the dialog built in SFTPthread.
	 */
	private static CusumeDialog progressDialog;
	private String error;
	
	Thread ftpthread = null;
	SftpHelper ftpUploader;
	/**
	 * Last record built by saveTipStatus; handler cases 2 and 3 insert it at the front of
	 * Global.uploadmsgList right after building it.
	 */
	static TipStatus m_tipStatus;
	
	TextView checkmsg, passwd, uid;
	/**
	 * Reassigned by whichever popup opened last, so the handler writes progress, id and password
	 * into that popup.
	 */
	static TextView progressTextView, uniqueId, passwordTextView;
	
	static ProgressBar mProgressBar;
	static int uploadPercent;
	static EditText subject;
	public static EditText comment;
	
	View popupview_ftp, popupview_text;
	/**
	 * Both popups assign Upload_OK. The handler and the upload timeout enable it and show
	 * Upload_RETRY.
	 */
	public static Button Upload_OK, Upload_RETRY;
	PopupWindow mPopupWindow_ftp, mPopupWindow_text;
	
	static String upfilename = null;
	
	TextView submit_title, warn, video_picture, attached, subject_title, comment_title, comment_optional, subject_optional;
	ImageView attch_img;
	Bitmap bmp;
	Button attachment, submit, retake;
	String path, wantsid;
	public String videopath, picturepath;
	
	Location location;
	LocationManager locationManager;
	/**
	 * Both stay 0 when no provider is enabled or no provider has a last known fix.
	 */
	double latitude = 0;
	double longitude = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_media_submit);
		// Set before the location lookup below, which calls getSystemService through it. The
		// handler also reads it as the context for saveTipStatus.
		Global.current_activity = this;
		
		// for keyboard
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
		
		submit_title = (TextView)findViewById(R.id.title);
		subject_title = (TextView)findViewById(R.id.subject_title);
		subject_optional = (TextView)findViewById(R.id.subject_optional);
		comment_title = (TextView)findViewById(R.id.comment_title);
		comment_optional = (TextView)findViewById(R.id.comment_optional);
		warn = (TextView)findViewById(R.id.warn);
		video_picture = (TextView)findViewById(R.id.video_picture);
		attached = (TextView)findViewById(R.id.attached);
		attch_img = (ImageView)findViewById(R.id.attch_img);
        comment  = (EditText)findViewById(R.id.comment);
        subject  = (EditText)findViewById(R.id.subject);
        

        // Hidden until a media source is known; the video and picture branches below and
        // onActivityResult make them visible.
        video_picture.setVisibility(View.INVISIBLE);
        attached.setVisibility(View.INVISIBLE);
        attch_img.setVisibility(View.INVISIBLE);
        
		submit = (Button)findViewById(R.id.submit);
		attachment = (Button)findViewById(R.id.attachment);
		
		submit.setOnClickListener(this);
		attachment.setOnClickListener(this);
		
		// Each opening of the screen gets a fresh tip id, with the result fields cleared to match.
		tipUuid = UUID.randomUUID().toString();
		m_fileUrl = "";
		m_passwd = "";
		m_type = "";
		m_uniqueID = "";
		
		LinearLayout background = (LinearLayout)findViewById(R.id.background);
		// Scaling and font errors are only printed, so the screen still builds.
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e) {e.printStackTrace();}
		
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {e.printStackTrace();}
		
		locationManager = (LocationManager) Global.current_activity.getSystemService(Context.LOCATION_SERVICE);        
        // GPS's last known fix is preferred, then the network provider's; any missing step leaves
        // both coordinates at 0. Only cached fixes are read, and no location updates are
        // requested.
        if(!(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)))
        {
        	latitude = 0;
    		longitude = 0;
        } 
        else
        {
             location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
             if(location != null)
             {
            	 latitude = location.getLatitude();
            	 longitude = location.getLongitude();
             }
             else
             {
                    if(locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER))
                    {
                        location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
                        if(location != null)
                      	{
                            latitude = location.getLatitude();
                       		longitude = location.getLongitude();
                        }
                        else
                        {
                        	latitude = 0;
                       		longitude = 0;
                        }
                    }
                    else
                    {
                    	latitude = 0;
                    	longitude = 0;
                    }
             }
        }
		
		// After 500 ms, copies the captured coordinates to Global.gpslat and Global.gpslon for
		// picture and video tips, and zeroes them for every other tip. A text tip therefore sends
		// <la>0.0</la> from srcStr unless Global.isfromlibrary is set.
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	if(Global.isfrompicture || Global.isfromvideo)
            	{
            		Global.gpslat = latitude;
            		Global.gpslon = longitude;
            	}
            	else
            	{
            		Global.gpslat = 0;
            		Global.gpslon = 0;
            	}
            }
          }, 500);
		
		
		// The source flags are tested in this order and only the first one that is set applies; it
		// sets the type code. The first three branches also clear Global.type, so srcStr adds none
		// of the linkid, wantsid or crimeweekid elements. The wanted, week and special branch
		// leaves Global.type as the caller set it.
		if(Global.isfromvideo)
		{
			Global.type = "";
			type = "2";
			
			comment_optional.setVisibility(View.VISIBLE);
			video_picture.setVisibility(View.VISIBLE);
			attached.setVisibility(View.VISIBLE);
			attch_img.setVisibility(View.VISIBLE);
			if(!Global.isfromlibrary)
			{
				// Recorded video is expected under this fixed path. A library video comes from the
				// pick CameraRecord kept in VideoUri.
				videopath = "/sdcard/" + Global.folder + "/" + Global.videoname + ".3gp";
			}
			else
			{
				videopath = getRealPathFromURI(CameraRecord.VideoUri);
			}
			if(Global.Language.equalsIgnoreCase("English"))
			{
				submit_title.setText("SUBMIT VIDEO TIP");
				video_picture.setText("VIDEO");
				attached.setText("ATTACHED");
			}
			else if(Global.Language.equalsIgnoreCase("Spanish"))
			{
				submit_title.setText("ENVIAR DENUNCIA");
				video_picture.setText("VIDEO");
				attached.setText("ADJUNTO");
			}
			else if(Global.Language.equalsIgnoreCase("French"))
			{
				submit_title.setText("SIGNALEMENT \u00c0 L'AIDE D'UNE VID\u00c9O");
				video_picture.setText("VID\u00c9O");
				attached.setText("CI-JOINTE");
			}
			else if(Global.Language.equalsIgnoreCase("Chinese"))
			{
				submit_title.setText("\u63d0\u4ea4\u8209\u5831\u8996\u983b");
				video_picture.setText("\u8996\u983b");
				attached.setText("\u9644\u4ef6");
			}
			
		}
		else if(Global.isfrompicture)
		{
			Global.type = "";
			type = "1";
			
			comment_optional.setVisibility(View.VISIBLE);
			video_picture.setVisibility(View.VISIBLE);
			attached.setVisibility(View.VISIBLE);
			attch_img.setVisibility(View.VISIBLE);
			if(Global.Language.equalsIgnoreCase("English"))
			{
				submit_title.setText("SUBMIT PHOTO TIP");
				video_picture.setText("PIC");
				attached.setText("ATTACHED");
			}
			else if(Global.Language.equalsIgnoreCase("Spanish"))
			{
				submit_title.setText("ENVIAR DENUNCIA");
				video_picture.setText("IMAGEN");
				attached.setText("ADJUNTA");
			}
			else if(Global.Language.equalsIgnoreCase("French"))
			{
				submit_title.setText("SIGNALEMENT \u00c0 L'AIDE D'UNE PHOTO");
				video_picture.setText("PHOTO");
				attached.setText("CI-JOINTE");
			}
			else if(Global.Language.equalsIgnoreCase("Chinese"))
			{
				submit_title.setText("\u63d0\u4ea4\u8209\u5831\u76f8\u7247");
				video_picture.setText("\u76f8\u7247");
				attached.setText("\u9644\u4ef6");
			}
			
			// Library pictures turn the CameraTakePicture.imageUri content URI into a file path;
			// camera pictures use the path already stored in Global.picturepath.
			if(Global.isfromlibrary)
			{
			    picturepath = getRealPathFromURI(CameraTakePicture.imageUri);
			}
			else
			{
				picturepath = Global.picturepath;
			}
		}
		else if(Global.isfromemail)
		{
			Global.type = "";
			type = "0";
			
			// Only the email tip shows the attachment button, which opens the picture/video
			// chooser in onClick.
			attachment.setVisibility(View.VISIBLE);
			comment_optional.setVisibility(View.INVISIBLE);
			
			if(Global.Language.equalsIgnoreCase("English"))
			{
				submit_title.setText("SUBMIT EMAIL TIP");
			}
			else if(Global.Language.equalsIgnoreCase("Spanish"))
			{
				submit_title.setText("SOMETA EL TIP DEL EMAIL");
			}
			else if(Global.Language.equalsIgnoreCase("French"))
			{
				submit_title.setText("SIGNALEMENT \u00c0 L'AIDE D'UN COURRIEL");
			}
			else if(Global.Language.equalsIgnoreCase("Chinese"))
			{
				submit_title.setText("\u63d0\u4ea4\u8209\u5831\u96fb\u5b50\u90f5\u4ef6");
			}
		}
		else if(Global.isfromwanted || Global.isfromweek || Global.isfromspecial)
		{
			attachment.setVisibility(View.GONE);
			comment_optional.setVisibility(View.INVISIBLE);
			type = "0";
			
			if(Global.Language.equalsIgnoreCase("English"))
			{
				submit_title.setText("SUBMIT TIP");
			}
			else if(Global.Language.equalsIgnoreCase("Spanish"))
			{
				submit_title.setText("ENVIAR DENUNCIA");
			}
			else if(Global.Language.equalsIgnoreCase("French"))
			{
				submit_title.setText("SOUMETTRE UN SIGNALEMENT");
			}
			else if(Global.Language.equalsIgnoreCase("Chinese"))
			{
				submit_title.setText("\u63d0\u4ea4\u8209\u5831");
			}
		}
		
		// One library/submit drawable pair per language; all eight are loaded and the branch below
		// applies one pair.
		Drawable large_library_button = getResources().getDrawable(R.drawable.large_library_button);
		Drawable large_submit_button = getResources().getDrawable(R.drawable.large_submit_button);
		
		Drawable s_large_library_button = getResources().getDrawable(R.drawable.s_large_library_button);
		Drawable s_large_submit_button = getResources().getDrawable(R.drawable.s_large_submit_button);
		
		Drawable f_large_library_button = getResources().getDrawable(R.drawable.f_large_library_button);
		Drawable f_large_submit_button = getResources().getDrawable(R.drawable.f_large_submit_button);
		
		Drawable c_large_library_button = getResources().getDrawable(R.drawable.c_large_library_button);
		Drawable c_large_submit_button = getResources().getDrawable(R.drawable.c_large_submit_button);
		
		// Global.Language is matched case-insensitively against four names; any other value keeps
		// the layout's own texts and button backgrounds.
		if(Global.Language.equalsIgnoreCase("English"))
		{
			subject_title.setText("Subject");
			subject_optional.setText("(Optional)");
			comment_title.setText("Comments");
			comment_optional.setText("(Optional)");
			warn.setText("IF THIS IS AN URGENT MATTER, PLEASE ALSO CALL CRIMESTOPPERS OR DIAL 911 IF ITS AN EMERGENCY.");
			attachment.setBackgroundDrawable(large_library_button);
			submit.setBackgroundDrawable(large_submit_button);
		}
		else if(Global.Language.equalsIgnoreCase("Spanish"))
		{
			subject_title.setText("Asunto");
			subject_optional.setText("(Opcional)");
			comment_title.setText("Comentarios");
			comment_optional.setText("(Opcional)");
			warn.setText("SI LO QUE DENUNCIA ES URGENTE, FAVOR DE LLAMAR DIRECTAMENTA A CRIMESTOPPERS O AL 911 EN CASO DE QUE SEA UNA EMERGENCIA.");
			attachment.setBackgroundDrawable(s_large_library_button);
			submit.setBackgroundDrawable(s_large_submit_button);
		}
		else if(Global.Language.equalsIgnoreCase("French"))
		{
			subject_title.setText("Objet");
			subject_optional.setText("(Facultatif)");
			comment_title.setText("Commentaires");
			comment_optional.setText("(Facultatif)");
			warn.setText("S\u2019IL S\u2019AGIT D\u2019UNE AFFAIRE PRESSANTE, VEUILLEZ APPELER L\u2019\u00c9CHER AU CRIME OU SIGNALER 911 POUR UNE URGENCE\u3002");
			attachment.setBackgroundDrawable(f_large_library_button);
			submit.setBackgroundDrawable(f_large_submit_button);
		}
		else if(Global.Language.equalsIgnoreCase("Chinese"))
		{
			subject_title.setText("\u4e3b\u984c");
			subject_optional.setText("(\u53ef\u9078\u7684)");
			comment_title.setText("\u8a3b\u91cb");
			comment_optional.setText("(\u53ef\u9078\u7684)");
			warn.setText("\u5982\u6709\u7dca\u6025\u4e8b\u4ef6\u8acb\u64a5\u6253 911 \u6216 Crime Stoppers\u96fb\u8a71\u3002");
			attachment.setBackgroundDrawable(c_large_library_button);
			submit.setBackgroundDrawable(c_large_submit_button);
		}
	}
	
	/**
	 * Attachment shows a two-item chooser whose index (0 Picture, 1 Video) goes to
	 * getmediafromlibrary; submit runs the delayed send in submit().
	 */
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
			case R.id.attachment: 
			{
				final CharSequence[] items = {"Picture", "Video"}; 
				AlertDialog.Builder builder = new AlertDialog.Builder(this); 
				
				builder.setItems(items, new DialogInterface.OnClickListener() { 
					public void onClick(DialogInterface dialog, int item) 
					{
						getmediafromlibrary(item);
					} 
				}).show(); 
				break;			
			}
			case R.id.submit:
			{
			   submit();
				break;
			}
		}
	}
	
	/**
	 * After a 500 ms delay, checks the network and then picks the send path from the source flags.
	 * Email and wanted tips need a comment that CheckEnterData.checkFields accepts. Special and
	 * week tips are sent without that check. Every other tip (picture or video) opens the upload
	 * popup. A popup that is still showing blocks another send, and the outer Global.isfromlibrary
	 * test splits into two branches of the same shape.
	 */
	private void submit()
	{
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	if(!Helper.isNetworkAvailable(SubmitMedia.this))
			    {
			    	Popup.popup_alert_network(SubmitMedia.this);
			    }
            	else
			    {
			     	if(!Global.isfromlibrary)
     				{
     	     			if(Global.isfromemail || Global.isfromwanted)
     	     			{
     	     				if(!CheckEnterData.checkFields(comment.getText().toString()))
     	     				{
     	     					Popup.popup_alert_small(SubmitMedia.this);
     	     				}
     	     				else
     	     				{
     	    	     				if(mPopupWindow_text != null)
     	    	     				{
     	    	     					if(!(mPopupWindow_text.isShowing()))
     	    	     					{
     	    	     						// sendTextTip starts the request first. Its code 2 reply
     	    	     						// writes into the static views that popup_send_text
     	    	     						// assigns.
     	    	     						m_type = "Text";
     	    		     				type = "0";
     	    		     				sendTextTip();
     	    		     					
     	    		     					popup_send_text(SubmitMedia.this);
     	    	     					}
     	    	     				}
     	    	     				else
     	    	     				{
     	    	     					m_type = "Text";
     		     					type = "0";
     		     					sendTextTip();
     		     					
     		     					popup_send_text(SubmitMedia.this);
     	    	     				}
     	     				}
     	     			}
     	     			else if(Global.isfromspecial || Global.isfromweek)
     	     			{
     	     				if(mPopupWindow_text != null)
 	     					{
 	     						if(!(mPopupWindow_text.isShowing()))
 	     						{
 	     							m_type = "Text";
     		     					type = "0";
     		     					sendTextTip();
     		     					
     		     					popup_send_text(SubmitMedia.this);
 	     						}
 	     					}
 	     					else
 	     					{
 	     						m_type = "Text";
     		     				type = "0";
     		     				sendTextTip();
     		     				
     		     				popup_send_text(SubmitMedia.this);
 	     					}
     	     			}
     	     			else
     	     			{
     	     				// For media tips, popup_ftp both shows the progress popup and starts
     	     				// the upload.
     	     				if(mPopupWindow_ftp != null)
 	     					{
 	     						if(!(mPopupWindow_ftp.isShowing()))
 	     						{
 	     							popup_ftp(SubmitMedia.this);
 	     						}
 	     					}
 	     					else
 	     					{
 	     						popup_ftp(SubmitMedia.this);
 	     					}
     	     			}
    				}
     				else
     				{
     					if(Global.isfromemail || Global.isfromwanted)
     					{
     						if(!CheckEnterData.checkFields(comment.getText().toString()))
     	     				{
     	     					Popup.popup_alert_small(SubmitMedia.this);
     	     				}
     	     				else
     	     				{
     	     					if(mPopupWindow_text != null)
     	    	     				{
     	    	     					if(!(mPopupWindow_text.isShowing()))
     	    	     					{
     	    	     						m_type = "Text";
     	    		     				type = "0";
     	    		     				sendTextTip();
     	    		     					
     	    		     					popup_send_text(SubmitMedia.this);
     	    	     					}
     	    	     					
     	    		     				popup_send_text(SubmitMedia.this);
     	    	     				}
     	    	     				else
     	    	     				{
     	    	     					m_type = "Text";
     		     					type = "0";
     		     					sendTextTip();
     		     					
     		     					popup_send_text(SubmitMedia.this);
     	    	     				}
     	     				}
     					}
     	     			else if(Global.isfromspecial || Global.isfromweek)
     	     			{
     	     				if(mPopupWindow_text != null)
 	     					{
 	     						if(!(mPopupWindow_text.isShowing()))
 	     						{
 	     							m_type = "Text";
     		     					type = "0";
     		     					sendTextTip();
     		     					
     		     					popup_send_text(SubmitMedia.this);
 	     						}
 	     					}
 	     					else
 	     					{
 	     						m_type = "Text";
     		     				type = "0";
     		     				sendTextTip();
     		     				
     		     				popup_send_text(SubmitMedia.this);
 	     					}
     	     			}
     	     			else
     	     			{
     	     				if(mPopupWindow_ftp != null)
 	     					{
 	     						if(!(mPopupWindow_ftp.isShowing()))
 	     						{
 	     							popup_ftp(SubmitMedia.this);
 	     						}
 	     					}
 	     					else
 	     					{
 	     						popup_ftp(SubmitMedia.this);
 	     					}
     	     			}
     				}
			    }
          }
        }, 500);
	}
	
	/**
	 * Queries the MediaStore DATA column for the content URI and returns the file path from the
	 * first row; onCreate uses it for library picks.
	 */
	public String getRealPathFromURI(Uri contentUri) 
	{
	    String[] proj = { MediaStore.Images.Media.DATA };
	    Cursor cursor = managedQuery(contentUri, proj, null, null, null);
	    int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
	    cursor.moveToFirst();
	    return cursor.getString(column_index);
	}

	/**
	 * Maps null and "" to "", so request fields and XML never receive null.
	 */
	private static String nullToEmpty(String str) 
	{
		return TextUtils.isEmpty(str) ? "" : str;
	}

	/**
	 * Builds the source XML sent with every tip. For example, a non-library tip with no fix, a
	 * null name and a Global.type that names no id gives
	 * <src><la>0.0</la><lo>0.0</lo><phonetype>android</phonetype><uuid>…</uuid></src>. The
	 * coordinates come from Global, filled by the delayed step in onCreate, and are left out for
	 * library picks.
	 */
	private static String srcStr() 
	{
		StringBuffer sb = new StringBuffer();

		sb.append("<src>");
		
		if(!Global.isfromlibrary)
		{
			sb.append("<la>" + Global.gpslat + "</la>");
			sb.append("<lo>" + Global.gpslon + "</lo>");
		}
		
		if (name != null) 
		{
			sb.append("<name>").append(nullToEmpty(name)).append("</name>");
		}
		sb.append("<phonetype>").append("android").append("</phonetype>");
		sb.append("<uuid>").append(CommonUtilities.deviceid).append("</uuid>");
		// A single Global.type value can match only one of these three names, so at most one id
		// element, carrying Global.id, is added.
		if(Global.type.equalsIgnoreCase("linkid"))
		{
			sb.append("<linkid>").append(nullToEmpty(Global.id)).append("</linkid>");
		}
		if(Global.type.equalsIgnoreCase("wantsid"))
		{
			sb.append("<wantsid>").append(nullToEmpty(Global.id)).append("</wantsid>");
		}
		if(Global.type.equalsIgnoreCase("crimeweekid"))
		{
			sb.append("<crimeweekid>").append(nullToEmpty(Global.id)).append("</crimeweekid>");
		}
		sb.append("</src>");

		return sb.toString();
	}
	
	/**
	 * Index 0 asks for images and 1 for videos. The request code is the index plus 1, so
	 * onActivityResult reads it back as the type code; for example, choosing Video gives request
	 * code 2 and type "2".
	 */
	private void getmediafromlibrary(int mediaIndex) 
	{
		String[] filter={"image/*", "video/*"};
		
        Intent intent=new Intent();
        intent.setType(filter[mediaIndex]);
        intent.setAction(Intent.ACTION_GET_CONTENT); 
        startActivityForResult(Intent.createChooser(intent, ""), mediaIndex+1);
	}
	
	/**
	 * On a successful pick, turns the returned URI into a file path, starts a new tip id with
	 * cleared results and switches the source flags to picture or video, so submit and SFTPthread
	 * treat the screen as a media tip. A cancelled pick changes nothing.
	 */
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{
        if (resultCode == RESULT_OK)
        {
            Uri uri=data.getData();

            String[] proj = {MediaStore.Images.Media.DATA};  
            Cursor actualimagecursor = managedQuery(uri,proj,null,null,null);  
            int actual_image_column_index = actualimagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);  
            actualimagecursor.moveToFirst();  
            path = null;
            path = actualimagecursor.getString(actual_image_column_index);  

            // Turns request code 1 or 2 into the matching type code string.
            type = requestCode + "";
            tipUuid = UUID.randomUUID().toString();
			m_fileUrl = "";
			m_passwd = "";
			m_uniqueID = "";
            m_selected_file = new File(path);
            
            if (SubmitMedia.type.equals("1")) 
			{
				// The upload thread later overwrites this with "Picture" or "Video".
				m_type = "picture";
				
				picturepath = path;
				
				if(Global.Language.equalsIgnoreCase("English"))
				{
					video_picture.setText("PIC");
					attached.setText("ATTACHED");
				}
				else if(Global.Language.equalsIgnoreCase("Spanish"))
				{
					video_picture.setText("IMAGEN");
					attached.setText("ADJUNTA");
				}
				else if(Global.Language.equalsIgnoreCase("French"))
				{
					video_picture.setText("PHOTO");
					attached.setText("CI-JOINTE");
				}
				else if(Global.Language.equalsIgnoreCase("Chinese"))
				{
					video_picture.setText("\u76f8\u7247");
					attached.setText("\u9644\u4ef6");
				}
				
				// Clearing the other source flags sends submit to its last branch, the upload
				// popup, and makes SFTPthread read picturepath.
				Global.isfromweek = false;
				Global.isfromwanted = false;
				Global.isfromemail = false;
				Global.isfromspecial = false;
				Global.isfrompicture = true;
				Global.isfromvideo = false;
			} 
			else if (SubmitMedia.type.equals("2")) 
			{
				m_type = "video";
				
				videopath = path;
				
				if(Global.Language.equalsIgnoreCase("English"))
				{
					video_picture.setText("VIDEO");
					attached.setText("ATTACHED");
				}
				else if(Global.Language.equalsIgnoreCase("Spanish"))
				{
					video_picture.setText("VIDEO");
					attached.setText("ADJUNTO");
				}
				else if(Global.Language.equalsIgnoreCase("French"))
				{
					video_picture.setText("VID\u00c9O");
					attached.setText("CI-JOINTE");
				}
				else if(Global.Language.equalsIgnoreCase("Chinese"))
				{
					video_picture.setText("\u8996\u983b");
					attached.setText("\u9644\u4ef6");
				}
				
				Global.isfromweek = false;
				Global.isfromwanted = false;
				Global.isfromspecial = false;
				Global.isfromemail = false;
				Global.isfrompicture = false;
				Global.isfromvideo = true;
			}
            video_picture.setVisibility(View.VISIBLE);
            comment_optional.setVisibility(View.VISIBLE);
            attached.setVisibility(View.VISIBLE);
            attch_img.setVisibility(View.VISIBLE);
        }
        super.onActivityResult(requestCode, resultCode, data);
 }
  
	/**
	 * Opens the upload popup, points the static progress, id and password views at it, resets
	 * Global.ftpsuccess and starts SFTPthread. OK stays disabled until the handler or the timeout
	 * enables it, and Retry appears only after a failure or timeout.
	 */
	public void popup_ftp(final Context ctx)
	{
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_ftp, null);
		// The popup size is the Global screen size times the scale factors.
		mPopupWindow_ftp = new PopupWindow(popupview, (int)(Global.WIDTH*Global.Scale_W_P), (int)(Global.HEIGHT*Global.Scale_H_P));
		mPopupWindow_ftp.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		
		mPopupWindow_ftp.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow_ftp.setFocusable(true);
		mPopupWindow_ftp.setOutsideTouchable(true);
		mPopupWindow_ftp.update();
		
		final LinearLayout pop_bg = (LinearLayout)popupview.findViewById(R.id.background);
		
		// When resizing is needed, the popup stays hidden for 100 ms while ResizeLinearLayout
		// scales it, then it is shown.
		if(Global.isneedResize)
		{
			popupview.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	Helper.ResizeLinearLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
	            	popupview.setVisibility(View.VISIBLE);
	            }
	          }, 100);
		}
		
		mProgressBar = (ProgressBar)popupview.findViewById(R.id.progressbar);
		progressTextView = (TextView)popupview.findViewById(R.id.progrestext);
		uniqueId = (TextView)popupview.findViewById(R.id.uniqueid);
		passwordTextView = (TextView)popupview.findViewById(R.id.password);
		
		TextView sendprogress = (TextView)popupview.findViewById(R.id.sendprogress);
		TextView checkmsg = (TextView)popupview.findViewById(R.id.checkmsg);
		final TextView passwd = (TextView)popupview.findViewById(R.id.passwd);
		final TextView uid = (TextView)popupview.findViewById(R.id.uid);
		TextView alert_text1 = (TextView)popupview.findViewById(R.id.alert_text1);
		
		if(Global.Language.equalsIgnoreCase("English"))
		{
			sendprogress.setText("Sending Progress");
			alert_text1.setText("DO NOT CLOSE THIS SCREEN UNTIL YOUR TIP HAS BEEN SENT.");
			checkmsg.setText("Please check the tip status area of the app regularly to see the status of this tip. It may take 6 - 8 weeks to get back to you regarding this tip.");
			passwd.setText("Password For This Tip");
			uid.setText("Unique ID For This Tip");
		}
		else if(Global.Language.equalsIgnoreCase("Spanish"))
		{
			sendprogress.setText("Progreso de env\u00edo");
			alert_text1.setText("No cerrar esta ventana hasta que la denuncia haya sido enviada.");
			checkmsg.setText("Favor de revisar el area de su denuncia regularmente par aver el estatus de esta denuncia. Puede tomar de 6 a 8 semanas tener respuesta acerca de su denuncia.");
			passwd.setText("Contrase\u00f1a para esta denuncia");
			uid.setText("ID \u00fanico para esta denuncia");
		}
		else if(Global.Language.equalsIgnoreCase("French"))
		{
			sendprogress.setText("Envoi des progr\u00e8s");
			alert_text1.setText("N\u2019\u00e9teignez pas votre \u00e9cran avant que votre signalement soit envoy\u00e9\u3002");
			checkmsg.setText("Veuillez v\u00e9rifier r\u00e9guli\u00e8rement la nature du signalement de la zone de l\u2019application pour voir la nature de ce signalement.");
			passwd.setText("Mot de passe pour ce signalement");
			uid.setText("Identification unique pour ce signalement");
		}
		else if(Global.Language.equalsIgnoreCase("Chinese"))
		{
			sendprogress.setText("\u767c\u9001\u9032\u7a0b");
			alert_text1.setText("\u8acb\u4e0d\u8981\u5728\u767c\u9001\u5b8c\u6210\u524d\u95dc\u9589\u6216\u96e2\u958b\u7576\u524d\u7a97\u53e3");
			checkmsg.setText("\u8acb\u5728\u8209\u5831\u72c0\u614b\u9801\u91cc\u67e5\u770b\u9019\u500b\u8209\u5831\u7684\u7576\u524d\u9032\u5ea6.");
			passwd.setText("\u7576\u524d\u8209\u5831\u7684\u5bc6\u78bc");
			uid.setText("\u7576\u524d\u8209\u5831\u7684\u7de8\u865f");
		}
		
		// Handler case 5 sends the tip only if this flag is true when the upload thread ends, so
		// each popup starts it at false.
		Global.ftpsuccess = false;
	    	
	    SFTPthread(SubmitMedia.this);
			
		Upload_OK = (Button)popupview.findViewById(R.id.ok);
		Upload_OK.setEnabled(false);
			
		Upload_RETRY = (Button)popupview.findViewById(R.id.retry);
		Upload_RETRY.setVisibility(View.GONE);
		
		// OK clears the source flags so a later visit starts fresh, then closes the popup, saves
		// the tips and finishes the activity.
		Upload_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Global.isfrompicture = false;
				Global.isfromemail = false;
				Global.isfromvideo = false;
				Global.isfromwanted = false;
				Global.isfromspecial = false;
				mPopupWindow_ftp.dismiss();
			
				Helper.savetip(ctx);
				
				finish();
			}
			
		});
		
		 // When the network is up, Retry disables OK, hides itself and zeroes the uploaded byte
		 // count so the percentage restarts. It then reruns SFTPthread, which first stops any
		 // upload still running.
		 Upload_RETRY.setOnClickListener(new View.OnClickListener() 
		 {
			 @Override
			 public void onClick(View v) 
			 {
				 if(!Helper.isNetworkAvailable(SubmitMedia.this))
				 {
					 Popup.popup_alert_network(SubmitMedia.this);
				 }
				 else
				 {
					 Upload_OK.setEnabled(false);
					 Upload_RETRY.setVisibility(View.GONE);
					 Global.updateLenght = 0;
					 SFTPthread(SubmitMedia.this);
				 }
			 }
		});
	}
	
	
	/**
	 * Opens the text-tip popup. Unlike popup_ftp it does not start the request itself, and its OK
	 * button is enabled after a fixed 3000 ms whether or not the reply has arrived.
	 */
	private void popup_send_text(final Context ctx)
	{
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		popupview_text = inflater.inflate(R.layout.popup_send_text, null);
		
		mPopupWindow_text = new PopupWindow(popupview_text, (int)(Global.WIDTH*Global.Scale_W_P), (int)(Global.HEIGHT*Global.Scale_H_P));
		mPopupWindow_text.showAtLocation(popupview_text, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow_text.setFocusable(true);
		mPopupWindow_text.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow_text.setOutsideTouchable(true);
		mPopupWindow_text.update();
		
		// These views are shared with the handler, which writes the reply's id and password into
		// them on message 2.
		mProgressBar = (ProgressBar)popupview_text.findViewById(R.id.progressbar);
		progressTextView = (TextView)popupview_text.findViewById(R.id.progrestext);
		uniqueId = (TextView)popupview_text.findViewById(R.id.uniqueid);
		passwordTextView = (TextView)popupview_text.findViewById(R.id.password);
		checkmsg = (TextView)popupview_text.findViewById(R.id.checkmsg);
		passwd = (TextView)popupview_text.findViewById(R.id.passwd);
		uid = (TextView)popupview_text.findViewById(R.id.uid);
		TextView alert_text1 = (TextView)popupview_text.findViewById(R.id.alert_text1);
		
		if(Global.Language.equalsIgnoreCase("English"))
		{
			alert_text1.setText("DO NOT CLOSE THIS SCREEN UNTIL YOUR TIP HAS BEEN SENT.");
			checkmsg.setText("Please check the tip status area of the app regularly to see the status of this tip. It may take 6 - 8 weeks to get back to you regarding this tip.");
			passwd.setText("Password For This Tip");
			uid.setText("Unique ID For This Tip");
		}
		else if(Global.Language.equalsIgnoreCase("Spanish"))
		{
			alert_text1.setText("No cerrar esta ventana hasta que la denuncia haya sido enviada.");
			checkmsg.setText("Favor de revisar el area de su denuncia regularmente par aver el estatus de esta denuncia. Puede tomar de 6 a 8 semanas tener respuesta acerca de su denuncia.");
			passwd.setText("Contrase\u00f1a para esta denuncia");
			uid.setText("ID \u00fanico para esta denuncia");
		}
		else if(Global.Language.equalsIgnoreCase("French"))
		{
			alert_text1.setText("N\u2019\u00e9teignez pas votre \u00e9cran avant que votre signalement soit envoy\u00e9\u3002");
			checkmsg.setText("Veuillez v\u00e9rifier r\u00e9guli\u00e8rement la nature du signalement de la zone de l\u2019application pour voir la nature de ce signalement.");
			passwd.setText("Mot de passe pour ce signalement");
			uid.setText("Identification unique pour ce signalement");
		}
		else if(Global.Language.equalsIgnoreCase("Chinese"))
		{
			alert_text1.setText("\u8acb\u4e0d\u8981\u5728\u767c\u9001\u5b8c\u6210\u524d\u95dc\u9589\u6216\u96e2\u958b\u7576\u524d\u7a97\u53e3");
			checkmsg.setText("\u8acb\u5728\u8209\u5831\u72c0\u614b\u9801\u91cc\u67e5\u770b\u9019\u500b\u8209\u5831\u7684\u7576\u524d\u9032\u5ea6.");
			passwd.setText("\u7576\u524d\u8209\u5831\u7684\u5bc6\u78bc");
			uid.setText("\u7576\u524d\u8209\u5831\u7684\u7de8\u865f");
		}
		
		final LinearLayout pop_bg = (LinearLayout)popupview_text.findViewById(R.id.background);
		
		if(Global.isneedResize)
		{
			popupview_text.setVisibility(View.GONE);
			new Handler().postDelayed(new Runnable() {
	            public void run() {
	            	Helper.ResizeLinearLayout(pop_bg, Global.Scale_W_P, Global.Scale_H_P);
	            	popupview_text.setVisibility(View.VISIBLE);
	            }
	          }, 100);
		}
		
		Upload_OK = (Button)popupview_text.findViewById(R.id.ok);
		
		new Handler().postDelayed(new Runnable() {
            public void run() {
            	Upload_OK.setEnabled(true);
            }
          }, 3000);
		
		Upload_OK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow_text.dismiss();
			
				Helper.savetip(ctx);
				
				finish();
			}
			
		});
	}
	
	/**
	 * Posts the tip on its own thread and reports the reply as message 3; the handler calls it
	 * after a successful file upload. IO and XML parse errors are only logged, so no message
	 * follows them.
	 */
	public static void sendTips() {
		Thread thread = new Thread() {
			String uploadResult;

			@Override
			public void run() {
				try {
					uploadResult = CellflareWebservice.uploadtips(tipUuid,
							nullToEmpty(subject.getText().toString()),
							nullToEmpty(comment.getText().toString()),
							"crimstoppers", SubmitMedia.type, srcStr());

					Message msg = new Message();
					msg.what = 3;
					Bundle data = new Bundle();
					data.putString("uploadmsg", uploadResult);
					msg.setData(data);

					handler.sendMessage(msg);
				} catch (IOException e) {
					Log.i(TAG, e.getMessage() + "--------------------");
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					Log.i(TAG, "-----------------" + e.getMessage());
					e.printStackTrace();
				}

			}
		};
		thread.start();
	}
	/**
	 * Sends the same request as sendTips but reports as message 2, so the handler fills the text
	 * popup without touching the progress dialog.
	 */
	private void sendTextTip() 
	{
		Thread thread = new Thread() {
			String uploadResult;

			@Override
			public void run() {
				try {
					uploadResult = CellflareWebservice.uploadtips(tipUuid,
							nullToEmpty(subject.getText().toString()),
							nullToEmpty(comment.getText().toString()),
							"crimstoppers", SubmitMedia.type, srcStr());

					Message msg = new Message();
					msg.what = 2;
					Bundle data = new Bundle();
					data.putString("uploadmsg", uploadResult);
					msg.setData(data);

					handler.sendMessage(msg);
				} catch (IOException e) {
					Log.i(TAG, e.getMessage() + "--------------------");
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					Log.i(TAG, "-----------------" + e.getMessage());
					e.printStackTrace();
				}

			}
		};
		thread.start();
	}
	  
	/**
	 * Builds m_tipStatus from the static results and the form fields, with reward 0, no old notes
	 * and the reward marked unread. The create date is the English month abbreviation, the
	 * two-digit day and the four-digit year joined by hyphens. Status "Processing" and the
	 * Helper.savetip call happen only when m_passwd is non-null and not empty.
	 */
	public static void saveTipStatus(Context ctx) throws IOException {
		m_tipStatus = new TipStatus();
		Log.e("filename", tipUuid);
		m_tipStatus.setComment(nullToEmpty(comment.getText().toString()));
		Date date = new Date();
		m_tipStatus.setCreateDate(String.format(new Locale("en", "US"), "%tb", date)
				+ "-" + 
				String.format("%td", date) 
				+ "-" + 
				String.format("%tY", date));
		m_tipStatus.setuuid(tipUuid);
		m_tipStatus.setFileUrl(m_fileUrl);
		m_tipStatus.setPassword(m_passwd);
		m_tipStatus.setSubject(subject.getText().toString());
		m_tipStatus.setType(m_type);
		m_tipStatus.setUniqueID(m_uniqueID);
		m_tipStatus.setreward(0);
		m_tipStatus.setoldnotesnumber(0);
		m_tipStatus.setrewardunread(true);

		if(m_passwd != null)
		{
			if(!m_passwd.equals(""))
			{
				m_tipStatus.setStatus("Processing");
				
				Helper.savetip(ctx);
			}
		}
	}
	
	/**
	 * Runs the SFTP upload of the attached picture or video on a background thread and reports
	 * through the handler. The remote name is tipUuid, the per-tip UUID.
	 */
	public void SFTPthread (final Context ctx)
	{
		// Stops a running upload from an earlier attempt, calling Helper.shutdownNetwork first,
		// before starting a new one.
		if (ftpthread != null && ftpthread.isAlive()) 
		{
			Helper.shutdownNetwork();
			ftpthread.interrupt();
		}
		
		if (ftpUploader != null && ftpUploader.isAlive()) 
		{
			Helper.shutdownNetwork();
			ftpUploader.interrupt();
		}
		
		// Timeout of 10*1000 = 10000 ms. When it fires, OK is enabled, Retry is shown and the
		// progress text is set to the failure word for the current language.
		progressDialog = CusumeDialog.createProgressDialog(ctx, 10*1000, new CusumeDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CusumeDialog dialog) {
				Upload_OK.setEnabled(true);
				Upload_RETRY.setVisibility(View.VISIBLE);
				
				if(Global.Language.equalsIgnoreCase("English"))
				{
					progressTextView.setText("Failed");
				}
				else if(Global.Language.equalsIgnoreCase("Spanish"))
				{
					progressTextView.setText("Fallido");
				}
				else if(Global.Language.equalsIgnoreCase("French"))
				{
					progressTextView.setText("\u00c9chec");
				}
				else if(Global.Language.equalsIgnoreCase("Chinese"))
				{
					progressTextView.setText("\u5931\u6557");
				}
			}
		});
		
	    progressDialog.setCancelable(false);
	    
	    ftpthread = new Thread()
	    {
	    	@Override
			public void run() 
		    {
		    	File file = null;
		    	
		    	// Picks the file by source flag and records its size in Global.totalLength (cast
		    	// to int) for the progress cases, and its local path as m_fileUrl. With neither
		    	// flag set, file stays null and the getAbsolutePath call below throws inside the
		    	// try, where it is handled like any upload error.
		    	if (Global.isfromvideo) 
		    	{
		    		file = new File(videopath);
		    		type = "2";
					m_type = "Video";
					Global.totalLength = (int) file.length();
		    		m_fileUrl = file.getAbsolutePath();
		    	}
		    	else if(Global.isfrompicture)
		    	{
		    		file = new File(picturepath);
		    		type = "1";
					m_type = "Picture";
					Global.totalLength = (int) file.length();
		    		m_fileUrl = file.getAbsolutePath();
		    	}
    			
    			try 
    			{
    				ftpUploader = new SftpHelper(Global.FTPHOST, "fileaccess", "SFTP_PASSWORD_PLACEHOLDER", Global.FTPPORT, file.getAbsolutePath(), tipUuid, SubmitMedia.this);
    				// run() is called directly, so the upload runs on ftpthread and the messages
    				// below are sent only after it returns.
    				ftpUploader.run();
    			} 
    			catch (Exception e) 
    			{
    				// The failure text is kept in error and reported as message 4, for which the
    				// handler has no case. Message 5 is sent after every attempt and decides the
    				// outcome from Global.ftpsuccess.
    				error = e.getMessage();

    				Message errorMessage = new Message();
    				errorMessage.what = 4;
    				
    				handler.sendMessage(errorMessage);
    				
    				e.printStackTrace();
    			}
    			
    			Message finishedMessage = new Message();
    			finishedMessage.what = 5;
    			
    			handler.sendMessage(finishedMessage);
			}
		};
		ftpthread.start();
	}
	
	
	/**
	 * Static handler through which every worker thread here reports; each case writes to the
	 * static views of the popup opened last. Codes: 0 and 1 for progress, 2 for a text-tip reply,
	 * 3 for a media-tip reply, 5 for a finished upload.
	 */
	public static Handler handler = new Handler() 
	{
		public void handleMessage(Message msg) 
		{
			switch (msg.what) 
			{
				case 0:
				{
					mProgressBar.setMax(Global.totalLength);
					break;
				}
				case 1:
				{
					mProgressBar.setProgress((int) Global.updateLenght);
					// Integer percentage; for example, 250000 of 1000000 bytes gives 25000000 /
					// 1000000 = 25%.
					uploadPercent = ((int) Global.updateLenght * 100) / Global.totalLength;
					progressTextView.setText(uploadPercent + "%");
					break;
				}
				case 2:
				{
					// first 6 characters are the tip id, the next 4 its password
					String uploadMsg = msg.getData().getString("uploadmsg");
					uniqueId.setText(uploadMsg.substring(0, 6));
					passwordTextView.setText(uploadMsg.subSequence(6, 10));
					// The same two slices are kept for saveTipStatus; for example, a reply
					// beginning "4821739054" gives id "482173" and password "9054". A reply
					// shorter than 10 characters throws StringIndexOutOfBoundsException at these
					// substring calls.
					m_uniqueID = uploadMsg.substring(0, 6);
					m_passwd = uploadMsg.substring(6, 10);
					try 
					{
						saveTipStatus(Global.current_activity);
					} 
					catch (IOException e) {e.printStackTrace();
					}
					
					// The newest tip goes first in Global.uploadmsgList.
					Global.uploadmsgList.add(0, m_tipStatus);
					break;
				}
				// Parses the reply the same way as case 2 for media tips, and also dismisses the
				// upload progress dialog and enables OK.
				case 3:
				{
					String uploadMsg = msg.getData().getString("uploadmsg");
					uniqueId.setText(uploadMsg.substring(0, 6));
					passwordTextView.setText(uploadMsg.subSequence(6, 10));
					m_uniqueID = uploadMsg.substring(0, 6);
					
					m_passwd = uploadMsg.substring(6, 10);
					
					try 
					{
						saveTipStatus(Global.current_activity);
					} 
					catch (IOException e) 
					{e.printStackTrace();
					}
					Global.uploadmsgList.add(0, m_tipStatus);
					
					progressDialog.dismiss();

					Upload_OK.setEnabled(true);
					break;
				}
				// A finished upload with Global.ftpsuccess set triggers sendTips, whose reply
				// arrives as case 3. Otherwise the dialog closes and Retry and the failure text
				// are shown.
				case 5:
				{
					if (Global.ftpsuccess) 
					{
						sendTips();
						break;
					}
					else
					{
						progressDialog.dismiss();
						
						Upload_RETRY.setVisibility(View.VISIBLE);
						Upload_OK.setEnabled(true);
						
						if(Global.Language.equalsIgnoreCase("English"))
						{
							progressTextView.setText("Failed");
						}
						else if(Global.Language.equalsIgnoreCase("Spanish"))
						{
							progressTextView.setText("Fallido");
						}
						else if(Global.Language.equalsIgnoreCase("French"))
						{
							progressTextView.setText("\u00c9chec");
						}
						else if(Global.Language.equalsIgnoreCase("Chinese"))
						{
							progressTextView.setText("\u5931\u6557");
						}
					}
					// Only the failure path reaches this line, because the success branch breaks
					// early.
					Upload_OK.setEnabled(true);
					
					break;
				}
				default:
				{
					break;
				}
			}
		}
	};
	
	/**
	 * Points Global.current_activity back at this screen when it returns to the front, since the
	 * handler uses it as the context for saveTipStatus.
	 */
	@Override
	protected void onResume() {
		Global.current_activity = this;
		super.onResume();
	}
}
