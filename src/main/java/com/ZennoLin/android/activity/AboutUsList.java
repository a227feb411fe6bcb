/*
 * Shows a list of about-us titles fetched from a web service and opens the tapped entry in
 * AboutUs_Detail. onCreate starts loadaboutus, which shows a progress dialog and runs
 * CellflareWebservice.getaboutus on a background thread. The refill of the static aboutUsList is
 * posted to the main thread, and message 0 is then sent to messageListener, which dismisses the
 * dialog and either refreshes the adapter or shows the timeout popup. The list and Global.rNum are
 * shared with AboutUs_Detail, so the list must stay filled while the detail screen is open.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.AboutUs;
import com.ZennoLin.android.entity.AboutUsResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

/**
 * aboutUsList is static so AboutUs_Detail reads the same entries, using Global.rNum as the
 * index.
 */
public class AboutUsList extends Activity {
	/**
	 * Kept so that a new load can interrupt a previous thread that is still running.
	 */
	private Thread loadaboutusThread = null;
	private CusumeDialog progressDialog;
	public static ArrayList<AboutUs> aboutUsList = new ArrayList<AboutUs>();
	private EfficientAdapter adapter = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_list);
		Global.current_activity = AboutUsList.this;
		loadaboutus(this);
		ListView list = (ListView) findViewById(R.id.list);
		adapter = new EfficientAdapter(this);
		list.setAdapter(adapter);

		TextView title = (TextView) findViewById(R.id.title);
		if (Global.Language.equalsIgnoreCase("English")) {
			title.setText("ABOUT US");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("ACERA DE NOSOTROS");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			title.setText("À PROPOS DE NOUS");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("關於我們");
		}

		// resize and set font
		LinearLayout background = (LinearLayout) findViewById(R.id.background);
		try {
			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception e) {
			e.printStackTrace();
		}
		try {
			Helper.changeFonts(background);
		} catch (Exception e1) {
			e1.printStackTrace();
		}

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The tapped position is passed through Global.rNum, not the intent, and must
				// still index aboutUsList when the detail screen opens.
				Global.rNum = position;
				Intent intent = new Intent();
				intent.setClass(AboutUsList.this, AboutUs_Detail.class);
				startActivity(intent);
			}

		});
	}

	private void loadaboutus(final Context ctx) {
		// The dialog fires onTimeOut after 20000 ms, which shows the same timeout popup as an
		// empty result.
		progressDialog = CusumeDialog.createProgressDialog(ctx, 20000,
				new CusumeDialog.OnTimeOutListener() {

					@Override
					public void onTimeOut(CusumeDialog dialog) {
						Popup.popup_alert_timeout(ctx);
					}
				});
		// Not cancelable, so the list cannot be used until message 0 dismisses the dialog or the
		// timeout fires.
		progressDialog.setCancelable(false);
		progressDialog.show();
		if (loadaboutusThread != null && loadaboutusThread.isAlive()) {
			loadaboutusThread.interrupt();
		}
		loadaboutusThread = new Thread() {
			@Override
			public void run() {
				try {
					final AboutUsResult result = CellflareWebservice.getaboutus();
					// Refilled on the main thread, where the adapter reads the list.
					runOnUiThread(new Runnable() {
						public void run() {
							if (aboutUsList != null) {
								if (aboutUsList.size() > 0)
									aboutUsList.clear();
								aboutUsList.addAll(result.getList());
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (XmlPullParserException e) {
					e.printStackTrace();
				}
				// Sent after a successful fetch and after either caught exception, so the dialog
				// is dismissed in those cases; on an exception the list keeps whatever it held
				// before.
				Message msg = new Message();
				msg.what = 0;
				messageListener.sendMessage(msg);
			}
		};
		loadaboutusThread.start();
	}

	/**
	 * Created in a field initializer while the activity is built on the main thread, so
	 * handleMessage runs there and can touch views.
	 */
	Handler messageListener = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				progressDialog.dismiss();
				// A screen the user has left shows nothing more.
				if (isFinishing()) {
					break;
				}
				// An empty list is treated as a failed load; with old entries left from an earlier
				// visit, those are shown instead.
				if (aboutUsList == null || aboutUsList.size() <= 0) {
					Popup.popup_alert_timeout(AboutUsList.this);
				} else {
					adapter.notifyDataSetChanged();
				}
				break;
			}
		}
	};

	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;

		public EfficientAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		/**
		 * Reads the static list on every call, so the row count changes only once
		 * notifyDataSetChanged is called after a refill.
		 */
		public int getCount() {

			return aboutUsList.size();
		}

		/**
		 * This returns the position, not the entry, so callers read aboutUsList directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				// General ListView optimization code.
				convertView = mInflater.inflate(R.layout.about_list_item, null);
				holder = new ViewHolder();
				holder.titleText = (TextView) convertView
						.findViewById(R.id.about_item);
				holder.background = (RelativeLayout) convertView
						.findViewById(R.id.about_list_item);

				// Rows are resized only when either scale factor differs from 1, and the resize is
				// posted to run 100 ms later rather than inline.
				if (Global.Scale_W_P != 1 || Global.Scale_H_P != 1) {
					convertView.setVisibility(View.GONE);

					final ViewHolder itemHolder = holder;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Helper.ResizeRelativeLayout(
									itemHolder.background, Global.Scale_W_P,
									Global.Scale_H_P);
						}
					}, 100);
				}
				// set font
				try {
					Helper.changeFonts(holder.background);
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				convertView.setVisibility(View.VISIBLE);

				// The holder is stored on the row so recycled rows reach their views without
				// calling findViewById again.
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			// For example, a tap on the third row gives position 2, which is the index used here
			// and later stored in Global.rNum.
			holder.titleText.setText(aboutUsList.get(position).getTitle());

			return convertView;
		}

		class ViewHolder {
			TextView titleText;
			RelativeLayout background;
		}
	}
}
