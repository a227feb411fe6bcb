package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.ZennoLin;
import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;

/**
 * List of special events backed by ZennoLin.SpecialEventList. Tapping a row opens
 * SpecialEventDetail for that position.
 */
public class SpecialEventList extends Activity {

	public final static String BROADCAST_FOR_PIC = "BROADCAST_FOR_PIC";

	public EfficientAdapter adapter = null;

	private static final String tag = "SpecialEventdActivity";

	static Bitmap bitmap = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.a_list);

		// Updated here and in onResume so Global.current_activity follows whichever screen is in
		// front.
		Global.current_activity = this;

		LinearLayout background = (LinearLayout) findViewById(R.id.background);

		try {

			Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		TextView title = (TextView) findViewById(R.id.title);

		if (Global.Language.equalsIgnoreCase("English")) {
			title.setText("URGENTE BROADCAST");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("DIFUSIÓN URGENTE");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			title.setText("DIFFUSION URGENTE");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("緊急消息");
		}

		try {
			Helper.changeFonts(background);
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		final ListView list = (ListView) findViewById(R.id.list);

		adapter = new EfficientAdapter(this);
		list.setAdapter(adapter);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {

				final Intent i = new Intent();

				// The detail screen uses this position to index the same static list. The list
				// order must not change between the tap and the detail screen opening.
				i.putExtra("mostwant_index", position);
				i.setClass(SpecialEventList.this, SpecialEventDetail.class);

				startActivity(i);
			}
		});

	}

	@Override
	protected void onResume() {

		Global.current_activity = this;
		super.onResume();
	}

	private class EfficientAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private Bitmap defaultIcon;

		public EfficientAdapter(Context context) {
			// Cache the LayoutInflate to avoid asking for a new one each time.
			mInflater = LayoutInflater.from(context);

			// Decoded once and shared by every row that needs the placeholder image.
			defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);

		}

		/**
		 * The number of items in the list is the number of special events.
		 * 
		 * @see android.widget.ListAdapter#getCount()
		 */
		public int getCount() {
			return ZennoLin.SpecialEventList.size();
		}

		/**
		 * Returns the index itself; the rows read their data from the
		 * special event list by position.
		 * 
		 * @see android.widget.ListAdapter#getItem(int)
		 */
		public Object getItem(final int i) {
			// Rows read their data from the static list by position, so the index itself serves as
			// the item.
			return i;
		}

		/**
		 * Use the list index as a unique id.
		 * 
		 * @see android.widget.ListAdapter#getItemId(int)
		 */
		public long getItemId(final int i) {
			return i;
		}

		/**
		 * Make a view to hold each row.
		 * 
		 * @see android.widget.ListAdapter#getView(int, android.view.View,
		 *      android.view.ViewGroup)
		 */
		public View getView(final int position, View convertView, final ViewGroup parent) {
			// A ViewHolder keeps references to children views to avoid
			// unneccessary calls
			// to findViewById() on each row.
			ViewHolder holder;

			// When convertView is not null, we can reuse it directly, there is
			// no need
			// to reinflate it. We only inflate a new View when the convertView
			// supplied
			// by ListView is null.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.special_list_item, null);

				// Creates a ViewHolder and store references to the children
				// views
				// we want to bind data to.
				holder = new ViewHolder();
				holder.background = (RelativeLayout) convertView.findViewById(R.id.special_list_item);
				holder.title = (TextView) convertView.findViewById(R.id.title);
				holder.storeIcon = (WebView) convertView.findViewById(R.id.store_pic);

				holder.title.setTextColor(Color.BLACK);

				// Bind the data efficiently with the holder.
				convertView.setTag(holder);

				// Only newly inflated rows are resized; recycled rows keep the layout they already
				// have. The resize is posted 100 ms later on the main thread's queue.
				if (Global.Scale_W_P != 1 || Global.Scale_H_P != 1) {
					convertView.setVisibility(View.GONE);
					final ViewHolder resizeHolder = holder;
					new Handler().postDelayed(new Runnable() {
						public void run() {
							Helper.ResizeRelativeLayout(resizeHolder.background, Global.Scale_W_P, Global.Scale_H_P);
						}
					}, 100);
				}

				try {
					Helper.changeFonts(holder.background);
				} catch (Exception ex) {
					ex.printStackTrace();
				}
				convertView.setVisibility(View.VISIBLE);

			} else {
				// Get the ViewHolder back to get fast access to the TextViews.
				holder = (ViewHolder) convertView.getTag();
			}

			// Bind the data with the holder.
			holder.title.setText(ZennoLin.SpecialEventList.get(position).getTitle());

			// An image name equal to "anyType{}" or "/speciallink/" gets the bundled placeholder.
			// Every other name is loaded from Global.URL2.
			if (ZennoLin.SpecialEventList.get(position).getImagename().equalsIgnoreCase("anyType{}")
					|| ZennoLin.SpecialEventList.get(position).getImagename()
					.equalsIgnoreCase("/speciallink/")) {

				holder.storeIcon.setBackgroundColor(Color.TRANSPARENT);
				holder.storeIcon.setBackgroundDrawable(new BitmapDrawable(defaultIcon));
				holder.storeIcon.setFocusable(false);

			} else {
				// Requested at 104 x 130 scaled by the screen factors, the same way the layout is
				// scaled.
				Helper.WebViewImage(holder.storeIcon, Global.URL2 + ZennoLin.SpecialEventList.get(position).getImagename(),
						(int) (104 * Global.Scale_W_P), (int) (130 * Global.Scale_H_P));
				holder.storeIcon.setFocusable(false);
			}

			return convertView;
		}

		class ViewHolder {

			RelativeLayout background;
			TextView title;
			WebView storeIcon;

		}

	}

}
