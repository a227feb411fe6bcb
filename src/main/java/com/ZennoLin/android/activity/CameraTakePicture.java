/*
 * Shows a camera preview for taking a still photo, or lets the user pick an image from the gallery
 * instead. Pressing the shutter button triggers autofocus and a beep. Releasing it schedules
 * takePicture two seconds later through the preview's callbacks. A gallery pick is decoded into a
 * downsampled bitmap by getSrcImage. That bitmap and the image path are stored in static fields,
 * and then SubmitMedia is started.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.util.Helper;
import com.ZennoLin.android.widget.PicturePreview;

import java.io.IOException;
import java.io.InputStream;

public class CameraTakePicture extends Activity implements View.OnClickListener, View.OnTouchListener {
	PicturePreview cameraView;
	SurfaceHolder holder;
	Button library;
	Button take;
	/**
	 * These static fields keep the picked image available after this activity finishes.
	 */
	static Uri imageUri;
	public static String pathToImage;
	private static final int LAUNCH_GALLERY = 1;
	public static Bitmap srcBitmap;
	private ToneGenerator tone;
	/**
	 * The bounds a gallery image is scaled toward before decoding. getSrcImage uses them to pick a
	 * sample size.
	 */
	public static final int MAX_WIDTH = 240;
	public static final int MAX_HEIGHT = 180;

	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        Global.current_activity = CameraTakePicture.this;
			// The window format is made translucent before the layout is set, so it applies to the
			// preview surface.
			getWindow().setFormat(PixelFormat.TRANSLUCENT);
	        setContentView(R.layout.a_camera);
	        
	        Global.isfromemail = false;
			Global.isfromvideo = false;
			Global.isfromwanted = false;
			Global.isfrompicture = false;
			Global.isfromlibrary = false;
			
	        cameraView = (PicturePreview)findViewById(R.id.camera);
	        holder = cameraView.getHolder();
	        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	         
	        library = (Button)findViewById(R.id.library_icon);
	        library.setOnClickListener(this);
	        take = (Button)findViewById(R.id.photo_button);
	        take.setOnTouchListener(this);
	        
	        final Drawable librarys = this.getResources().getDrawable(R.drawable.library_icon);
	        final Drawable s_library = this.getResources().getDrawable(R.drawable.s_library_icon);
	        final Drawable f_library = this.getResources().getDrawable(R.drawable.f_library_icon);
	        final Drawable c_library = this.getResources().getDrawable(R.drawable.c_library_icon);
			if (Global.Language.equalsIgnoreCase("English")) {
				library.setBackgroundDrawable(librarys);
			}
			else if (Global.Language.equalsIgnoreCase("Spanish")) {
				library.setBackgroundDrawable(s_library);
			}
			else if (Global.Language.equalsIgnoreCase("French")) {
				library.setBackgroundDrawable(f_library);
			}
			else if (Global.Language.equalsIgnoreCase("Chinese")) {
				library.setBackgroundDrawable(c_library);
			}
			
			RelativeLayout background = (RelativeLayout)findViewById(R.id.background);
			try {
				Helper.DoResize(background ,Global.Scale_W_P ,Global.Scale_H_P );
			} catch (Exception e) {
				e.printStackTrace();
			}
			
	    }

	 @Override
		protected void onResume() {
			super.onResume();
			Global.current_activity = this;
		}

	 @Override
		protected void onDestroy() {
			// the shutter's beep holds native audio resources
			if (tone != null) {
				tone.release();
			}
			super.onDestroy();
		}
     
    
    @Override
    public boolean onTouch(View v, MotionEvent event) {
    	// This listener always returns true and consumes every touch on the shutter button. Only
    	// this handler reacts to presses.
    	switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			if (v.getId() == R.id.photo_button) {
				v.setBackgroundResource(R.drawable.photo_button_down);
		        PicturePreview.mCamera.autoFocus(null);
		        // The tone generator is created on the first press and reused on later ones.
		        // onDestroy releases it.
		        if (tone == null) {// 產生 Tone 物件
					tone = new ToneGenerator(AudioManager. STREAM_MUSIC , ToneGenerator.MAX_VOLUME); }
		        tone.startTone(ToneGenerator.TONE_PROP_BEEP2); // 開始啟動Tone	
			}
			break;
		case MotionEvent.ACTION_UP:
			if (v.getId() == R.id.photo_button) {
				v.setBackgroundResource(R.drawable.photo_button_up);
				// The picture is taken 2000 ms after the button is released. Any exception from
				// takePicture is swallowed, so a failed capture leaves the screen as it was.
				final Handler handler = new Handler();
			     handler.postDelayed(new Runnable() {
					  @Override
					  public void run() {
                          try{
                        	   PicturePreview.mCamera.takePicture(cameraView.shutterCallback,null,cameraView.pictureCallback);
                          }catch(Exception e) {}
						 }
				 }, 2000);
			}
			break;

		default:
			break;
		}
		return true;
	}
	   
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		 
		// Only an accepted gallery pick is handled. If decoding the image or reading its path
		// fails, this screen reopens.
		if (requestCode == LAUNCH_GALLERY && resultCode == RESULT_OK) {
			try {
	    		imageUri = data.getData();
	    		srcBitmap = getSrcImage(imageUri);
	    		pathToImage = imageUri.getPath();
	    		Global.isfrompicture = true;
	        	Global.isfromlibrary = true;
    			Intent i = new Intent(CameraTakePicture.this,SubmitMedia.class);
    			startActivity(i);
		    	finish();
    		} catch (Exception e) {
    			String exceptionMSG = e.getMessage();
    			System.out.println(exceptionMSG);
    			Intent i = new Intent(CameraTakePicture.this,CameraTakePicture.class);
    			startActivity(i);
		    	finish();
    		}
   			 	
		}
	}
	
	private Bitmap getSrcImage(Uri imageUri) { 
		try { 
            // 將指定影像檔案解碼成 Bitmap 點陣圖物件 
            BitmapFactory.Options opts = new BitmapFactory.Options(); 
            opts.inJustDecodeBounds = true;//只讀圖片大小
            // The first pass reads only the image dimensions. The stream is then consumed, so a
            // second stream is opened for the real decode.
            InputStream in = getContentResolver().openInputStream(imageUri);
            BitmapFactory.decodeStream(in, null, opts); 
            in.close();
 
            // Example: a 1600x1200 image gives width ratio ceil(6.67) = 7 and height ratio 7, so
            // the sample size is 7. The decoder may round this down to a power of two.
            int widthRatio = (int)Math.ceil(opts.outWidth / (float)MAX_WIDTH); 
            int heightRatio = (int)Math.ceil(opts.outHeight / (float)MAX_HEIGHT); 
 
            // 如果有縮放比例 
            if (widthRatio > 1 && heightRatio > 1) {
                if (widthRatio > heightRatio) {
                        // 設定取樣比例 
                        opts.inSampleSize = widthRatio;
                } else {
                        // 設定取樣比例 
                        opts.inSampleSize = heightRatio;
                }
            } 
 
            // 設定需要解碼 
            opts.inJustDecodeBounds = false; 
            // 將指定影像檔案解碼成點陣圖物件 
            in = getContentResolver().openInputStream(imageUri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, opts); 
            in.close();
            return bitmap;
		} catch (IOException e) { 
            e.printStackTrace(); 
            Log.e(getClass().getName(), e.getMessage()); 
		} 
		return null; 
	}


	
	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.library_icon:
			// Sets the picture and library flags before the picker opens, so they already hold if
			// the result comes back.
			Global.current_activity = this;
			Global.isfrompicture = true;
        	Global.isfromlibrary = true;
			Intent intent = new Intent();
			 intent.setType("image/*");
			 intent.setAction(Intent.ACTION_PICK);
			 startActivityForResult(Intent.createChooser(intent, "Chose Picture"), LAUNCH_GALLERY);
		break;
	  }
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	// Back closes this screen. The default handling then runs as well.
	if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
		}
	return super.onKeyDown(keyCode, event);
	}
	
}
