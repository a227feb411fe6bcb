/*
 * A SurfaceView that shows the device camera's preview on its own surface: the camera is opened
 * when the surface is created, starts previewing once the surface reports a size, and is stopped
 * and released when the surface is destroyed or release() is called first.
 */
package com.ZennoLin.android.widget;

import android.content.Context;
import android.hardware.Camera;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

/** The camera preview of CameraRecord; release() frees the camera for the recorder. */
public class VideoPreview extends SurfaceView implements SurfaceHolder.Callback
{
	private Camera mCamera;

	public VideoPreview(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		getHolder().addCallback(this);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder)
	{
		mCamera = Camera.open();
		try {
			mCamera.setPreviewDisplay(holder);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height)
	{
		if (mCamera != null) {
			mCamera.startPreview();
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder)
	{
		release();
	}

	public void release()
	{
		if (mCamera != null) {
			mCamera.stopPreview();
			mCamera.release();
			// Clearing the field makes a second release(), such as surfaceDestroyed after an
			// explicit call, do nothing.
			mCamera = null;
		}
	}
}
