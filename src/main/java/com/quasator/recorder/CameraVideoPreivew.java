/*
 * Shows a live camera preview on a SurfaceView. The given Camera is bound to the surface when the
 * surface is created and bound again whenever the surface changes.
 */
package com.quasator.recorder;

import android.content.Context;
import android.hardware.Camera;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class CameraVideoPreivew extends SurfaceView implements SurfaceHolder.Callback {

	private SurfaceHolder surfaceHolder;
	private Camera camera;
	
	public CameraVideoPreivew(Context context, Camera camera) {
		super(context);
		this.camera = camera;
		surfaceHolder = getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int w,
			int h) {
		Log.i("CameraVideoPreivew", "surfaceChanged");
		if (surfaceHolder.getSurface() == null){
	          return;
	    }
		// The preview is stopped before the display is changed. Failures are ignored because no
		// preview may be running yet.
		try {
			camera.stopPreview();
		} catch (Exception e){
			
		}
		try {
			camera.setPreviewDisplay(holder);
			camera.startPreview();
		} catch (Exception e){
			Log.d("CameraVideoPreivew", "Error starting camera preview: " + e.getMessage());
	    }
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Log.i("CameraVideoPreivew", "surfaceCreated");
		try {
            camera.setPreviewDisplay(holder);
            camera.startPreview();
        } catch (IOException e) {
            Log.d("CameraVideoPreivew", "Error setting camera preview: " + e.getMessage());
        }
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only logs; the preview is not stopped and the camera is not released here.
		Log.i("CameraVideoPreivew", "surfaceDestroyed");
	}

	
}
