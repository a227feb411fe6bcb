/*
 * Shows police stations fetched from a webservice as a list, each row with name, address, logo and
 * distance from the device's last known location, in the language and unit held in Global.
 * onCreate labels the screen, binds the adapter to the static policeStations list and starts
 * loadPoliceStation. That method fetches on a background thread, replaces the list contents on the
 * main thread and then sends message 0 to messageListener. The handler closes the progress dialog,
 * sorts the list with PoliceStationDetailComparator when a location fix exists, and refreshes the
 * adapter, or shows the timeout alert if the list is empty. Tapping a row stores its index in
 * Global.position and opens the detail screen, and the map button opens the map screen.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.PoliceStation;
import com.ZennoLin.android.entity.PoliceStationResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.PoliceStationDetailComparator;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Collections;

import org.xmlpull.v1.XmlPullParserException;

public class PoliceStationList extends Activity {

    /**
     * Kept as a field so messageListener can call notifyDataSetChanged once the load has finished.
     */
    private EfficentAdapter adapter;
    /**
     * Holds the last GPS fix read by getView or messageListener; the network fallback in getView
     * uses a local variable instead, so this field can stay null there.
     */
    Location location;
    LocationManager locationManager;

    private CusumeDialog progressDialog;

    /**
     * Static, so its contents outlive this activity and are shared by every instance; the adapter
     * reads it directly by index, and in this file it is changed only on the main thread.
     */
    public static ArrayList<PoliceStation> policeStations = new ArrayList<PoliceStation>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_list);

        // Set before the location service lookup below, which goes through Global.current_activity
        // rather than this.
        Global.current_activity = PoliceStationList.this;

        locationManager = (LocationManager) Global.current_activity.getSystemService(Context.LOCATION_SERVICE);

        LinearLayout background = (LinearLayout) findViewById(R.id.background);
        // Resize and font changes are each wrapped on their own, so a failure in one is only
        // logged and does not stop the screen from being built.
        try {
            Helper.DoResize(background, Global.Scale_W_P,
                    Global.Scale_H_P);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Helper.changeFonts(background);
        } catch (Exception e) {
            e.printStackTrace();
        }

        Button mapview = (Button) findViewById(R.id.map);
        mapview.setVisibility(View.VISIBLE);
        TextView title = (TextView) findViewById(R.id.title);

        @SuppressWarnings("deprecation")
        Drawable mapview_sp = getResources().getDrawable(R.drawable.s_map_button);
        @SuppressWarnings("deprecation")
        Drawable mapview_en = getResources().getDrawable(R.drawable.map_button);
        @SuppressWarnings("deprecation")
        Drawable mapview_fr = getResources().getDrawable(R.drawable.f_map_button);
        @SuppressWarnings("deprecation")
        Drawable mapview_ch = getResources().getDrawable(R.drawable.c_map_button);

        // Unrecognised language values leave the title and the map button as the layout defines
        // them.
        if (Global.Language.equalsIgnoreCase("English")) {
            title.setText("LAW ENFORCEMENT OFFICE");
            mapview.setBackgroundDrawable(mapview_en);
        } else if (Global.Language.equalsIgnoreCase("Spanish")) {
            mapview.setBackgroundDrawable(mapview_sp);
            title.setText("AGENCIAS DE PROCURACIÓN DE JUSTICIA");
        } else if (Global.Language.equalsIgnoreCase("French")) {
            mapview.setBackgroundDrawable(mapview_fr);
            title.setText("BUREAUX DU SERVICE DE POLICE");
        } else if (Global.Language.equalsIgnoreCase("Chinese")) {
            mapview.setBackgroundDrawable(mapview_ch);
            title.setText("執法辦公室");
        }

        // The adapter is attached before loading starts, so it may first show whatever
        // policeStations still holds from an earlier load.
        ListView list = (ListView) findViewById(R.id.list);
        adapter = new EfficentAdapter(PoliceStationList.this);
        list.setAdapter(adapter);

        loadPoliceStation(PoliceStationList.this);

        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> a, View v, int position, long id) {
                // The position is the row's index into policeStations in its current sorted order;
                // it is handed over through Global rather than the Intent.
                Global.position = position;
                startActivity(new Intent(PoliceStationList.this, PoliceStationDetail.class));
                return;
            }
        });

        mapview.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                startActivity(new Intent(PoliceStationList.this, PoliceStationMap.class));
            }
        });
    }

    /**
     * Shows a non-cancelable progress dialog, fetches on a new thread and reports back through
     * messageListener. Message 0 is sent after the success path and after either caught exception,
     * so the handler dismisses the dialog in those cases.
     */
    private void loadPoliceStation(final Context ctx) {
        // The dialog is created with 20000 and a timeout listener that shows the timeout alert on
        // this activity.
        progressDialog = CusumeDialog.createProgressDialog(ctx, 20000, new CusumeDialog.OnTimeOutListener() {

            public void onTimeOut(CusumeDialog d) {
                Popup.popup_alert_timeout(PoliceStationList.this);
            }
        });

        // Not cancelable, so the back key cannot close it while the fetch is running.
        progressDialog.setCancelable(false);
        progressDialog.show();
        Thread loadPoliceStationThread = new Thread() {
            @Override
            public void run() {
                try {
                    // Called on this background thread because it is a network call that can throw
                    // IOException or a parse error.
                    final PoliceStationResult policeStationResult = CellflareWebservice.getpolicestations(ctx);

                    // Clearing happens only after the webservice call has returned, on the main
                    // thread where the adapter reads the list. If that call throws, the previous
                    // contents stay in place, and repeated loads never leave duplicate entries.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (policeStations.size() > 0)
                                policeStations.clear();

                            policeStations.addAll(policeStationResult.getList());
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                // Sent from the background thread after runOnUiThread has posted the list update;
                // both go to the main thread's queue in that order, so the handler runs after the
                // new contents are in place.
                Message msg = new Message();
                msg.what = 0;
                messageListener.sendMessage(msg);
            }
        };
        loadPoliceStationThread.start();
    }

    /**
     * Binds each row straight from the static policeStations list; rows are recycled through the
     * ViewHolder stored as the view's tag.
     */
    private class EfficentAdapter extends BaseAdapter {
        private LayoutInflater mInflater;

        public EfficentAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
        }

        /**
         * Reads the live list size, so notifyDataSetChanged after the list changes is enough to
         * show the new rows.
         */
        public int getCount() {
            return policeStations.size();
        }

        /**
         * Returns the position itself, not the station; the row click listener works from the
         * position directly.
         */
        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(final int position, View convertView, ViewGroup parent) {

            ViewHolder holder;
            // Avoid unneccessary calls to findViewById() on each row, which is expensive!
            if (convertView == null) {
                // Inflate the view since it does not exist
                convertView = mInflater.inflate(R.layout.station_list_item, null);

                // Creates a ViewHolder and store references to the children views
                holder = new ViewHolder();
                holder.nameText = (TextView) convertView.findViewById(R.id.numStreet);
                holder.addressText = (TextView) convertView.findViewById(R.id.otherinfo);
                holder.distanceText = (TextView) convertView.findViewById(R.id.distance);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.station_list_item);
                holder.img = (WebView) convertView.findViewById(R.id.store_pic);

                convertView.setTag(holder);

                // When either scale factor differs from 1, the row's RelativeLayout is resized by
                // a Runnable posted 100 ms later; holderCopy gives that Runnable a final reference
                // to the holder.
                if (Global.Scale_W_P != 1 || Global.Scale_H_P != 1) {
                    convertView.setVisibility(View.GONE);
                    final ViewHolder holderCopy = holder;
                    new Handler().postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            Helper.ResizeRelativeLayout(holderCopy.background, Global.Scale_W_P, Global.Scale_H_P);
                        }

                    }, 100);
                }

                try {
                    Helper.changeFonts(holder.background);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                convertView.setVisibility(View.VISIBLE);
            } else {
                // Get the ViewHolder back to get fast access to the TextView and the ImageView.
                holder = (ViewHolder) convertView.getTag();
            }

            // Bind the data efficiently with the holder.

            String station_name = policeStations.get(position).getName();

            holder.nameText.setText(station_name);

            String info = policeStations.get(position).getAddress();

            holder.addressText.setText(info);

            String logo = policeStations.get(position).getLogo();
            // The stored logo value is appended to the base address in Global.URL2 to form the
            // image address.
            String logoUrl = Global.URL2 + logo;

            // The 100 by 110 image box is scaled by the screen factors, e.g. factors of 1.5 and
            // 1.5 give 150 by 165; the int casts drop any fraction.
            Helper.WebViewImage(holder.img, logoUrl, (int) (100 * Global.Scale_W_P),
                    (int) (110 * Global.Scale_H_P));
            // Keeps the WebView from taking focus, which in a ListView row would stop the item
            // click listener from firing.
            holder.img.setFocusable(false);

            // Distance is shown only when a provider is enabled and a last known fix exists. GPS
            // is tried first, and the network provider only when GPS has no fix. Every other path
            // sets the text to empty, so a recycled row does not keep an old distance.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                if (location != null) {
                    double latitude = location.getLatitude();
                    double longitude = location.getLongitude();

                    float results[] = new float[2];

                    // distanceBetween writes the distance in metres into results[0]; the second
                    // slot receives the initial bearing, which is not used here.
                    Location.distanceBetween(latitude, longitude, policeStations.get(position).getLat(), policeStations.get(position).getLon(), results);

                    // Unrecognised Global.Language values leave distanceText untouched. A recycled row then
                    // keeps whatever text it had before.
                    if (Global.ismile) {
                        // Metres to kilometres to miles, rounded half up to two places: 2500 m
                        // gives 2.5 km, times 0.621371 is 1.5534275, shown as "1.55 Miles".
                        BigDecimal distance = new BigDecimal(results[0] / 1000 * 0.621371);

                        if (Global.Language.equalsIgnoreCase("English")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Miles");
                        } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Millas");
                        } else if (Global.Language.equalsIgnoreCase("French")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Miles");
                        } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " 英里");
                        }

                    } else {
                        // Kilometres rounded half up to two places: 2500 m gives "2.50km", with no
                        // space before the unit in the English and French texts.
                        BigDecimal distance = new BigDecimal(results[0] / 1000);

                        if (Global.Language.equalsIgnoreCase("English")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
                        } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "kilometros");
                        } else if (Global.Language.equalsIgnoreCase("French")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
                        } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                            holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "千米");
                        }
                    }
                } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                    // A local variable here, so the location field keeps the null GPS result.
                    Location location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                    if (location != null) {
                        double latitude = location.getLatitude();
                        double longitude = location.getLongitude();

                        float results[] = new float[2];

                        Location.distanceBetween(latitude, longitude, policeStations.get(position).getLat(), policeStations.get(position).getLon(), results);

                        if (Global.ismile) {
                            BigDecimal distance = new BigDecimal(results[0] / 1000 * 0.621371);

                            if (Global.Language.equalsIgnoreCase("English")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Miles");
                            } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Millas");
                            } else if (Global.Language.equalsIgnoreCase("French")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " Miles");
                            } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + " 英里");
                            }
                        } else {
                            BigDecimal distance = new BigDecimal(results[0] / 1000);

                            if (Global.Language.equalsIgnoreCase("English")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
                            } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "kilometros");
                            } else if (Global.Language.equalsIgnoreCase("French")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "km");
                            } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                                holder.distanceText.setText(distance.setScale(2, BigDecimal.ROUND_HALF_UP) + "千米");
                            }
                        }

                    } else {
                        holder.distanceText.setText("");
                    }
                } else {
                    holder.distanceText.setText("");
                }
            } else {
                holder.distanceText.setText("");
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView addressText;
            TextView distanceText;
            RelativeLayout background;
            WebView img;
        }
    }

    /**
     * Created while the activity is constructed on the main thread, so handleMessage runs there
     * and may touch the list and the adapter.
     */
    Handler messageListener = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Dismissed before the result is checked, so the dialog closes on both success
                    // and failure.
                    progressDialog.dismiss();
                    // An empty list after the load means the fetch failed or returned nothing, and
                    // the timeout alert is shown instead of a refresh. A failed reload that still
                    // holds stations from an earlier load shows those old entries.
                    if (policeStations != null && policeStations.size() > 0) {
                        if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) || locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                            location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);

                            if (location != null) {
                                double latitude = location.getLatitude();
                                double longitude = location.getLongitude();

                                // The comparator is given the coordinates as strings, and the list
                                // is sorted in place, so the rows and Global.position both follow
                                // the sorted order.
                                PoliceStationDetailComparator sdc = new PoliceStationDetailComparator();
                                sdc.setLatStr(String.valueOf(latitude));
                                sdc.setLonStr(String.valueOf(longitude));
                                Collections.sort(policeStations, sdc);

                            } else if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                                // Same sort using the network fix when GPS has none; with neither
                                // fix the list keeps the webservice order.
                                location = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

                                if (location != null) {
                                    double latitude = location.getLatitude();
                                    double longitude = location.getLongitude();

                                    PoliceStationDetailComparator sdc = new PoliceStationDetailComparator();
                                    sdc.setLatStr(String.valueOf(latitude));
                                    sdc.setLonStr(String.valueOf(longitude));
                                    Collections.sort(policeStations, sdc);
                                }
                            }
                        }

                        // The refresh runs after any sort, so rows are drawn in their final order.
                        adapter.notifyDataSetChanged();
                    } else
                        Popup.popup_alert_timeout(PoliceStationList.this);
                    break;

            }
        }
    };
}
