/*
 * Shows one submitted tip, taken from Global.uploadmsgList at Global.position, with its localized
 * fields, media preview, thread of notes and, when a reward is set, a reward notice. onCreate
 * scales the layout to the screen, builds the reward text, calls loadtip to fill the notes and
 * fields, then wires the send button. Sending runs Addnote, whose background thread calls
 * CellflareWebservice and posts a code to messageListener. On the UI thread, messageListener
 * dismisses the progress dialog and then appends the new note row, shows a timeout alert, or shows
 * the closed-conversation popup. The shared state is tipStatus, strnote, newnote and
 * progressDialog.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Html;
import android.text.format.DateFormat;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.util.Calendar;
import java.util.Date;

public class TipStatusDetail extends Activity {
	/**
	 * Used only as the log tag in getVideoThumbnail.
	 */
	private static final String TAG = "------------------------->>TipStatusDetilActivity";
	
	private TextView subject;
	private TextView comment;
	private TextView typeTV;
	private TextView uniqueID;
	private TextView password;

	private TextView createDate;
	private TextView status;
	private Button deleteBt;
	private Button sentBt;
	/**
	 * Holds the decoded picture or video thumbnail shown in pic, so onDestroy can recycle it.
	 */
	Bitmap bitmap = null;
	/**
	 * Read by onCreate, loadtip, the send thread and messageListener; the same object is changed
	 * and then saved through Helper.savetip.
	 */
	TipStatus tipStatus;
	private ImageView pic;
	private ImageView line;
	private LinearLayout layoutnotes;
	
	/**
	 * Holds the thread that sends a note; each send replaces the reference with a new thread.
	 */
	private Thread loadTipThread = null;
	/**
	 * Created anew on each send in Addnote and dismissed by messageListener for both message
	 * codes, so it must exist before any message arrives.
	 */
	CusumeDialog progressDialog;
	private TextView reward_title;
	RelativeLayout money_bar;
	TextView reward_detail;
	EditText send_text;
	/**
	 * These three fragments are joined with the reward amount and reward code in onCreate to form
	 * the reward notice.
	 */
	String rewardIntroText;
	String rewardClaimText;
	String rewardCodeNote;

	/**
	 * Trimmed note text read on click; messageListener shows it in the new note row.
	 */
	String strnote;
	/**
	 * Written by the send thread and read by messageListener; only a value above 0 counts as a
	 * successful send.
	 */
	int newnote;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.tip_detail);
		Global.current_activity = this;
		final RelativeLayout background=(RelativeLayout)findViewById(R.id.background);
		WindowManager windowManager = getWindowManager();
		Display display = windowManager.getDefaultDisplay();
		double screenWidth=display.getWidth();
		double screenHeight=display.getHeight();
		// Ratio of the real screen to the design size in Global; for example, a screen twice
		// Global.WIDTH wide gives Scale_W_P of 2.0.
		Global.Scale_W_P=screenWidth/Global.WIDTH;
		Global.Scale_H_P=screenHeight/Global.HEIGHT;
		
    	// When either factor is not 1, the layout is hidden and then resized and shown 100 ms
    	// later, after onCreate has returned, so the unscaled layout is not drawn first.
    	if(Global.Scale_W_P!=1||Global.Scale_H_P!=1){
    		background.setVisibility(View.GONE);
    		new Handler().postDelayed(new Runnable(){
                public void run() {
                	Helper.ResizeRelativeLayout(background,Global.Scale_W_P,Global.Scale_H_P);
                	background.setVisibility(View.VISIBLE);
                }
            }, 100L);
    	
    	}
		try {
			// A font failure is only printed, and setup goes on.
			Helper.changeFonts(background);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		TextView title=(TextView) findViewById(R.id.title);
		// A language outside these four leaves the title text from the layout.
		if(Global.Language.equalsIgnoreCase("English")){
			title.setText("TIP STATUS DETAIL");
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			title.setText("DETALLES SOBRE EL ESTATUS DE LA DENUNCIA");
		}else if(Global.Language.equalsIgnoreCase("French")){
			title.setText("D\u00c9TAILS DE LA NATURE DU SIGNALEMENT");
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			title.setText("\u8209\u5831\u72c0\u6cc1\u8a73\u60c5");
		}
		
		// Requires Global.position to be a valid index into uploadmsgList, otherwise get throws
		// before any view is filled.
		tipStatus = Global.uploadmsgList.get(Global.position);
		rewardIntroText="Thank you for providing your tip with respect to this incident.  We are happy to report that after investigating your tip, individual/s were arrested in connection with this incident.  Lakeview Tip Line has also decided to reward you with a";
		rewardClaimText="cash reward!  To receive your reward, just goto any TD Canada Trust Branch in the GTA and quote them this number";
		rewardCodeNote=". This is your unique reward code and may only be used to redeem your reward once."
				+"  You do not have to provide identification and you will remain anonymous throughout this"
				+" redemption process.  Once again, thank you for providing this tip to Lakeview Tip Line.";
		subject = (TextView) findViewById(R.id.detail_subject);
		comment = (TextView) findViewById(R.id.detail_comment);
		typeTV = (TextView) findViewById(R.id.txt1);
		createDate = (TextView) findViewById(R.id.txt2);
		uniqueID = (TextView) findViewById(R.id.txt3);
		password = (TextView) findViewById(R.id.txt4);
		status = (TextView) findViewById(R.id.txt6);
		send_text=(EditText) findViewById(R.id.send_text);
		line=(ImageView)findViewById(R.id.line);
		pic = (ImageView) findViewById(R.id.detail_pic);
		sentBt=(Button) findViewById(R.id.send_button);
		reward_title=(TextView) findViewById(R.id.txt7);
		money_bar=(RelativeLayout) findViewById(R.id.money_bar);
		reward_detail=(TextView)findViewById(R.id.reward_detail);
		// Reward views start hidden and appear only when reward is above 0; line appears once any
		// note row is added.
		reward_title.setVisibility(View.GONE);
		money_bar.setVisibility(View.GONE);
		line.setVisibility(View.INVISIBLE);
		// Opening a rewarded tip marks the reward as read, clears Global.newreward and saves.
		// Without a reward, only the seen-notes count is synced, and nothing is saved here.
		if(tipStatus.reward>0){
			String  money = ""+tipStatus.reward;
			String rewardcode=tipStatus.rewardcode;
			reward_title.setVisibility(View.VISIBLE);
			money_bar.setVisibility(View.VISIBLE);
			// Setting oldnotesnumber to notenum records every current note as seen.
			tipStatus.setoldnotesnumber(tipStatus.notenum);
			tipStatus.setrewardunread(false);
			Global.newreward=false;
			Log.e("oldnotesnumber", ""+tipStatus.oldnotesnumber);
			Log.e("newnotes", ""+tipStatus.newnotes);
			Log.e("notenum", ""+tipStatus.notenum);
			
			// Renders the amount underlined in green and the code in green. For example, reward
			// 100 yields "... with a $ 100 cash reward! ..." followed by the code and the closing
			// note.
			reward_detail.setText(Html.fromHtml( rewardIntroText+
									"<u><font color='#39b54a'> $ "+money+"</font></u>"+	" "+rewardClaimText+" "+
									"<font color='#39b54a'>"+rewardcode+"</font>"+rewardCodeNote));
			Helper.savetip(this);
		}else{
			tipStatus.setoldnotesnumber(tipStatus.notenum);
			
		}
		
		// Runs before the button is wired, so the existing notes are in layout_notes before a new
		// one can be appended.
		loadtip();
		sentBt.setOnClickListener(new Button.OnClickListener(){
			@Override
			public void onClick(View v) {
				// The empty check uses the untrimmed text, while the value sent is trimmed.
				if (send_text.getText().toString().equalsIgnoreCase("")) {
				} else {
					strnote = ((TextView) findViewById(R.id.send_text))
							.getText().toString().trim();
					// The access code is the unique ID followed by the password; for example, ID
					// "A1" and password "p9" give "A1p9".
					Addnote(TipStatusDetail.this,tipStatus.getuuid(), tipStatus.getUniqueID() + tipStatus.getPassword(), strnote);
				}
			}
		});
		
	}

	private void Addnote(final Context ctx, final String uuid,
			final String accessCode, final String strnote) {
		// The progress dialog is shown before the thread starts, so messageListener always has a
		// dialog to dismiss. When CusumeDialog reports a timeout, the timeout alert is shown.
		progressDialog = CusumeDialog.createProgressDialog(this,10000,
				new CusumeDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(CusumeDialog dialog) {
						Popup.popup_alert_timeout(ctx);
					}
				});
		progressDialog.setCancelable(false);
		progressDialog.show();
		loadTipThread = new Thread() {
			public void run() {
				// a send that fails leaves 0 here, not the count of an earlier send
				newnote = 0;
				try {
					// When enablenote is "false" in any case, the webservice is not called.
					// Exceptions are only printed, so a message is still posted and the dialog is
					// still dismissed.
					if(tipStatus.getenablenote().equalsIgnoreCase("false")){
								
					}else{
						newnote = CellflareWebservice.addNewNote(
							tipStatus.getuuid(), tipStatus.getUniqueID()
									+ tipStatus.getPassword(), strnote);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
				// The result goes through the handler because views may only be touched on the UI
				// thread. Code 2 means notes are closed, and code 1 means a send was attempted.
				if(tipStatus.getenablenote().equalsIgnoreCase("false")){
					Message msg = new Message();
					msg.what = 2;
					messageListener.sendMessage(msg);
				}
				else{
					Message msg = new Message();
					msg.what = 1;
					messageListener.sendMessage(msg);
				}				
				
			}
		};
		loadTipThread.start();
	}

	/**
	 * Created while the activity is built on the main thread, so handleMessage runs on the UI
	 * thread.
	 */
	Handler messageListener = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 1:
				progressDialog.dismiss();
				// On success, the code hides the keyboard and counts the user's own note as seen.
				// It then shows a localized toast, saves, and appends a row for the note.
				if (newnote>0) {
					InputMethodManager imm = (InputMethodManager) TipStatusDetail.this
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(send_text
							.getWindowToken(), 0);
				
					// Incrementing oldnotesnumber keeps the note just sent from counting as
					// unread.
					tipStatus.setoldnotesnumber(tipStatus.oldnotesnumber+1);
					if(Global.Language.equalsIgnoreCase("English")){
						Toast.makeText(TipStatusDetail.this,
						"Send out note success.", Toast.LENGTH_SHORT).show();
					}else if(Global.Language.equalsIgnoreCase("Spanish")){
						Toast.makeText(TipStatusDetail.this,
						"Enviar nota de \u00e9xito.", Toast.LENGTH_SHORT).show();
					}else if(Global.Language.equalsIgnoreCase("French")){
						Toast.makeText(TipStatusDetail.this,
						"Note envoy\u00e9e avec succ\u00e8s.", Toast.LENGTH_SHORT).show();
					}else if(Global.Language.equalsIgnoreCase("Chinese")){
						Toast.makeText(TipStatusDetail.this,
						"發送成功.", Toast.LENGTH_SHORT).show();
					}
					
					Helper.savetip(TipStatusDetail.this);
					View noteview=View.inflate(TipStatusDetail.this,R.layout.tip_note_item, null);
					TextView view=(TextView)noteview.findViewById(R.id.note_date);
           	 		TextView view1=(TextView)noteview.findViewById(R.id.note_content);
           	 		LinearLayout noteitem=(LinearLayout)noteview.findViewById(R.id.noteitem);
 					line.setVisibility(View.VISIBLE);
					// Fixed 410 by 100 row scaled to the screen; for example, scale factors of 1.5
					// give 615 by 150. The unscaled 40 left margin matches the indent loadtip
					// gives to notes whose username is not "cs".
					android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (410 * Global.Scale_W_P),(int) (100 * Global.Scale_H_P)); 
		            lp.setMargins(40, 25, 0, 5);
		            // MONTH is zero-based, hence the +1 below. HOUR is the 12-hour field, and no
		            // part is zero-padded. For example, day 5, month index 2, 2:07:09 shows "5 3
		            // <year> 2:7:9".
		            Calendar c = Calendar.getInstance();
		            int mYear = c.get(Calendar.YEAR); // current year
		            int mMonth = c.get(Calendar.MONTH); // current month
		            mMonth+=1;
		            int mDay = c.get(Calendar.DAY_OF_MONTH); // current day
		            int mHour = c.get(Calendar.HOUR); // current hour
		            int mMin = c.get(Calendar.MINUTE); // current min
		            int mSecond =c.get(Calendar.SECOND); //current second
		            
		            TextView note_date=(TextView)noteview.findViewById(R.id.note_date);
		            note_date.setText(mDay+" "+mMonth+" "+mYear+" "+mHour+":"+mMin+":"+mSecond);
		            
		            TextView note_content=(TextView)noteview.findViewById(R.id.note_content);
		            note_content.setText(strnote);

		            ((LinearLayout)findViewById(R.id.layout_notes)).setVisibility(View.VISIBLE);
		            layoutnotes=(LinearLayout)findViewById(R.id.layout_notes);
		            noteitem.setLayoutParams(lp);
		            // The row goes to the end of layout_notes, after the notes loaded by loadtip.
		            layoutnotes.addView(noteview);
				}
				else {
					// A result of 0, which includes a failed or thrown send, shows the timeout
					// alert.
					Popup.popup_alert_timeout(TipStatusDetail.this);
				}
				
				break;
			case 2:
				// Code 2 means notes are disabled for this tip, so the closed-conversation popup
				// is shown instead.
				progressDialog.dismiss();
				popup_alert_small(TipStatusDetail.this);
				
				break;
			}
		}
	};
	private void loadtip() {

		// With no notes, the notes container is hidden and the loop is skipped.
		if(tipStatus.getnotenum()==0){
			((LinearLayout)findViewById(R.id.layout_notes)).setVisibility(View.GONE);
		}
		else{
			((LinearLayout)findViewById(R.id.layout_notes)).setVisibility(View.VISIBLE);
			layoutnotes=(LinearLayout)findViewById(R.id.layout_notes);
			// Loops to getnotenum, so notedetaillist must hold at least that many entries, or get
			// throws.
			for(int i=0;i<tipStatus.getnotenum();i++){
	            String username=tipStatus.notedetaillist.get(i).getusername();
	            Log.e(username, username);
	            	
          
	            View noteview=View.inflate(this,R.layout.tip_note_item, null);
	            TextView view=(TextView)noteview.findViewById(R.id.note_date);
           	 	TextView view1=(TextView)noteview.findViewById(R.id.note_content);
           	 	line.setVisibility(View.VISIBLE);

	            android.widget.LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams((int) (410 * Global.Scale_W_P),  LinearLayout.LayoutParams.WRAP_CONTENT); 
	            // Notes from "cs", in any case, sit flush left, and all other notes are indented
	            // by 40, which separates the two sides of the conversation.
	            if(username.toLowerCase().equals("cs")){
	            	lp.setMargins(0, 25, 0, 5);
	            }else{
	            	lp.setMargins(40, 25, 0, 5);
	            }
     
	            // note_date is a millisecond timestamp stored as text; a non-numeric value throws
	            // here and stops loadtip.
	            Date _date=new Date(Long.parseLong(tipStatus.notedetaillist.get(i).getnote_date()));
	            // hh is the 12-hour field, with no AM/PM marker in this pattern.
	            String _fmtdate=""+android.text.format.DateFormat.format("MMM dd yyyy hh:mm:ss", _date);
	            
	            TextView note_date=(TextView)noteview.findViewById(R.id.note_date);
	            note_date.setText(_fmtdate);
	            
	            TextView note_content=(TextView)noteview.findViewById(R.id.note_content);
	            note_content.setText(""+tipStatus.notedetaillist.get(i).getnote_content().toString());

	            layoutnotes.addView(noteview, lp);
			}
			
		}

		comment.setText(tipStatus.getComment());
		subject.setText(tipStatus.getSubject());
		// Labels follow Global.Language. In the non-English branches, a type other than Picture,
		// Video or Text leaves typeTV unchanged, and an unlisted language leaves every field as in
		// the layout.
		if(Global.Language.equalsIgnoreCase("English")){
			typeTV.setText("Type: " + tipStatus.getType());
			createDate.setText("Create Date: " + tipStatus.getCreateDate());
			uniqueID.setText("Unique ID: " + tipStatus.getUniqueID());
			password.setText("Password: " + tipStatus.getPassword());
			status.setText("Status: " + tipStatus.getStatus());
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			if(tipStatus.getType().equalsIgnoreCase("Picture")){
				typeTV.setText("Escribir: Imagen");
			}else if(tipStatus.getType().equalsIgnoreCase("Video")){
				typeTV.setText("Escribir: Video");
			}else if(tipStatus.getType().equalsIgnoreCase("Text")){
				typeTV.setText("Escribir: Texto");
			}
			
			createDate.setText("Crear fecha: " + tipStatus.getCreateDate());
			uniqueID.setText("ID \u00fanico: " + tipStatus.getUniqueID());
			password.setText("Contrase\u00f1a: " + tipStatus.getPassword());
			status.setText("Estatus: " + tipStatus.getStatus());
		}else if(Global.Language.equalsIgnoreCase("French")){
			if(tipStatus.getType().equalsIgnoreCase("Picture")){
				typeTV.setText("Type: Image");
			}else if(tipStatus.getType().equalsIgnoreCase("Video")){
				typeTV.setText("Type: Vid\u00e9o");
			}else if(tipStatus.getType().equalsIgnoreCase("Text")){
				typeTV.setText("Type: Texte");
			}
			
			createDate.setText("Cr\u00e9er la date: " + tipStatus.getCreateDate());
			uniqueID.setText("Identification unique: " + tipStatus.getUniqueID());
			password.setText("Mot de passe: " + tipStatus.getPassword());
			status.setText("Nature: " + tipStatus.getStatus());
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			if(tipStatus.getType().equalsIgnoreCase("Picture")){
				typeTV.setText("類型: 相片");
			}else if(tipStatus.getType().equalsIgnoreCase("Video")){
				typeTV.setText("類型: 視頻");
			}else if(tipStatus.getType().equalsIgnoreCase("Text")){
				typeTV.setText("類型: 文本");
			}
			
			createDate.setText("建檔日期: " + tipStatus.getCreateDate());
			uniqueID.setText("舉報的編號: " + tipStatus.getUniqueID());
			password.setText("舉報的密碼: " + tipStatus.getPassword());
			status.setText("狀態: " + tipStatus.getStatus());
		}

		// Text tips hide the preview. Picture tips decode the stored file path. Video tips show a
		// thumbnail and a play button.
		if ("Text".equals(tipStatus.getType())) {
			pic.setVisibility(View.GONE);
		}

		ContentResolver cr = getContentResolver();
		if ("Picture".equals(tipStatus.getType())) {
			// decodeFile gives null when the file cannot be decoded, and setImageBitmap(null) then
			// shows no image.
			bitmap = BitmapFactory
					.decodeFile( tipStatus.getFileUrl());
			
			pic.setImageBitmap(bitmap);
		} else if ("Video".equals(tipStatus.getType())) {
			bitmap = getVideoThumbnail(cr, tipStatus.getFileUrl());
			pic.setImageBitmap(bitmap);

			ImageButton playbutton = (ImageButton) findViewById(R.id.playbutton);
			playbutton.setVisibility(View.VISIBLE);
			playbutton.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent i = new Intent();
					i.setClass(TipStatusDetail.this, VideoPlay.class);
					// VideoPlay receives the stored path under the "videoUrl" extra.
					i.putExtra("videoUrl", tipStatus.getFileUrl());
					startActivity(i);
				}

			});
		}

	}

	
	/**
	 * Static, so it can be called with any Context. It shows a centered popup, sized 400 by 200
	 * scaled, saying the conversation is closed, and OK dismisses it.
	 */
	public static void popup_alert_small(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService(LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_alert_small,null);

		final PopupWindow mPopupWindow = new PopupWindow(popupview,(int)(400*Global.Scale_W_P),(int)(200*Global.Scale_H_P));
		// The popup is shown first, and update() then applies the focus, animation and
		// outside-touch settings made after it.
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		final RelativeLayout pop_bg=(RelativeLayout)popupview.findViewById(R.id.background);
    	// Gated by Global.isneedResize, not by the scale check that onCreate uses.
    	if(Global.isneedResize){
    		popupview.setVisibility(View.GONE);
    		new Handler().postDelayed(new Runnable(){
                public void run() {
                	Helper.ResizeRelativeLayout(pop_bg,Global.Scale_W_P,Global.Scale_H_P);
                	popupview.setVisibility(View.VISIBLE);

                }
            }, 100L);
    	}
		
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		
	
		TextView alert_text1=(TextView)popupview.findViewById(R.id.alert_text1);
		if(Global.Language.equalsIgnoreCase("English")){
			alert_text1.setText("Sorry, The conversation has been closed.");
		}else if(Global.Language.equalsIgnoreCase("Spanish")){
			alert_text1.setText("SLo siento esta conversaci\u00f3n se ha cerrado.");
		}else if(Global.Language.equalsIgnoreCase("French")){
			alert_text1.setText("D\u00e9sol\u00e9, le dialogue s\u2019est ferm\u00e9");
		}else if(Global.Language.equalsIgnoreCase("Chinese")){
			alert_text1.setText("對不起會話已經結束");
		}
		
		Button OK = (Button) popupview.findViewById(R.id.ok);
		OK.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Re-registers as the current activity when returning to the foreground, since
		// Global.current_activity is a single shared slot.
		Global.current_activity = this;
	}

	/**
	 * Finds the MediaStore video whose DATA equals fileName and takes the _ID of the first row. It
	 * returns that video's MINI_KIND thumbnail, or null when there is no match or the ID is null.
	 */
	public static Bitmap getVideoThumbnail(ContentResolver cr, String fileName) {
		Bitmap bitmap = null;
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inDither = false;
		options.inPreferredConfig = Bitmap.Config.ARGB_8888;
		String[] projection = { MediaStore.Video.Media._ID };

		// the file path is passed as a selection argument, not spliced into the query
		String where = MediaStore.Video.Media.DATA + " = ?";
		Log.v(TAG, "where = " + where);

		Cursor cursor = cr.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection,
				where, new String[] { fileName }, null);
		Log.v(TAG, "cursor = " + cursor);
		// Both a null cursor and an empty result fall through with bitmap still null.
		if (cursor == null || cursor.getCount() == 0) {
		} else {
			cursor.moveToFirst();
			String videoId = cursor.getString(cursor
					.getColumnIndex(MediaStore.Video.Media._ID));
			Log.v(TAG, "videoId = " + videoId);
			if (videoId == null) {
			} else {
				// The _ID column holds a number, which getThumbnail needs as a long.
				long videoIdLong = Long.parseLong(videoId);
				bitmap = MediaStore.Video.Thumbnails.getThumbnail(cr, videoIdLong,
						MediaStore.Video.Thumbnails.MINI_KIND, options);
				Log.v(TAG, "bitmap = " + bitmap);
			}
		}
		// The cursor is closed on every path that does not throw, including the no-match path.
		if (cursor != null) {
			cursor.close();
		}

		return bitmap;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back opens TipStatusList and finishes this screen; super.onKeyDown still runs
		// afterwards.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			startActivity(new Intent(TipStatusDetail.this, TipStatusList.class));
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		try {
			// The bitmap is recycled only if it was set and not already recycled. The
			// garbage-collection requests that follow are hints, and any exception here is
			// ignored.
			if (bitmap != null && !bitmap.isRecycled()) {
				bitmap.recycle();
			}
			System.gc();
			Runtime.getRuntime().gc();
		} catch (Exception e) {
		}
	}

}
