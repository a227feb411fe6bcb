/*
 * Builds and shows the app's popup dialogs, each a PopupWindow laid over the current screen. Every
 * method follows the same path: it inflates a layout and sizes the window from base pixel values
 * times Global's scale factors. It may rescale the content after a short delay, then applies fonts
 * and text for Global.Language and wires buttons that dismiss the window or start activities.
 * pop_pin and repop_pin form a four-digit PIN flow (create, confirm, save, then check on later
 * visits). They pass state through Global flags and the static PIN fields and end by opening
 * TipStatusList.
 */
package com.ZennoLin.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ZennoLin.android.R;
import com.ZennoLin.android.activity.Contactlist;
import com.ZennoLin.android.activity.EventsList;
import com.ZennoLin.android.activity.SpecialEventDetail;
import com.ZennoLin.android.activity.TipStatusList;
import com.ZennoLin.android.activity.WantedDetail;

import java.util.ArrayList;
import java.util.HashMap;

public class Popup {
	/**
	 * Last complete four-digit entry typed on the pop_pin keypad; it is overwritten on each fourth
	 * digit and compared with Global.password.
	 */
	public static String enteredPin = null;
	/**
	 * Last four-digit entry typed on the repop_pin confirmation keypad; it starts as an empty
	 * string rather than null.
	 */
	public static String confirmedPin = "";
	static TextView uniqueId = null;
	static TextView passwordTextView = null;
	static TextView progressTextView = null;
	public static ProgressBar mProgressBar;
	public static Button Upload_OK;

	/**
	 * Shows a share chooser with email, two web share links and a close button. The content string
	 * becomes the text part of each share link, and the linked address always comes from
	 * Global.ShareUrl; the email choice ignores content and just opens Contactlist.
	 */
	public static void PopupShareComponent(final String content, final Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		// Inflating with a null root means the window, not a parent view, decides the final size.
		final View popupview = inflater.inflate(R.layout.popupshare, null);
		// Sizes are base pixel values scaled per axis, for example Scale_W_P 1.5 and Scale_H_P 2.0
		// give 720 by 300 pixels; the int cast truncates any fraction.
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (480 * Global.Scale_W_P), (int) (150 * Global.Scale_H_P));
		// The window is shown before it is made focusable and outside-touchable, and update()
		// applies those later settings to the window already on screen.
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();

