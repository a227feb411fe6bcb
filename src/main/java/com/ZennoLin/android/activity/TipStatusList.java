/*
 * Lists the tips held in Global.uploadmsgList and lets the user open or delete one. onCreate sets
 * the header for the language in Global.Language. loadalltip then fetches tips from the web
 * service on a worker thread and sends message 1 to the static messageListener, which dismisses
 * the progress dialog and attaches the adapter to the list. The edit button flips isEditButton,
 * which getView reads to show the language's delete button; a row tap opens TipStatusDetail only
 * outside edit mode. Deletetip calls the service, removes the row and saves through Helper.savetip
 * on the main thread, and then message 0 refreshes the list.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.TipStatus;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParserException;

public class TipStatusList extends Activity {
	
	/**
	 * These fields are static so the static messageListener can reach them. Each onCreate
	 * overwrites them, so the handler always works on the latest instance's adapter, list and
	 * dialog.
	 */
	static EfficientAdapter adapter; 
	private static final String tag = "TipActivity";
	static ListView list;
	static CusumeDialog progressDialog;
	
	/**
	 * True is normal mode, where row taps open details and the delete buttons are hidden. False is
	 * edit mode, where the delete buttons show and row taps do nothing.
	 */
	private boolean isEditButton=true;
	
	// define button object
	Drawable edit_button,s_edit_button,f_edit_button,c_edit_button;
	
	private Thread loadTipThread =null ;
	private Thread DeleteTipThread =null ;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		    
		setContentView(R.layout.a_list);
		
		// Helper.savetip in Deletetip saves through Global.current_activity, so it has to be set
		// here before any delete can run.
		Global.current_activity = this;
		
		TextView title =(TextView) findViewById(R.id.title);
		Button editOrDone=(Button) findViewById(R.id.edit);
		
		// load default image
		edit_button=getResources().getDrawable(R.drawable.edit_button);
		s_edit_button=getResources().getDrawable(R.drawable.s_edit_button);
		f_edit_button=getResources().getDrawable(R.drawable.f_edit_button);
		c_edit_button=getResources().getDrawable(R.drawable.c_edit_button);
		
		// Any language outside these four leaves the title and the button background as the layout
		// defines them.
		if(Global.Language.equalsIgnoreCase("English")) {
    		title.setText("TIP STATUS");
    		editOrDone.setBackgroundDrawable(edit_button);
    	}else if (Global.Language.equalsIgnoreCase("Spanish")) {
    		title.setText("ESTATUS DE DENUNCIA");
    		editOrDone.setBackgroundDrawable(s_edit_button);
    	} else if(Global.Language.equalsIgnoreCase("French")) {
    		title.setText("NATURE DU SIGNALEMENT");
    		editOrDone.setBackgroundDrawable(f_edit_button);
    	} else if (Global.Language.equalsIgnoreCase("Chinese")) {
    		title.setText("舉報狀態");
    		editOrDone.setBackgroundDrawable(c_edit_button);
    	} 
		
		LinearLayout background = (LinearLayout)findViewById(R.id.background);
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Helper.changeFonts(background);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
		list = (ListView)findViewById(R.id.list);
		// The adapter is built now but is only attached to the list when message 1 arrives, so the
		// list stays empty until the first load ends.
		adapter = new EfficientAdapter(TipStatusList.this);
		
		editOrDone.setVisibility(View.VISIBLE);
		// This shows a non-cancelable dialog that stays up until messageListener handles message
		// 1, or until its timeout listener fires.
		loadalltip(this);
		
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				
				// Global.position is how TipStatusDetail learns which index of
				// Global.uploadmsgList was tapped.
				if(isEditButton) {
					Global.position=position;
					Intent details =new Intent(TipStatusList.this,TipStatusDetail.class);
					startActivity(details);
					TipStatusList.this.finish();
				}
				
			}
		});
		
		
		editOrDone.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// toggle between edit mode (delete buttons shown) and normal mode
				if(isEditButton) {
					isEditButton=false;
					// notifyDataSetChanged makes getView run again for the shown rows, and that is
					// where the new isEditButton value takes effect.
					adapter.notifyDataSetChanged();
				} else {
					isEditButton=true;
					adapter.notifyDataSetChanged();
				}
				
			}
		});
		
		
	}
	
	/**
	 * Removes the row by its index in Global.uploadmsgList, so the index must still match that
	 * list when the removal runs.
	 */
	private void Deletetip(final String uuid,final String accesscode,final int position,final Context ctx) {
		
		// The dialog goes into the same static field that loadalltip uses. If its 10000L timeout
		// passes, the listener shows a timeout alert.
		progressDialog = CusumeDialog.createProgressDialog(TipStatusList.this, 10000L, new CusumeDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CusumeDialog dialog) {
				Popup.popup_alert_timeout(ctx);
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		DeleteTipThread = new Thread() {
        	public void run() {
        		// remove the tip from the service, then from the local list, and save it
        		try {
					// A failure here is only printed. The code below still removes the row locally
					// and dismisses the dialog even when the service call threw.
					CellflareWebservice.deletetip(uuid, accesscode, "");
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
        		// on the main thread, where the list's adapter reads it
        		runOnUiThread(new Runnable() {
        			public void run() {
        				Global.uploadmsgList.remove(position);
        				Helper.savetip(Global.current_activity);
        			}
        		});
        		
		        // The removal runnable is queued before this message is sent. So when
		        // messageListener runs on the main looper, the row is gone before case 0 refreshes
		        // the list.
		        Message msg = new Message();
				msg.what=0;
				messageListener.sendMessage(msg);
        	}
		};
		DeleteTipThread.start();
	}
	
	private void loadalltip(final Context ctx) {
		
		progressDialog = CusumeDialog.createProgressDialog(TipStatusList.this, 10000L, new CusumeDialog.OnTimeOutListener() {
			@Override
			public void onTimeOut(CusumeDialog dialog) {
				Popup.popup_alert_timeout(ctx);
			}
		});
		progressDialog.setCancelable(false);
		progressDialog.show();
		
		loadTipThread = new Thread() {
        	public void run() {
		        
        		try {
					// Exceptions are only printed and message 1 is still sent. The dialog then
					// closes and the adapter shows whatever Global.uploadmsgList holds at that
					// point.
					CellflareWebservice.getalltips();
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
		        Message msg = new Message();
				msg.what=1;
				messageListener.sendMessage(msg);
        	}
		};
		loadTipThread.start();
	}
	
	/**
	 * Rows are read by index straight from Global.uploadmsgList. The adapter keeps no copy, so it
	 * shows new contents only after that list changes and notifyDataSetChanged is called.
	 */
	class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            return Global.uploadmsgList.size();
        }
        
        /**
         * The holder is stored as the row view's tag, so a recycled row skips the findViewById
         * lookups. There is one delete button per supported language.
         */
        class ViewHolder {
			RelativeLayout background;
            TextView subject;
			TextView createDate;
			TextView type;
			TextView txt_note_num;
			ImageView deleteIcon;
			ImageView moneyIcon;
			ImageButton e_delete_button;
			ImageButton s_delete_button;
			ImageButton f_delete_button;
			ImageButton c_delete_button;
			TextView reward;
        }

        @Override
        public Object getItem(int position) {
            // This returns the index itself, not the TipStatus. The tip is found by indexing
            // Global.uploadmsgList with the position.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            final ViewHolder holder;
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.tip_list_item, null);
                
                holder = new ViewHolder();
                
                holder.background =  (RelativeLayout) convertView.findViewById(R.id.tip_list_item);
                holder.subject = (TextView) convertView.findViewById(R.id.subject);
    			holder.createDate = (TextView) convertView.findViewById(R.id.create_date); 
    			holder.type = (TextView) convertView.findViewById(R.id.type);
    			holder.txt_note_num=(TextView) convertView.findViewById(R.id.txt_note_num);
    			holder.deleteIcon = (ImageView) convertView.findViewById(R.id.delete);
    			holder.moneyIcon = (ImageView) convertView.findViewById(R.id.money_icon);
    			holder.e_delete_button =(ImageButton) convertView.findViewById(R.id.e_delete_button);
    			holder.s_delete_button =(ImageButton) convertView.findViewById(R.id.s_delete_button);
    			holder.f_delete_button =(ImageButton) convertView.findViewById(R.id.f_delete_button);
    			holder.c_delete_button =(ImageButton) convertView.findViewById(R.id.c_delete_button);
    			
    			// New rows start with all delete buttons hidden. The mode check further down sets
    			// their visibility again on every call anyway.
    			holder.e_delete_button.setVisibility(View.GONE);
    			holder.s_delete_button.setVisibility(View.GONE);
    			holder.f_delete_button.setVisibility(View.GONE);
    			holder.c_delete_button.setVisibility(View.GONE);
    			
    			holder.reward = (TextView) convertView.findViewById(R.id.reward);
    			
    			convertView.setTag(holder);
    			// resize the item layout after it has been laid out
    			if(Global.Scale_W_P!=1.0 || Global.Scale_H_P!=1.0) {
    				convertView.setVisibility(View.GONE);
    				
    				final ViewHolder itemHolder = holder;
    				new Handler().postDelayed(new Runnable() {
    					@Override
    					public void run() {
    						Helper.ResizeRelativeLayout(itemHolder.background, Global.Scale_W_P, Global.Scale_H_P);
    					}
    				}, 50);
    			}
    			try {
					Helper.changeFonts(holder.background);
				} catch (Exception e) {
					e.printStackTrace();
				}
    			convertView.setVisibility(View.VISIBLE);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            
            // Visibility is set in both branches on every call, because a recycled row may have
            // been drawn in the other mode.
            if(!isEditButton) {
            	
            	if(Global.Language.equalsIgnoreCase("English")) {
            		holder.e_delete_button.setVisibility(View.VISIBLE);
            	}else if (Global.Language.equalsIgnoreCase("Spanish")) {
            		holder.s_delete_button.setVisibility(View.VISIBLE);	
            	} else if(Global.Language.equalsIgnoreCase("French")) {
            		holder.f_delete_button.setVisibility(View.VISIBLE);
            	} else if (Global.Language.equalsIgnoreCase("Chinese")) {
            		holder.c_delete_button.setVisibility(View.VISIBLE);
            	} 
            	
            	holder.deleteIcon.setVisibility(View.VISIBLE);
            } else {
            	holder.deleteIcon.setVisibility(View.GONE);
            	holder.e_delete_button.setVisibility(View.GONE);
            	holder.s_delete_button.setVisibility(View.GONE);
            	holder.f_delete_button.setVisibility(View.GONE);
            	holder.c_delete_button.setVisibility(View.GONE);
            }
            
            TipStatus tip = Global.uploadmsgList.get(position); 
            
            // Both views are reset first, so a recycled row doesn't keep the badge or money icon
            // of the tip it showed before.
            holder.txt_note_num.setVisibility(View.GONE);
			holder.moneyIcon.setVisibility(View.GONE);
            // Example: a tip with 3 new notes shows "3". With no new notes but rewardnum 1, the
            // badge shows empty. In every other case the badge is hidden.
            if(tip.getnewnotes()>0) {
				holder.txt_note_num.setText(""+tip.newnotes);
				holder.txt_note_num.
				setVisibility(View.VISIBLE);
			} else if(tip.rewardnum==1) {
				holder.txt_note_num.setText("");
				holder.txt_note_num.setVisibility(View.VISIBLE);
			}else{
				holder.txt_note_num.setVisibility(View.GONE);
			}
            
            final String uuid = tip.getuuid();
            // Example: a unique ID of 42 and a password of "abc" give the access code "42abc".
            final String accesscode = String.valueOf(tip.getUniqueID())+tip.getPassword();
            
            holder.subject.setText(tip.getSubject());
            holder.createDate.setText(tip.getCreateDate());
            // English shows the raw type. The other languages only map Picture, Video and Text;
            // any other type leaves holder.type as it was.
            if(Global.Language.equalsIgnoreCase("English")) {
    			holder.type.setText("Type:"+tip.getType()); 
    		}else if (Global.Language.equalsIgnoreCase("Spanish")) {
    			if(tip.getType().equalsIgnoreCase("Picture")) {
    				holder.type.setText("Escribir:Imagen"); 
    			}else if (tip.getType().equalsIgnoreCase("Video")) {
    				holder.type.setText("Escribir:Video");
    			}else if (tip.getType().equalsIgnoreCase("Text")) {
    				holder.type.setText("Escribir:Texto");
    			}
    		}else if(Global.Language.equalsIgnoreCase("French")) {
    			if(tip.getType().equalsIgnoreCase("Picture")) {
    				holder.type.setText("Type: Image"); 
    			}else if (tip.getType().equalsIgnoreCase("Video")) {
    				holder.type.setText("Type: Vidéo");
    			}else if (tip.getType().equalsIgnoreCase("Text")) {
    				holder.type.setText("Type: Texte");
    			}
    		}else if (Global.Language.equalsIgnoreCase("Chinese")) {
    			if(tip.getType().equalsIgnoreCase("Picture")) {
    				holder.type.setText("類型: 相片"); 
    			}else if (tip.getType().equalsIgnoreCase("Video")) {
    				holder.type.setText("類型: 視頻");
    			}else if (tip.getType().equalsIgnoreCase("Text")) {
    				holder.type.setText("類型: 文本");
    			}
    		}
            
            // All four buttons get the same action. uuid, accesscode and position are captured
            // when the row is bound, so a delete uses the index the row had when it was last
            // drawn.
            holder.e_delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Deletetip(uuid,accesscode,position,TipStatusList.this);
				}
			});
            
            holder.s_delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Deletetip(uuid,accesscode,position,TipStatusList.this);
				}
			});
            
            holder.f_delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Deletetip(uuid,accesscode,position,TipStatusList.this);
				}
			});
            
            holder.c_delete_button.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Deletetip(uuid,accesscode,position,TipStatusList.this);
				}
			});
            
            
            // show the reward text only if the reward is positive
            if(tip.getreward() > 0) {
	            // If the language is not one of these four, the reward text from a recycled row is
	            // left in place.
	            if(Global.Language.equalsIgnoreCase("English")) {
	        		holder.reward.setText("Reward Earned");
	        	}else if (Global.Language.equalsIgnoreCase("Spanish")) {
	        		holder.reward.setText("Recompensa ganada");
	        	}else if (Global.Language.equalsIgnoreCase("French")) {
	        		holder.reward.setText("Récompense gagnée");	
	        	} else if (Global.Language.equalsIgnoreCase("Chinese")) {
	        		holder.reward.setText("獲得獎勵");
	        	}
            
	            // The money icon shows only when the reward is positive and rewardunread is set.
	            // For any other tip it stays hidden from the reset above.
	            if(tip.rewardunread) {
	            	holder.moneyIcon.setVisibility(View.VISIBLE);
	            }else {
	            	holder.moneyIcon.setVisibility(View.GONE);
	            }
            } else {
            	holder.reward.setText("");
            }
        	
            return convertView;
        }
        
    }
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Returning true tells the framework that the Back press was handled here.
		boolean dispatch = true;
		// Only a Back key press is consumed: it sets Global.isfromtip and finishes. Every other
		// event goes on to the screen as usual.
		if (event.getAction() == KeyEvent.ACTION_DOWN && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
			Global.isfromtip=true;
			finish();
		} else {
			dispatch = super.dispatchKeyEvent(event);
		}
		return dispatch;
	}
	
	/**
	 * This handler is created once for the class. Code 0 means a delete finished, so the visible
	 * rows are refreshed. Code 1 means a load finished, so the adapter is attached. Any other code
	 * is ignored.
	 */
	static Handler messageListener = new Handler() {
	    @Override
	    public void handleMessage(Message msg) {
	    	switch (msg.what) {
	    		case 0:
	    			progressDialog.dismiss();
	    			adapter.notifyDataSetChanged();
	    			break;
	    		case 1:
	    			progressDialog.dismiss();
	    			// Attaching the adapter is what first runs getView for the loaded tips. Each
	    			// later load attaches the adapter again.
	    			list.setAdapter(adapter);
	    			break;
			}
	    }
	};
	
	
}
