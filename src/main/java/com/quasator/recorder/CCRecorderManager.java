/*
 * Records camera video with sound to an MPEG-4 file using MediaRecorder. startRecord prepares a
 * recorder bound to the camera and starts it, and stopRecord stops and releases it. The camera is
 * unlocked for the recorder during prepare and locked again whenever the recorder is released.
 */
package com.quasator.recorder;

import android.hardware.Camera;
import android.media.MediaRecorder;
import android.util.Log;
import android.view.SurfaceView;

import java.io.IOException;

public class CCRecorderManager {
	
	private MediaRecorder mediaRecorder = null;
	private Camera camera;

	public CCRecorderManager() {
		super();
	}
	
	private boolean prepareRecorder(Camera takeCamera, SurfaceView surfaceView, String outputFile, int maxDuration, int orientation){
		// Only the first camera passed in is kept; later calls reuse it and ignore takeCamera.
		if(camera == null){
			camera = takeCamera;
		}
		mediaRecorder = new MediaRecorder();
		// reset comes before setCamera, since it clears the camera binding.
		mediaRecorder.reset();
		// The camera must be unlocked before setCamera so that MediaRecorder can take it over;
		// releaseRecorder locks it again.
		camera.unlock();
		mediaRecorder.setCamera(camera);
		// MediaRecorder requires this order: sources first, then the output format, then the
		// encoders and video settings.
		mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
		mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
		mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.H264);
		mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
		mediaRecorder.setVideoSize(640, 480);
		mediaRecorder.setVideoFrameRate(30);
		mediaRecorder.setVideoEncodingBitRate(1244160);
		mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
		// Orientation 1 gives a 270 degree hint; any other value gives 90.
		if (orientation == 1) {
			mediaRecorder.setOrientationHint(270);
		} else {
			mediaRecorder.setOrientationHint(90);
		}
		mediaRecorder.setMaxDuration(maxDuration);
		mediaRecorder.setOutputFile(outputFile);
		try {
			mediaRecorder.prepare();
		} catch (IllegalStateException e) {
			Log.d("CCRecorderManager", "IllegalStateException preparing MediaRecorder: " + e.getMessage());
			// Releasing here clears mediaRecorder, so the second releaseRecorder call in
			// startRecord does nothing.
			releaseRecorder();
			return false;
		} catch (IOException e) {
			Log.d("CCRecorderManager", "IOException preparing MediaRecorder: " + e.getMessage());
			releaseRecorder();
			return false;
		}
		return true;
	}
	
	private void releaseRecorder(){
		if(mediaRecorder != null){
			mediaRecorder.reset();
			mediaRecorder.release();
			mediaRecorder = null;
			camera.lock();
		}
	}

	
	public void startRecord(Camera takeCamera, SurfaceView surfaceView, String outputFile, int maxDuration, int orientation){
		if(prepareRecorder(takeCamera,surfaceView,outputFile,maxDuration,orientation)){
			mediaRecorder.start();
		}else{
			releaseRecorder();
			return;
		}
	}
	
	/**
	 * Errors from stop are swallowed; the recorder is then released and the camera relocked.
	 */
	public void stopRecord(){
		try {
			if(mediaRecorder != null){
				mediaRecorder.stop();
			}
		} catch (Exception e) {
		}
		releaseRecorder();
	}
}
