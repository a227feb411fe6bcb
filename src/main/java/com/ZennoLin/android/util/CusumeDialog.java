/*
 * Progress dialog that can close itself after a timeout. createProgressDialog builds it with the
 * progress layout in a centred window and, for a nonzero timeout, stores the timeout and listener.
 * onStart then schedules a Timer task that posts to mHandler, whose handleMessage calls the
 * listener and dismisses the dialog; onStop cancels the timer.
 */
package com.ZennoLin.android.util;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.widget.ImageView;

import com.ZennoLin.android.R;

import java.util.Timer;
import java.util.TimerTask;

public class CusumeDialog extends Dialog 
{
	public static final String TAG = "ProgressDialog";
	/**
	 * Holds the most recently created dialog; while it is null, onWindowFocusChanged returns
	 * early.
	 */
	private static CusumeDialog progressDialog = null;
	
	private long mTimeOut = 0;
	private OnTimeOutListener mTimeOutListener = null;
	private Timer mTimer = null;
	private Context context = null;

	public CusumeDialog(Context context) 
	{
		super(context);
		this.context = context;
	}

	public CusumeDialog(Context context, int theme) 
	{
		super(context, theme);
	}

	/**
	 * Created on the thread that constructs the dialog, so the timer thread's message, the
	 * listener call and dismiss all run on that thread's looper.
	 */
	private Handler mHandler = new Handler()
	{
		public void handleMessage(Message msg) 
		{

			if (mTimeOutListener != null) 
			{
				mTimeOutListener.onTimeOut(CusumeDialog.this);
				dismiss();
			}
		}

	};

	public void setTimeOut(long timeoutMillis, OnTimeOutListener timeOutListener)
	{
		mTimeOut = timeoutMillis;
		// A null listener keeps any earlier one; with no listener set, the timeout message arrives
		// but neither the callback nor dismiss happens.
		if (timeOutListener != null) 
		{
			mTimeOutListener = timeOutListener;
		}

	}

	protected void onStop() 
	{
		super.onStop();
		if (mTimer != null) 
		{
			mTimer.cancel();
			mTimer = null;
		}

	}

	public void onStart()
	{
		super.onStart();
		// Zero means no timeout; each start makes a new Timer, which onStop cancels and clears.
		if (mTimeOut != 0)
		{
			mTimer = new Timer();
			TimerTask timerTast = new TimerTask() {

				@Override
				public void run() 
				{
					Message msg = mHandler.obtainMessage();
					mHandler.sendMessage(msg);

				}
			};
			mTimer.schedule(timerTast, mTimeOut);
		}

	}

	public static CusumeDialog createProgressDialog(Context context,  long timeoutMillis, OnTimeOutListener listener)
	{

		progressDialog = new CusumeDialog(context, R.style.CustomProgressDialog);
		progressDialog.setContentView(R.layout.progress);
		progressDialog.getWindow().getAttributes().gravity = Gravity.CENTER; 
		  if (timeoutMillis != 0)
		  {
		   progressDialog.setTimeOut(timeoutMillis, listener);
		  }
		  return progressDialog;

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus)
	{

		if (progressDialog == null)
		{
			return;
		}
		// The cast needs the image's background to be an AnimationDrawable; any other drawable
		// throws ClassCastException.
		ImageView imageView = (ImageView) findViewById(R.id.logining_anim_imgview);
		AnimationDrawable animationDrawable = (AnimationDrawable) imageView
				.getBackground();
		animationDrawable.start();
	}

	public interface OnTimeOutListener 
	{
		void onTimeOut(CusumeDialog dialog);
	}

}