		// The layout's root background view is the target for both rescaling and font changes.
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);

		// When rescaling is needed the content is hidden, then rescaled and revealed 100 ms later,
		// so the unscaled layout is never seen. The Handler binds to the calling thread's Looper,
		// so this must run on the UI thread.
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		final TextView title = (TextView) popupview.findViewById(R.id.title);
		// A font failure is printed and ignored, so the popup still appears with default fonts.
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		// Only these four language values are recognised, compared without case; any other value
		// leaves the text the layout defines. The same pattern is used in each popup below.
		if (Global.Language.equalsIgnoreCase("English")) {
			title.setText("SHARE TO:");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			title.setText("COMPARTIR CON:");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			title.setText("PARTAGER AVEC:");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			title.setText("分享:");
		}
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final Button close = (Button) popupview.findViewById(R.id.close);
		final Button email = (Button) popupview.findViewById(R.id.email);
		final Button facebook = (Button) popupview.findViewById(R.id.facebook);
		final Button twitter = (Button) popupview.findViewById(R.id.twitter);

		// The email handler does not dismiss the popup, so it stays behind the contact list.
		email.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				ctx.startActivity(new Intent(ctx, Contactlist.class));
			}
		});

		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

		facebook.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// The share URL and text go into the query URL-encoded.
				gotoWeb(ctx, "http://m.facebook.com/sharer.php?"
						+ "u="
						+ Uri.encode(Global.ShareUrl)
						+ "&t="
						+ Uri.encode(content));
			}
		});

		twitter.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uri.encode escapes characters that would break the query, for example content "a
				// & b" becomes "a%20%26%20b".
				gotoWeb(ctx, "http://twitter.com/share?" + "url="
						+ Uri.encode(Global.ShareUrl) + "&via=AddThis" + "&text=" + Uri.encode(content));
			}
		});
	}

	/**
	 * Hands the URL to whichever app handles ACTION_VIEW for it; startActivity throws
	 * ActivityNotFoundException if no app can, and nothing here catches it.
	 */
	public static void gotoWeb(Context ctx, String url) {

		Uri uri = Uri.parse(url);
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		ctx.startActivity(i);

	}

	/**
	 * Asks the user to confirm leaving the app. Cancel only dismisses; OK saves settings, stops
	 * the location service and finishes the hosting activity.
	 */
	public static void popup_alert_exit(final Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater
				.inflate(R.layout.popup_alert_exit, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (400 * Global.Scale_W_P), (int) (200 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setOutsideTouchable(true);

		mPopupWindow.update();

		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		TextView alert_text1 = (TextView) popupview
				.findViewById(R.id.alert_text1);
		if (Global.Language.equalsIgnoreCase("English")) {
			alert_text1.setText("Are you sure you want to exit SafeTips?");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			alert_text1
					.setText("Está seguro de que quiere salir de SafeTips?");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			alert_text1.setText("Êtes-vous certain de vouloir quitter?");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			alert_text1.setText("確定要退出?");
		}
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		Button OK = (Button) popupview.findViewById(R.id.ok);
		OK.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {

				mPopupWindow.dismiss();

				// Saves language, the distance-unit flag and the language-chosen flag in the
				// "settings" preferences file; commit() writes synchronously, so the values are
				// stored before the activity finishes.
				SharedPreferences settings = ctx.getSharedPreferences(
						"settings", Context.MODE_PRIVATE);
				SharedPreferences.Editor editor = settings.edit();
				editor.putString("Language", Global.Language);
				editor.putBoolean("isMile", Global.ismile);
				editor.putBoolean("choosed", Global.LanguageChoosed);
				editor.commit();

				// The service is addressed only by its action string, not by class.
				Intent service = new Intent(
						"com.ZennoLin.intent.action.IGpsService");
				ctx.stopService(service);
				// Setting isneedPassword makes the next pop_pin call ask for the PIN again instead
				// of opening the status list directly. ctx is then cast to Activity for finish(),
				// so a non-Activity context throws ClassCastException here.
				Global.isneedPassword = true;
				((Activity) ctx).finish();
			}
		});
		Button cancel = (Button) popupview.findViewById(R.id.cancel);
		cancel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows Global.cityinfo in a tall panel of 465 by 700 base pixels; only the close button
	 * dismisses it from code.
	 */
	public static void popup_info(final Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_info, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (465 * Global.Scale_W_P), (int) (700 * Global.Scale_H_P));
		// CENTER_HORIZONTAL with zero offsets centres the window across the screen at the top edge
		// rather than in the middle.
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final TextView info = (TextView) popupview.findViewById(R.id.info);
		info.setText(Global.cityinfo);
		final Button close = (Button) popupview.findViewById(R.id.close);
		close.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Reports that no network is available. The single button is relabelled to ask about
	 * continuing offline, but it only dismisses the popup, so the caller carries on either way;
	 * ctx is used only to get the inflater.
	 */
	public static void popup_alert_network(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_alert_network,
				null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (400 * Global.Scale_W_P), (int) (200 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final TextView alert_text1 = (TextView) popupview
				.findViewById(R.id.alert_text1);
		final Button OK = (Button) popupview.findViewById(R.id.ok);

		if (Global.Language.equalsIgnoreCase("English")) {

			alert_text1
					.setText("No network avaliable, please check your network service,or try again later");
			OK.setText("CONTINUE WITHOUT NETWORK?");

		} else if (Global.Language.equalsIgnoreCase("Spanish")) {

			alert_text1
					.setText("No hay red disponible, favor de revisar el servicio de red o intentarlo nuevamente después");
			OK.setText("SIGUE SIN RED?");

		} else if (Global.Language.equalsIgnoreCase("French")) {

			alert_text1
					.setText("AUCUN RÉSEAU DISPONIBLE, Veuillez vérifier votre service de réseau et essayer de nouveau un peu plus tard");
			OK.setText("CONTINUER SANS LE RÉSEAU?");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {

			alert_text1
					.setText("沒有可用的網絡連接, 請檢查當前網絡連接或稍候再試");
			OK.setText("網絡不可用，但繼續");
		}

		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Reuses the network alert layout and behaviour with wording for an unstable connection; the
	 * button again only dismisses.
	 */
	public static void popup_alert_timeout(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_alert_network,
				null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (400 * Global.Scale_W_P), (int) (200 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		final TextView alert_text1 = (TextView) popupview
				.findViewById(R.id.alert_text1);
		final Button OK = (Button) popupview.findViewById(R.id.ok);
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (Global.Language.equalsIgnoreCase("English")) {

			alert_text1
					.setText("Network is not stable at the moment, please check your network or try again later");
			OK.setText("CONTINUE WITHOUT NETWORK?");

		} else if (Global.Language.equalsIgnoreCase("Spanish")) {

			alert_text1
					.setText("La red está inestable en este momento, favor de revisar su red o intentarlo nuevamente después");
			OK.setText("SIGUE SIN RED?");

		} else if (Global.Language.equalsIgnoreCase("French")) {

			alert_text1
					.setText("Le réseau n’est pas stable en ce moment, Veuillez vérifier votre service de réseau et essayer de nouveau un peu plus tard");
			OK.setText("CONTINUER SANS LE RÉSEAU?");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {

			alert_text1
					.setText("當前網絡連接不穩定, 請檢查當前網絡連接或稍候再試");
			OK.setText("網絡不可用，但繼續");

		}

		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Reuses the network alert layout to report that GPS is unavailable; dismissing is the only
	 * action.
	 */
	public static void popup_alert_gps(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_alert_network,
				null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (400 * Global.Scale_W_P), (int) (200 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		final TextView alert_text1 = (TextView) popupview
				.findViewById(R.id.alert_text1);
		final Button OK = (Button) popupview.findViewById(R.id.ok);
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		if (Global.Language.equalsIgnoreCase("English")) {

			alert_text1
					.setText("No GPS avaliable, please check your GPS service or try again later");
			OK.setText("CONTINUE WITHOUT GPS?");

		} else if (Global.Language.equalsIgnoreCase("Spanish")) {

			alert_text1
					.setText("El GPS no esta disponible, favor de revisar el servicio de GPS o intentarlo nuevamente después");
			OK.setText("SIGUE SIN GPS?");

		} else if (Global.Language.equalsIgnoreCase("French")) {

			alert_text1
					.setText("GPS NON DISPONIBLE, Veuillez vérifier votre service GPS et essayer de nouveau un peu plus tard");
			OK.setText("CONTINUER SANS GPS?");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {

			alert_text1
					.setText("GPS定位服務不可用");
			OK.setText("繼續?");
		}

		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Reminds the user to add comments describing a tip; OK only dismisses.
	 */
	public static void popup_alert_small(Context ctx) {
		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater
				.inflate(R.layout.popup_alert_small, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (400 * Global.Scale_W_P), (int) (200 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}
		try {
			Helper.changeFonts(pop_bg);
		} catch (Exception e1) {
			e1.printStackTrace();
		}
		final TextView alert_text1 = (TextView) popupview
				.findViewById(R.id.alert_text1);
		if (Global.Language.equalsIgnoreCase("English")) {
			alert_text1
					.setText("Please leave some comments to describe your Tip.");
		} else if (Global.Language.equalsIgnoreCase("Spanish")) {
			alert_text1
					.setText("Favor de dejar comentarios para describer su denuncia");
		} else if (Global.Language.equalsIgnoreCase("French")) {
			alert_text1
					.setText("Veuillez fournir des commentaires pour décrire le signalement");
		} else if (Global.Language.equalsIgnoreCase("Chinese")) {
			alert_text1
					.setText("請描述一下你將要提供的舉報");
		}

		Button OK = (Button) popupview.findViewById(R.id.ok);

		OK.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows an enlarged image of the current wanted record. WantedDetail.mPoliceWant must already
	 * be set, or getImg() throws NullPointerException.
	 */
	public static void popup_crime(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_wanted, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (480 * Global.Scale_W_P), (int) (700 * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}

		final WebView criminal_avatar = (WebView) popupview
				.findViewById(R.id.criminal_avatar);
		final Button criminal_avatar_enlarge = (Button) popupview
				.findViewById(R.id.criminal_avatar_enlarge);

		// The background is fully transparent. Tapping the enlarge button closes the
		// popup.
		criminal_avatar_enlarge.setBackgroundColor(Color.TRANSPARENT);
		// The image path is passed exactly as the record returns it, drawn at 450 by 600 base
		// pixels scaled like the window.
		Helper.WebViewImage(criminal_avatar, WantedDetail.mPoliceWant.getImg(),
				(int) (450 * Global.Scale_W_P), (int) (600 * Global.Scale_H_P));

		Log.e("link", Global.URL2 + WantedDetail.mPoliceWant.getImg());

		criminal_avatar_enlarge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});
	}

	/**
	 * Shows the special event's bitmap in a window of Global.WIDTH by Global.HEIGHT base pixels,
	 * using the popup_crime layout; tapping the image closes it. SpecialEventDetail.mSpecialEvent
	 * must be non-null.
	 */
	public static void popup_special(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_crime, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (Global.WIDTH * Global.Scale_W_P), (int) (Global.HEIGHT * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}

		final ImageView criminal_avatar = (ImageView) popupview
				.findViewById(R.id.criminal_avatar);
		// The bitmap comes straight from the event object, so no network load happens here.
		criminal_avatar.setImageBitmap(SpecialEventDetail.mSpecialEvent
				.getPic());
		criminal_avatar.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Shows the photo of the event at index Global.rNum in EventsList.EventList. rNum must be a
	 * valid index or get() throws IndexOutOfBoundsException; here the stored path is prefixed with
	 * Global.URL2 before loading.
	 */
	public static void popup_event(Context ctx) {

		LayoutInflater inflater = (LayoutInflater) ctx
				.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
		final View popupview = inflater.inflate(R.layout.popup_wanted, null);
		final PopupWindow mPopupWindow = new PopupWindow(popupview,
				(int) (Global.WIDTH * Global.Scale_W_P), (int) (Global.HEIGHT * Global.Scale_H_P));
		mPopupWindow.showAtLocation(popupview, Gravity.CENTER_HORIZONTAL, 0, 0);
		mPopupWindow.setFocusable(true);
		mPopupWindow.setOutsideTouchable(true);
		mPopupWindow.setAnimationStyle(R.style.PopupAnimation);
		mPopupWindow.update();
		final RelativeLayout pop_bg = (RelativeLayout) popupview
				.findViewById(R.id.background);
		if (Global.isneedResize) {
			final Handler handler = new Handler();
			popupview.setVisibility(View.GONE);
			handler.postDelayed(new Runnable() {
				public void run() {
					Helper.ResizeRelativeLayout(pop_bg, Global.Scale_W_P,
							Global.Scale_H_P);
					popupview.setVisibility(View.VISIBLE);
				}
			}, 100);
		}

		final WebView criminal_avatar = (WebView) popupview
				.findViewById(R.id.criminal_avatar);

		Helper.WebViewImage(criminal_avatar, Global.URL2
				+ EventsList.EventList.get(Global.rNum).getphoto(),
				(int) (450 * Global.Scale_W_P), (int) (600 * Global.Scale_H_P));

		final Button criminal_avatar_enlarge = (Button) popupview
				.findViewById(R.id.criminal_avatar_enlarge);
		criminal_avatar_enlarge.setBackgroundColor(Color.TRANSPARENT);
		criminal_avatar_enlarge.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				mPopupWindow.dismiss();
			}
		});

	}

	/**
	 * Guards entry to TipStatusList with a PIN and does nothing when no current activity is
	 * recorded. If no PIN is required it opens the list at once; otherwise it shows a keypad.
	 * Without a stored PIN (hadpin false) the four digits become the candidate and the confirm
	 * keypad opens; with one, the entry is checked against Global.password.
	 */
	public static void pop_pin(final Context ctx) {
		if (Global.current_activity != null) {

			if (Global.isneedPassword) {

				// Twelve labels fill the grid in this order, so a click position maps to a key:
				// positions 0 to 8 are digits 1 to 9, 9 is Del, 10 is 0 and 11 is a blank key.
				String[] itemText = { "1", "2", "3", "4", "5", "6", "7", "8",
						"9", "Del", "0", "" };
				// Digits typed on this keypad only; each call builds a new buffer, so a reopened
				// keypad starts empty.
				final StringBuffer sBuffer = new StringBuffer();

				// Inflates from Global.current_activity rather than ctx; ctx is only passed on to
				// the next keypad call.
				LayoutInflater inflater = (LayoutInflater) Global.current_activity
						.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
				final View popupview = inflater
						.inflate(R.layout.keyboard, null);
				final PopupWindow mPopupWindow = new PopupWindow(popupview,
						(int) (Global.WIDTH * Global.Scale_W_P),
						(int) (Global.HEIGHT * Global.Scale_H_P));
				mPopupWindow.showAtLocation(popupview, Gravity.NO_GRAVITY, 0, 0);
				mPopupWindow.setFocusable(true);
				mPopupWindow.setOutsideTouchable(false);
				mPopupWindow.setAnimationStyle(R.style.PopupBotAnimation);
				mPopupWindow.update();
				final LinearLayout pop_bg = (LinearLayout) popupview
						.findViewById(R.id.keyboard_background);
				if (Global.isneedResize) {
					final Handler handler = new Handler();
					popupview.setVisibility(View.GONE);
					handler.postDelayed(new Runnable() {
						public void run() {
							Helper.ResizeLinearLayout(pop_bg, Global.Scale_W_P,
									Global.Scale_H_P);
							popupview.setVisibility(View.VISIBLE);
						}
					}, 100);
				}

				final TextView password_text = (TextView) popupview
						.findViewById(R.id.password_text);
				final TextView password_warn = (TextView) popupview
						.findViewById(R.id.password_warn);
				final TextView star1 = (TextView) popupview
						.findViewById(R.id.star1);
				final TextView star2 = (TextView) popupview
						.findViewById(R.id.star2);
				final TextView star3 = (TextView) popupview
						.findViewById(R.id.star3);
				final TextView star4 = (TextView) popupview
						.findViewById(R.id.star4);

				star1.setText("");
				star3.setText("");
				star2.setText("");
				star4.setText("");

				password_warn.setText("");
				if (Global.Language.equalsIgnoreCase("English")) {

					// hadpin false means no PIN is stored yet, so the prompt asks the user to
					// create one.
					if (!Global.hadpin) {
						password_text.setText("Create Your Password");
					} else {
						password_text.setText("Enter Your Password");
					}

					// Shows the warning left by the previous attempt; password_wrong is checked
					// second, so its message wins if both flags are set.
					if (Global.password_unmatch) {
						password_warn
								.setText("Password do not match. Please try again.");
					}

					if (Global.password_wrong) {
						password_warn
								.setText("Wrong Password. Please try again.");
					}

				} else if (Global.Language.equalsIgnoreCase("Spanish")) {
					if (!Global.hadpin) {
						password_text.setText("Crear su contraseña");
					} else {
						password_text.setText("Aceptar su contraseña");
					}

					if (Global.password_unmatch) {
						password_warn
								.setText("La contraseña no coincide. Favor de intentarlo nuevamente");
					}
					if (Global.password_wrong) {
						password_warn
								.setText("Contraseña incorrecta. Favor de intentarlo nuevamente.");
					}

				} else if (Global.Language.equalsIgnoreCase("French")) {
					if (!Global.hadpin) {
						password_text.setText("Créer votre mot de passe");
					} else {
						password_text.setText("Entrer votre mot de passe");
					}

					if (Global.password_unmatch) {
						password_warn
								.setText("Les mots de passe ne correspondent pas. Veuillez essayer de nouveau.");
					}
					if (Global.password_wrong) {
						password_warn
								.setText("Mot de passe erroné. Veuillez essayer de nouveau.");
					}
				} else if (Global.Language.equalsIgnoreCase("Chinese")) {
					if (!Global.hadpin) {
						password_text.setText("創建新密碼");
					} else {
						password_text.setText("輸入密碼");
					}

					if (Global.password_unmatch) {
						password_warn.setText("錯誤密碼，請重新輸入.");
					}
					if (Global.password_wrong) {
						password_warn.setText("錯誤密碼，請重新輸入.");
					}
				}

				try {
					Helper.changeFonts(pop_bg);
				} catch (Exception e1) {
					e1.printStackTrace();
				}

				final Button close = (Button) popupview.findViewById(R.id.close);
				close.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						mPopupWindow.dismiss();
					}
				});

				final GridView gridview = (GridView) popupview
						.findViewById(R.id.gridview);

				gridview.setAdapter(getMenuAdapter(itemText));

				gridview.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> parent, View view,
							int position, long id) {
						// Del removes the last digit and blanks all four stars; the length check
						// below then relights one star per remaining digit, for example 3 digits
						// minus one leaves stars 1 and 2 lit. At length zero no branch matches and
						// all stay blank.
						switch (position) {
						case 9: // delete
							if (sBuffer.length() > 0) {
								sBuffer.deleteCharAt(sBuffer.length() - 1);
								star1.setText("");
								star2.setText("");
								star3.setText("");
								star4.setText("");
							}
							break;
						case 11:

							// The blank key appends nothing, so the length stays the same and the
							// stars are only redrawn.
							sBuffer.append("");

							break;
						default:

							// Position 10 is the 0 key; positions 0 to 8 append position + 1, for
							// example position 4 appends 5.
							if (position == 10) {
								sBuffer.append(0);
							} else {
								sBuffer.append(position + 1);
							}
							break;
						}

						// Only lengths 1 to 4 are handled, and the fourth digit completes the
						// entry at once, since there is no submit key.
						if (sBuffer.length() == 1) {
							star1.setText("●");
						} else if (sBuffer.length() == 2) {
							star1.setText("●");
							star2.setText("●");
						} else if (sBuffer.length() == 3) {
							star1.setText("●");
							star2.setText("●");
							star3.setText("●");
						} else if (sBuffer.length() == 4) {
							star1.setText("●");
							star2.setText("●");
							star3.setText("●");
							star4.setText("●");
							enteredPin = sBuffer.toString();

							// First-time setup keeps the candidate only in Global.password and
							// opens repop_pin to confirm it; nothing is saved to storage until the
							// confirmation matches.
							if (!Global.hadpin) {
								password_warn.setText("");

								Global.password = sBuffer.toString();
								mPopupWindow.dismiss();
								Popup.repop_pin(ctx);
							} else {
								// A match clears isneedPassword and both warning flags, so later
								// calls skip the keypad until popup_alert_exit sets the flag
								// again. A mismatch sets password_wrong and reopens a fresh keypad
								// that shows the wrong-password warning.
								if (Global.password.equalsIgnoreCase(enteredPin)) {
									Global.isneedPassword = false;
									Global.password_wrong = false;
									Global.password_unmatch = false;
									mPopupWindow.dismiss();
									// start the My Crime Status
									Global.current_activity
											.startActivity(new Intent(
													Global.current_activity,
													TipStatusList.class));
								} else {
									Global.password_wrong = true;
									mPopupWindow.dismiss();
									Popup.pop_pin(ctx);
								}
							}
						}
					}
				});

			} else {
				// No PIN is required this time, so the status list opens without any popup.
				Global.current_activity.startActivity(new Intent(
						Global.current_activity, TipStatusList.class));

			}
		}

	}

	/**
	 * Confirmation keypad opened by pop_pin after a new PIN is typed; it uses the same key mapping
	 * and star display. On a match it saves the PIN and opens the status list; on a mismatch it
	 * drops the candidate and returns to the create step in pop_pin.
	 */
	public static void repop_pin(final Context ctx) {

		if (Global.current_activity != null) {

			String[] itemText = { "1", "2", "3", "4", "5", "6", "7", "8", "9",
					"Del", "0", "" };
			final StringBuffer sBuffers = new StringBuffer();

			LayoutInflater inflater = (LayoutInflater) Global.current_activity
					.getSystemService(Activity.LAYOUT_INFLATER_SERVICE);

			final View popupview = inflater.inflate(R.layout.keyboard, null);
			final PopupWindow mPopupWindow = new PopupWindow(popupview,
					(int) (Global.WIDTH * Global.Scale_W_P), (int) (Global.HEIGHT * Global.Scale_H_P));
			mPopupWindow.showAtLocation(popupview, Gravity.NO_GRAVITY, 0, 0);
			mPopupWindow.setFocusable(true);
			mPopupWindow.setOutsideTouchable(true);
			mPopupWindow.setAnimationStyle(R.style.PopupBotAnimation);
			mPopupWindow.update();

			final LinearLayout pop_bg = (LinearLayout) popupview
					.findViewById(R.id.keyboard_background);

			if (Global.isneedResize) {
				final Handler handler = new Handler();
				popupview.setVisibility(View.GONE);
				handler.postDelayed(new Runnable() {
					public void run() {
						Helper.ResizeLinearLayout(pop_bg, Global.Scale_W_P,
								Global.Scale_H_P);
						popupview.setVisibility(View.VISIBLE);
					}
				}, 100);
			}

			final TextView password_text = (TextView) popupview
					.findViewById(R.id.password_text);
			final TextView password_warn = (TextView) popupview
					.findViewById(R.id.password_warn);

			final TextView star1 = (TextView) popupview.findViewById(R.id.star1);
			final TextView star2 = (TextView) popupview.findViewById(R.id.star2);
			final TextView star3 = (TextView) popupview.findViewById(R.id.star3);
			final TextView star4 = (TextView) popupview.findViewById(R.id.star4);

			star1.setText("");
			star3.setText("");
			star2.setText("");
			star4.setText("");

			password_warn.setText("");

			// Only the prompt depends on the language; the warning line stays empty on this
			// keypad.
			if (Global.Language.equalsIgnoreCase("English")) {

				password_text.setText("Confirm Your Password");

			} else if (Global.Language.equalsIgnoreCase("Spanish")) {

				password_text.setText("Confirmar su contraseña");

			} else if (Global.Language.equalsIgnoreCase("French")) {

				password_text.setText("Confirmer votre mot de passe");
			} else if (Global.Language.equalsIgnoreCase("Chinese")) {

				password_text.setText("請再次輸入你的密碼");
			}

			try {
				Helper.changeFonts(pop_bg);
			} catch (Exception e1) {
				e1.printStackTrace();
			}

			final Button close = (Button) popupview.findViewById(R.id.close);
			close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					mPopupWindow.dismiss();
				}
			});

			final GridView gridview = (GridView) popupview
					.findViewById(R.id.gridview);

			gridview.setAdapter(getMenuAdapter(itemText));

			gridview.setOnItemClickListener(new OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					switch (position) {
					case 9: // delete
						if (sBuffers.length() > 0) {
							sBuffers.deleteCharAt(sBuffers.length() - 1);
							star1.setText("");
							star2.setText("");
							star3.setText("");
							star4.setText("");
						}
						break;
					case 11:
						sBuffers.append("");
						break;
					default:
						if (position == 10) {
							sBuffers.append(0);
						} else {
							sBuffers.append(position + 1);
						}
						break;
					}

					if (sBuffers.length() == 1) {
						star1.setText("●");
					} else if (sBuffers.length() == 2) {
						star1.setText("●");
						star2.setText("●");
					} else if (sBuffers.length() == 3) {
						star1.setText("●");
						star2.setText("●");
						star3.setText("●");
					} else if (sBuffers.length() == 4) {
						star1.setText("●");
						star2.setText("●");
						star3.setText("●");
						star4.setText("●");

						// The confirmation is compared with the candidate held in Global.password;
						// the entries contain only digits, so equalsIgnoreCase behaves like
						// equals.
						confirmedPin = sBuffers.toString();

						if (confirmedPin.equalsIgnoreCase(Global.password)) {
							Global.password_unmatch = false;
							Global.hadpin = true;
							mPopupWindow.dismiss();

							// The hadpin flag and the PIN are written to their own "hadpin"
							// preferences file, separate from "settings"; commit() writes
							// synchronously.
							SharedPreferences settingspin = Global.current_activity
									.getSharedPreferences("hadpin", Context.MODE_PRIVATE);
							SharedPreferences.Editor editorpin = settingspin.edit();
							editorpin.putBoolean("hadpin", Global.hadpin);
							editorpin.putString("PIN", Global.password);
							editorpin.commit();

							// start the My Crime Status
							Global.current_activity.startActivity(new Intent(
									Global.current_activity, TipStatusList.class));
						} else {
							// Clearing the candidate and hadpin makes pop_pin show the create
							// prompt again, with the mismatch warning from password_unmatch, so
							// the user must create and confirm a new PIN from the start.
							Global.password_unmatch = true;
							Global.password = "";
							Global.hadpin = false;
							mPopupWindow.dismiss();
							Popup.pop_pin(ctx);
						}
					}
				}
			});

		}

	}

	/**
	 * Builds the keypad adapter with one row map per label under the key "itemText", bound to the
	 * ItemText view of the popup_password layout. Grid order therefore matches keyLabels order and
	 * the click positions the keypads switch on. It uses Global.current_activity as its context,
	 * which both callers check for null first.
	 */
	public static ListAdapter getMenuAdapter(String[] keyLabels) {

		ArrayList<HashMap<String, Object>> data = new ArrayList<HashMap<String, Object>>();

		for (int i = 0; i < keyLabels.length; i++) {
			HashMap<String, Object> map = new HashMap<String, Object>();
			map.put("itemText", keyLabels[i]);
			data.add(map);
		}

		return new SimpleAdapter(
				Global.current_activity, data,
				R.layout.popup_password, new String[] { "itemText" },
				new int[] { R.id.ItemText });
	}
}
