/*
 * Records a video clip from the camera or lets the user pick one from the gallery, then hands off
 * to SubmitMedia. onCreate scales every control from an 800x480 base layout and wires two buttons.
 * The record button starts a MediaRecorder writing a UUID-named .3gp file, and a second tap stops
 * it. While recording, mHandler re-runs updateRecordingTime about every 100 ms to show the
 * remaining seconds. When the count reaches zero, recording stops the same way as a manual stop.
 * The recorder, the recording flag and the seconds field are shared between the click handlers,
 * the timer loop and stopRecord.
 */
package com.ZennoLin.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ZennoLin.android.R;
import com.ZennoLin.android.util.Global;
import com.ZennoLin.android.widget.VideoPreview;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.UUID;

public class CameraRecord extends Activity {
	VideoPreview cameraView;
	SurfaceHolder holder;
	Button start;
	TextView count; 
	MediaRecorder recorder;
	private AnimationDrawable mAnimationDrawable;
	/**
	 * Whole seconds shown on screen. Set by updateRecordingTime and read by the record button's
	 * stop branch.
	 */
	long seconds;
	  /**
	   * True only between a successful start and stopRecord. Both the timer loop and stopRecord
	   * check it before acting.
	   */
	  boolean recording = false;
	  /**
	   * Length of the on-screen countdown, 60 s. updateRecordingTime ends the recording when the
	   * countdown reaches zero.
	   */
	  private long mMaxVideoDurationInMs = 60000;
	  private long mRecordingStartTime;
	  private static final int UPDATE_RECORD_TIME = 3;
	  private static final int LAUNCH_GALLERY = 1;
	  private Animation mAnimationRight;
	  public static String pathToVideo;
	  public static MediaStore.Video srcVideo;
	  static Uri VideoUri;
	  /**
	   * Carries the UPDATE_RECORD_TIME messages that drive the countdown loop on the UI thread.
	   * Other message codes are ignored.
	   */
	  private Handler mHandler = new Handler() {
			
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case UPDATE_RECORD_TIME:
						updateRecordingTime();
					break;
	
				default:
					break;
				}
				
			}
	    };
	double scalesize_width ,scalesize_height;

	
	 /** Called when the activity is first created. */
	
	 @Override
	    public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);

	        WindowManager wm = getWindowManager();
			Display display = wm.getDefaultDisplay(); 
			Log.i(String.valueOf(display.getWidth()), String.valueOf(display.getHeight()));
			double screenWidth = display.getWidth();
			double screenHeight = display.getHeight();
			// Factors that map sizes designed for an 800x480 screen onto this display. For
			// example, 1280x720 gives 1.6 and 1.5, so the 84-unit control bar becomes 134 px wide.
			scalesize_width =screenWidth /800;
			scalesize_height = screenHeight /480;
	        setContentView(R.layout.a_record_video);
	        
	        RelativeLayout controlBar = (RelativeLayout) findViewById(R.id.camera_control_bar);
			RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams((int)(84*scalesize_width),RelativeLayout.LayoutParams.FILL_PARENT);
			// RelativeLayout.TRUE turns the rule on.
			param.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, RelativeLayout.TRUE);
			controlBar.setLayoutParams(param);
			
			
			count = (TextView)findViewById(R.id.count);
			param = new RelativeLayout.LayoutParams((int) (64 * scalesize_width), (int) (66 * scalesize_height));
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.setMargins(0,(int)(20*scalesize_height),0, 0);
			count.setLayoutParams(param);
			count.setTextSize((float)(18*scalesize_height));
			count.setPadding(0, 0, 4, 0);
			
			mAnimationRight = AnimationUtils.loadAnimation(CameraRecord.this, R.anim.rotate_right);
			mAnimationRight.setFillAfter(true);
			count.setAnimation(mAnimationRight);
		 
			
	        cameraView = (VideoPreview)findViewById(R.id.camera);
		    param = new RelativeLayout.LayoutParams((int) (640*scalesize_width),(int) (480*scalesize_height));
		    param.setMargins((int) (38*scalesize_width), 0, 0, 0);
			cameraView.setLayoutParams(param);
	        holder = cameraView.getHolder();
	        holder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	        
	        start = (Button)findViewById(R.id.camera_record);
			param = new RelativeLayout.LayoutParams((int) (87 * scalesize_width), (int) (166 * scalesize_height));
			param.addRule(RelativeLayout.CENTER_IN_PARENT, RelativeLayout.TRUE);
			start.setLayoutParams(param);
	        // The button's background is an animation. It is started and stopped together with the
	        // recording so the button shows when the recorder is running.
	        start.setBackgroundResource(R.anim.recordanim);
	        mAnimationDrawable = (AnimationDrawable) start.getBackground();
	        
	        // Clears every source flag so that only the path the user takes on this screen sets
	        // them.
	        Global.isfromemail = false;
			Global.isfromvideo = false;
			Global.isfromwanted = false;
			Global.isfrompicture = false;
			Global.isfromlibrary = false;
			
			Button library = (Button)findViewById(R.id.camera_photolibrary);
			final Drawable librarys = this.getResources().getDrawable(R.drawable.l_library_icon);
			final Drawable s_library = this.getResources().getDrawable(R.drawable.s_l_library_icon);
			final Drawable f_library = this.getResources().getDrawable(R.drawable.f_l_library_icon);
			final Drawable c_library = this.getResources().getDrawable(R.drawable.c_l_library_icon);
			// If the language matches none of the four names, the button keeps the background from
			// the layout.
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
			param = new RelativeLayout.LayoutParams((int) (64*scalesize_width),(int) (66*scalesize_height));
			param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
			param.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			param.setMargins(0, 0, 0, (int) (15*scalesize_height));
			library.setLayoutParams(param);
			
			library.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					// Picking from the gallery first ends any recording in progress, so the
					// recorder is released before the chooser opens.
					if (recording) {
				          mAnimationDrawable.stop();
				          stopRecord();
				          recording = false;
				        }
					Global.isfromvideo = true;
					Global.isfromlibrary = true;
					Intent intent = new Intent();
					 intent.setType("video/*");
					 intent.setAction(Intent.ACTION_GET_CONTENT);
					 startActivityForResult(Intent.createChooser(intent, "Chose Picture or Video"), LAUNCH_GALLERY);
				}
			});
			start.setOnClickListener(new View.OnClickListener() {	
				@Override
				public void onClick(View v) {
					
					if (recording) {
						// seconds holds the remaining countdown, so this check lets the tap stop
						// the recording. recording is still true here, which stopRecord needs
						// before it will act.
						if(seconds<145){
							stopRecord();
							mAnimationDrawable.stop();
							// If the app was paused, this screen just closes and the flag is
							// reset. Otherwise the clip goes on to SubmitMedia.
							if(Global.isOnPause){
								finish();
								Global.isOnPause = false;
							}else{
				            	Global.isfromvideo = true;
				            	Intent i = new Intent(CameraRecord.this,SubmitMedia.class);
								startActivity(i);
								finish();
							}
						}
						
					}else {
				        mAnimationDrawable.start();
				        recording = true;
				        // A recording replaces any earlier gallery pick, even a cancelled one.
				        Global.isfromlibrary = false;
				        try{
				        	cameraView.release();
				        	recorder = new MediaRecorder();
				        	String filename = UUID.randomUUID().toString();
					        // The sources are set before the output format, and the encoders after
					        // it. prepare and start come last, as MediaRecorder's state order
					        // requires.
					        recorder.setAudioSource(MediaRecorder.AudioSource.DEFAULT);
					        recorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
					        recorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
					        recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);  
					        recorder.setVideoEncoder(MediaRecorder.VideoEncoder.DEFAULT);	
					        // The UUID both names the file and is stored globally, so later
					        // screens can build the same path.
					        Global.videoname = filename;
					        File picture_file_dir = getDir();
							// If the directory is neither found nor created, a toast is shown and the
							// recording is called off; the recorder stays unprepared.
							if (!picture_file_dir.exists() && !picture_file_dir.mkdirs()) {
								Toast.makeText(CameraRecord.this,"Can't create directory to save video.",Toast.LENGTH_LONG).show();
								recording = false;
								mAnimationDrawable.stop();
							}else{
						        // The file goes to the fixed /sdcard/ prefix plus the folder name.
						        // The existence check above uses the external storage directory
						        // from getDir.
						        recorder.setOutputFile("/sdcard/"+Global.folder+"/"+filename+".3gp");
						        recorder.setVideoEncodingBitRate(559600);
						        // The recorder's own limit is 150 s. The 60 s countdown in
						        // updateRecordingTime stops recording before this limit is
						        // reached.
						        recorder.setMaxDuration(150000);
					            recorder.setPreviewDisplay(holder.getSurface());
					            recorder.prepare();
					            recorder.start();
					            // The start time is taken from uptimeMillis, so the countdown is
					            // not affected by wall-clock changes. The first
					            // updateRecordingTime call then starts the repeating loop.
					            mRecordingStartTime = SystemClock.uptimeMillis();
					            updateRecordingTime();
							}
				        }catch(IOException e){e.printStackTrace();
				        	recording = false;
				        	mAnimationDrawable.stop();
				        }
				        
					}
				}
			});
			    
	 }
	 
	 @Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			super.onActivityResult(requestCode, resultCode, data);
			 
			// A cancelled pick or any other request code is ignored, and the screen stays open.
			if (requestCode == LAUNCH_GALLERY && resultCode == RESULT_OK) {
				try {
		    		VideoUri = data.getData();
		    		pathToVideo = VideoUri.getPath();
		        	Global.isfromvideo = true;
	    			Intent i = new Intent(CameraRecord.this,SubmitMedia.class);
	    			startActivity(i);
			    	finish();
	    		} catch (Exception e) {
	    			String exceptionMSG = e.getMessage();
	    			System.out.println(exceptionMSG);
	    			Intent i = new Intent(CameraRecord.this,CameraRecord.class);
	    			startActivity(i);
			    	finish();
	    		}
	   			 	
			}
		}
	 
	 /**
	  * Returns the app folder under external storage. The folder may not exist yet, so the caller
	  * creates it.
	  */
	 private File getDir() {
			File sdDir = Environment.getExternalStorageDirectory();
			return new File(sdDir, Global.folder);
	 }
	 
	 @Override
		protected void onResume() {
			super.onResume();
			Global.current_activity = this;
		}
	 
	 // Null, as Camera.Parameters answers when video has no sizes apart from the preview's.
	 public List<Camera.Size> getSupportedVideoSizes() {
		 return null;
		}
	 public void setVideoSize(int width, int height) {}
	 
	 private void updateRecordingTime() {
		    	// With a 60000 ms maximum, the threshold 60000 - 150000 is negative, so the
		    	// countdown branch is taken for any elapsed time. For example, delta 1500 gives
		    	// 58500 ms left, and (999 + 58500) / 1000 rounds up to 59 s.
		    	long delta = SystemClock.uptimeMillis() - mRecordingStartTime;
		    	long deltaAdjusted = delta % 1000;
		        long next_update_delay = 1000 - deltaAdjusted;

		        boolean counddownRemainingTime = (mMaxVideoDurationInMs != 0
		                && delta >= mMaxVideoDurationInMs - 150000);

		        if (counddownRemainingTime) {
		            delta = Math.max(0, mMaxVideoDurationInMs - delta);
		            seconds = (999+delta)/1000;
		        }else{
		            seconds = delta/1000;
		        }
		        count.setText(String.valueOf(seconds));
		        // The loop re-posts itself every 100 ms while recording. When the rounded count
		        // reaches 0, it stops the recorder and leaves the screen the same way as a manual
		        // stop.
		        if (recording) {
		          if (seconds==0) {
		        	  mHandler.removeMessages(UPDATE_RECORD_TIME);
		        	  stopRecord();
		        	  mAnimationDrawable.stop();
		        	  if(Global.isOnPause){
							finish();
							Global.isOnPause = false;
						}else{
			        	  Global.isfromvideo = true;
			        	  Intent i = new Intent(CameraRecord.this,SubmitMedia.class);
				    	  startActivity(i);
				    	  finish();
				    	  overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
						}
		          }else {
		        	  mHandler.sendEmptyMessageDelayed(UPDATE_RECORD_TIME, 100);
		          }
		        }
			}
	 private void stopRecord() {
		    // The guard makes repeated calls, such as from onDestroy after a manual stop, do
		    // nothing. recording is cleared and pending timer messages are dropped before the
		    // recorder is stopped, reset and released.
		    if (recorder!=null&&recording) {
		      recording = false;
		      mHandler.removeMessages(UPDATE_RECORD_TIME);
		      recorder.stop();
		      recorder.reset();
		      recorder.release();
		      recorder = null;
		    }
	 }
	 
	 @Override
		protected void onDestroy() {
		    // Stops the recording so a clip still in progress is finalized and the recorder is
		    // released when the activity goes away.
		    stopRecord();
		    super.onDestroy();
	 }
	
}
