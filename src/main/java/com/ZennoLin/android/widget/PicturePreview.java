/*
 * Ties the camera's life to the preview surface. The camera is opened when the surface is created,
 * previewing starts on surfaceChanged, and the camera is stopped and released when the surface
 * goes away. The camera is held in a public static field and the two callbacks in public fields.
 * When the picture callback receives JPEG bytes, it writes them to external storage, stores the
 * name and path in Global with the source flags, and moves on to the next screen.
 */
package com.ZennoLin.android.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Environment;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.ZennoLin.android.activity.SubmitMedia;
import com.ZennoLin.android.util.Global;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.UUID;

/**
 * The camera preview of CameraTakePicture. Its picture callback saves the JPEG under
 * Global.folder and opens SubmitMedia with it.
 */
public class PicturePreview extends SurfaceView implements SurfaceHolder.Callback
{
	/**
	 * Null until the surface exists and again after it is destroyed. It is static, so only one
	 * camera is held across all instances.
	 */
	public static Camera mCamera;

	public Camera.ShutterCallback shutterCallback = new Camera.ShutterCallback() {
		@Override
		public void onShutter() {
		}
	};

	public Camera.PictureCallback pictureCallback = new Camera.PictureCallback() {
		@Override
		public void onPictureTaken(byte[] data, Camera camera) {
			try {
				File dir = new File(Environment.getExternalStorageDirectory(), Global.folder);
				// mkdirs creates any missing parent folders and does nothing when they already
				// exist.
				dir.mkdirs();
				// A random UUID gives each picture a new name, so earlier pictures are not
				// overwritten.
				Global.picturename = UUID.randomUUID().toString() + ".jpg";
				File file = new File(dir, Global.picturename);
				FileOutputStream out = new FileOutputStream(file);
				out.write(data);
				out.close();
				// The path is set only after the JPEG is fully written and closed, so SubmitMedia
				// never receives a partial file.
				Global.picturepath = file.getAbsolutePath();
				// The two flags are set together, so the camera flag is true and the library flag
				// false.
				Global.isfrompicture = true;
				Global.isfromlibrary = false;
				// The context must be an Activity, because the next line casts it to finish the
				// camera screen after SubmitMedia is started.
				getContext().startActivity(new Intent(getContext(), SubmitMedia.class));
				((Activity) getContext()).finish();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	};

	public PicturePreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		// Registering this object as the holder's callback is what drives the camera lifecycle
		// below.
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		// Camera.open with no argument opens the first back-facing camera and throws if the camera
		// is already in use.
		mCamera = Camera.open();
		try {
			// The preview must be attached to the surface before startPreview runs in
			// surfaceChanged.
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		// Skips the call when the camera was already released or never opened.
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		if (mCamera != null) {
			// The preview is stopped before release, and the field is cleared so later calls skip
			// the camera.
			mCamera.stopPreview();
			mCamera.release();
			mCamera = null;
		}
	}
}
