/*
 * Shows a list of weekly crime entries fetched from a web service, with an advertisement and an
 * optional video on each row. The activity opens a non-cancelable progress dialog and starts a
 * worker thread. That thread refills the static WeekVideoList on the UI thread, then sends message
 * 0 to messageListener, which dismisses the dialog and attaches a new EfficientAdapter, or shows a
 * timeout popup when the list is empty. The adapter reads WeekVideoList by position for every row
 * and for every click. Row and ad taps pass their choice to the next screen through
 * Global.position and Global.rNum before starting it.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoLin.android.R;
import com.ZennoLin.android.entity.Advertisement;
import com.ZennoLin.android.entity.WeekVideo;
import com.ZennoLin.android.entity.WeekVideosResult;
import com.ZennoLin.android.util.CellflareWebservice;
import com.ZennoLin.android.util.CusumeDialog;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.util.Popup;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParserException;

public class CrimeWeek extends Activity {
    private static final String tag = "CrimeWeekActivity";
    /**
     * Public and static, so its contents outlive any one activity instance and stay readable from
     * other classes. The adapter count, row binding and click handlers all index it by row
     * position, so it must not shrink while the list shows it.
     */
    public static ArrayList<WeekVideo> WeekVideoList = new ArrayList<WeekVideo>();

    ListView list;
    String network;
    private CusumeDialog progressDialog;
    private EfficientAdapter adapter = null;
    /**
     * Created during construction on the main thread, so it is bound to the main looper. The
     * worker thread calls runOnUiThread before sending message 0. Both go through that same queue,
     * so the refill runs before handleMessage sees the list.
     */
    Handler messageListener = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    progressDialog.dismiss();
                    // A new adapter is attached only once data exists. An empty list is reported
                    // with the timeout popup; the list becomes empty after a zero total, or stays
                    // empty when the fetch threw on a first load.
                    if (WeekVideoList != null && WeekVideoList.size() > 0) {
                        adapter = new EfficientAdapter(CrimeWeek.this);
                        list.setAdapter(adapter);
                    }
                    else {
                        Popup.popup_alert_timeout(CrimeWeek.this);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.a_list);
        Global.current_activity = this;
        // Resizing and font changes are each wrapped separately, so a failure in either is only
        // logged and the rest of onCreate still runs.
        LinearLayout background = (LinearLayout) findViewById(R.id.background);
        try {
            Helper.DoResize(background, Global.Scale_W_P, Global.Scale_H_P);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        try {
            Helper.changeFonts(background);
        } catch (Exception e2) {
            e2.printStackTrace();
        }
        list = (ListView) findViewById(R.id.list);
        adapter = new EfficientAdapter(this);

        Button mapview = (Button) findViewById(R.id.map);
        mapview.setVisibility(View.VISIBLE);

        final Drawable mapview_sp = getResources().getDrawable(R.drawable.s_map_button);
        final Drawable mapview_en = getResources().getDrawable(R.drawable.map_button);
        final Drawable mapview_fn = getResources().getDrawable(R.drawable.f_map_button);
        final Drawable mapview_ch = getResources().getDrawable(R.drawable.c_map_button);

        // Only starts the background fetch and returns, so the title and map button are set up
        // while the dialog is showing.
        LoadWeekVideoList(this);
        TextView title = (TextView) findViewById(R.id.title);
        // Global.Language picks both the title text and the map button image. A language matching
        // none of the four branches leaves the layout's own title and background.
        if (Global.Language.equalsIgnoreCase("English")) {
            title.setText("CRIME OF THE WEEK");
            mapview.setBackgroundDrawable(mapview_en);
        } else if (Global.Language.equalsIgnoreCase("Spanish")) {
            title.setText("CRIMEN DE LA SEMANA");
            mapview.setBackgroundDrawable(mapview_sp);
        } else if (Global.Language.equalsIgnoreCase("French")) {
            title.setText("LE CRIME DE LA SEMAINE");
            mapview.setBackgroundDrawable(mapview_fn);
        } else if (Global.Language.equalsIgnoreCase("Chinese")) {
            title.setText("實事罪行");
            mapview.setBackgroundDrawable(mapview_ch);
        }
        mapview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(CrimeWeek.this, CrimeMap.class));
            }
        });
    }

    /**
     * Shows a progress dialog that times out after 20 * 1000 = 20000 ms, or 20 seconds, and calls
     * the timeout popup when it expires. It then starts a thread that fetches the list off the
     * main thread, since the service call blocks.
     */
    private void LoadWeekVideoList(final Context ctx) {

        progressDialog = CusumeDialog.createProgressDialog(ctx, 20 * 1000, new CusumeDialog.OnTimeOutListener() {
            @Override
            public void onTimeOut(CusumeDialog dialog) {
                Popup.popup_alert_timeout(CrimeWeek.this);
            }
        });
        progressDialog.setCancelable(false);
        progressDialog.show();

        Thread LoadWeekVideoListThread = new Thread() {
            public void run() {
                try {
                    final WeekVideosResult result = CellflareWebservice.getWeekVideoList("", ctx);
                    // Cleared before refilling so a second load does not append duplicates; when
                    // the result's total is 0 the list stays empty and the handler shows the
                    // popup. Done on the main thread, where adapters read the list.
                    runOnUiThread(new Runnable() {
                        public void run() {
                            if (WeekVideoList != null) {
                                if (WeekVideoList.size() > 0) {
                                    WeekVideoList.clear();
                                }
                                if (result.getTotal() > 0) {
                                    WeekVideoList.addAll(result.getList());
                                }
                            }
                        }
                    });
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                }
                // Sent after the try block, so the dialog is dismissed both on success and after
                // either caught exception.
                Message msg = new Message();
                msg.what = 0;
                messageListener.sendMessage(msg);
            }
        };
        LoadWeekVideoListThread.start();
    }

    /**
     * Reads WeekVideoList directly instead of holding its own copy, so getCount follows the shared
     * list. getItem and getItemId both return the position itself, not the WeekVideo.
     */
    private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private Bitmap defaultIcon;

        public EfficientAdapter(Context context) {
            mInflater = LayoutInflater.from(context);
            // Decoded once per adapter and reused for every row that has neither a video image nor
            // a picture.
            defaultIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.nophoto);
        }

        @Override
        public int getCount() {
            return WeekVideoList.size();
        }

        @Override
        public Object getItem(int position) {
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;

            // Only a freshly inflated row builds a ViewHolder, sets the text colours and stores
            // the holder as the view's tag. Recycled rows take the branch below and get their
            // views back from that tag.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.week_list_item, null);
                holder = new ViewHolder();
                holder.titleText = (TextView) convertView.findViewById(R.id.numStreet);
                holder.addressText = (TextView) convertView.findViewById(R.id.otherinfo);
                holder.timeText = (TextView) convertView.findViewById(R.id.distance);
                holder.ad_pic = (WebView) convertView.findViewById(R.id.ad_pic);
                holder.ad_pic_button = (Button) convertView.findViewById(R.id.ad_pic_button);
                holder.offer_spon = (TextView) convertView.findViewById(R.id.offer_spon);
                holder.background = (RelativeLayout) convertView.findViewById(R.id.background);
                holder.playback = (ImageView) convertView.findViewById(R.id.playback);
                holder.video_pic = (WebView) convertView.findViewById(R.id.video_pic);
                holder.pic = (WebView) convertView.findViewById(R.id.pic);

                holder.titleText.setTextColor(Color.BLACK);
                holder.addressText.setTextColor(Color.BLACK);
                holder.timeText.setTextColor(Color.BLACK);
                convertView.setTag(holder);

                final ViewHolder itemHolder = holder;

                // Scaling runs only when either global factor differs from 1. It is posted to run
                // 100 ms later on a new Handler instead of during this call.
                if (Global.Scale_W_P != 1 || Global.Scale_H_P != 1) {
                    convertView.setVisibility(View.GONE);
                    new Handler().postDelayed(new Runnable() {
                        public void run() {
                            Helper.ResizeRelativeLayout(itemHolder.background, Global.Scale_W_P, Global.Scale_H_P);
                        }
                    }, 100);
                }

                try {
                    Helper.changeFonts(holder.background);
                } catch (Exception e2) {
                    e2.printStackTrace();
                }
                convertView.setVisibility(View.VISIBLE);

            }
            else {
                holder = (ViewHolder) convertView.getTag();
            }
            // Captured as final so the ad click handlers below use the item bound at this moment,
            // through its getRandom value.
            final WeekVideo item = WeekVideoList.get(position);
            holder.titleText.setText(WeekVideoList.get(position).getTitle());
            holder.addressText.setText(WeekVideoList.get(position).getAddr());
            holder.timeText.setText(Helper.toEnglistFormat(WeekVideoList.get(position).getAddtime()));
            // "anyType{}" is treated as "no link". Without a video image the still picture is
            // shown in pic, and with neither the default icon is used and the play button hidden.
            // A recycled row starts again from a new row's visibility.
            holder.video_pic.setVisibility(View.VISIBLE);
            holder.pic.setVisibility(View.GONE);
            holder.playback.setVisibility(View.VISIBLE);
            if (WeekVideoList.get(position).getimglinnk().equalsIgnoreCase("anyType{}")) {

                if (!WeekVideoList.get(position).getpiclinnk().equalsIgnoreCase("anyType{}")) {
                    // The still picture is sized from a 104 by 130 base. The play button stays
                    // visible only when the item has a video that is neither null nor "anyType{}".
                    Helper.WebViewImage(holder.pic, WeekVideoList.get(position).getpiclinnk(), (int) (104*Global.Scale_W_P), (int) (130*Global.Scale_H_P));
                    holder.pic.setFocusable(false);
                    holder.pic.setVisibility(View.VISIBLE);
                    holder.video_pic.setVisibility(View.GONE);
                    if (WeekVideoList.get(position).getVideo() == null || WeekVideoList.get(position).getVideo().equalsIgnoreCase("anyType{}")) {
                        holder.playback.setVisibility(View.GONE);
                    }

                }

                else {
                    holder.video_pic.setBackgroundColor(Color.TRANSPARENT);
                    // Fallback when both links are "anyType{}": the default icon becomes the
                    // background of video_pic and the play button is hidden.
                    holder.video_pic.setBackgroundDrawable(new BitmapDrawable(defaultIcon));
                    holder.video_pic.setFocusable(false);
                    holder.playback.setVisibility(View.GONE);
                }

            } else {


                // The video image is sized from a 130 by 86 base, cast to int. For example,
                // Scale_W_P 1.5 and Scale_H_P 1.25 give 195 by 107, since 86 * 1.25 = 107.5
                // truncates.
                Helper.WebViewImage(holder.video_pic, WeekVideoList.get(position).getimglinnk(), (int) (130*Global.Scale_W_P), (int) (86*Global.Scale_H_P));
                holder.video_pic.setFocusable(false);

                // A tap shows the "please wait" toast at once and launches VideoPlay 200 ms later.
                // The network is checked only when the video URL is non-null, and at launch time
                // rather than at tap time.
                holder.playback.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        final Intent i = new Intent();
                        i.setClass(CrimeWeek.this, VideoPlay.class);
                        // The URL is read when the tap happens, so it follows whatever
                        // WeekVideoList holds at that position then.
                        i.putExtra("videoUrl", WeekVideoList.get(position).getVideo());

                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                if (WeekVideoList.get(position).getVideo() != null) {
                                    if (!Helper.isNetworkAvailable(CrimeWeek.this)) {
                                        Popup.popup_alert_network(CrimeWeek.this);
                                    } else
                                        startActivity(i);
                                } else
                                    startActivity(i);
                            }
                        }, 200);

                        if (Global.Language.equalsIgnoreCase("English")) {
                            Toast.makeText(CrimeWeek.this, "\nPlease wait for the video start.\n", Toast.LENGTH_SHORT).show();
                        } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                            Toast.makeText(CrimeWeek.this, "\nFavor de esperar.\n", Toast.LENGTH_SHORT).show();
                        } else if (Global.Language.equalsIgnoreCase("French")) {
                            Toast.makeText(CrimeWeek.this, "\nVeuillez attendre que la vidéo commence.\n", Toast.LENGTH_SHORT).show();
                        } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                            Toast.makeText(CrimeWeek.this, "\n視頻回放中請稍等.\n", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            // Ads appear only when the global ad list is non-empty. The item's getRandom value is
            // used directly as an index into that list, so it must be below the list's size.
            if (Global.AdvertisementList.getList() != null && Global.AdvertisementList.getList().size() > 0) {

                // An "offer" ad opens Offers_Detail and a "sponsore" ad opens Browser. Both first
                // store the ad index in Global.rNum. Any other value only clears the label text.
                if (Global.AdvertisementList.getList().get(item.getRandom()).getoffer_sponsore().equalsIgnoreCase("offer")) {

                    // The "Offer from" label follows Global.Language in the same four-way pattern
                    // as the title. Any other language keeps the text the recycled row already
                    // had.
                    if (Global.Language.equalsIgnoreCase("English")) {
                        holder.offer_spon.setText("Offer from");
                    } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                        holder.offer_spon.setText("Oferta de");
                    } else if (Global.Language.equalsIgnoreCase("French")) {
                        holder.offer_spon.setText("Formulaire d’offre");
                    } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                        holder.offer_spon.setText("提供");
                    }
                    // The ad logo URL is Global.URL2 followed by the ad's logo value, sized from a
                    // 90 by 60 base.
                    Helper.WebViewImage(holder.ad_pic, Global.URL2 + Global.AdvertisementList.getList().get(item.getRandom()).getlogo(), (int) (90 * Global.Scale_W_P), (int) (60*Global.Scale_H_P));
                    holder.ad_pic.setFocusable(false);

                    holder.ad_pic_button.setBackgroundColor(Color.TRANSPARENT);
                    holder.ad_pic_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Global.rNum is written before the new activity starts, so it holds
                            // this row's ad index at the moment of the tap.
                            Global.rNum = item.getRandom();
                            final Advertisement ad = Global.AdvertisementList.getList().get(Global.rNum);
                            startActivity(new Intent(CrimeWeek.this, Offers_Detail.class));
                        }
                    });
                } else if (Global.AdvertisementList.getList().get(item.getRandom()).getoffer_sponsore().equalsIgnoreCase("sponsore")) {
                    if (Global.Language.equalsIgnoreCase("English")) {
                        holder.offer_spon.setText("Sponsored by");
                    } else if (Global.Language.equalsIgnoreCase("Spanish")) {
                        holder.offer_spon.setText("Patrocinado por");
                    } else if (Global.Language.equalsIgnoreCase("French")) {
                        holder.offer_spon.setText("Parrainer par");
                    } else if (Global.Language.equalsIgnoreCase("Chinese")) {
                        holder.offer_spon.setText("贊助商");
                    }
                    Helper.WebViewImage(holder.ad_pic, Global.URL2 + Global.AdvertisementList.getList().get(item.getRandom()).getlogo(), (int) (90 * Global.Scale_W_P), (int) (60*Global.Scale_H_P));
                    holder.ad_pic.setFocusable(false);
                    holder.ad_pic_button.setBackgroundColor(Color.TRANSPARENT);
                    holder.ad_pic_button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Global.rNum = item.getRandom();
                            startActivity(new Intent(CrimeWeek.this, Browser.class));
                        }
                    });
                } else {
                    holder.offer_spon.setText("");
                }
            } else {
                // With no ads loaded, the ad image and its button are both set to GONE.
                holder.ad_pic.setVisibility(View.GONE);
                holder.ad_pic_button.setVisibility(View.GONE);
            }

            // A row tap stores the row position in Global.position before opening CrimeWeekDetail.
            // The network is checked first only when the item has a real video, meaning non-null
            // and not "anyType{}".
            holder.background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Global.position = position;
                    if (WeekVideoList.get(position).getVideo() == null || WeekVideoList.get(position).getVideo().equalsIgnoreCase("anyType{}")) {
                        startActivity(new Intent(CrimeWeek.this, CrimeWeekDetail.class));
                    } else {
                        if (!Helper.isNetworkAvailable(CrimeWeek.this)) {
                            Popup.popup_alert_network(CrimeWeek.this);
                        } else
                            startActivity(new Intent(CrimeWeek.this, CrimeWeekDetail.class));
                    }
                }
            });

            System.gc();
            return convertView;
        }

        /**
         * Holds the row's child views, found once at inflation, so getView can rebind a recycled
         * row through its tag.
         */
        class ViewHolder {
            TextView titleText;
            TextView addressText;
            TextView timeText;
            TextView offer_spon;
            WebView ad_pic;
            Button ad_pic_button;
            RelativeLayout background;
            ImageView playback;
            WebView video_pic;
            WebView pic;
        }
    }

}
