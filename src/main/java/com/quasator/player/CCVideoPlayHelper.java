/*
 * Wraps the platform VideoView and adds only a way to play a video chosen by a user id and a video
 * id. Every override delegates straight to VideoView, so callers get the stock VideoView
 * behaviour. setVideoCCURI builds the address from baseUrl, resolves redirects through
 * resolveRedirects, and only then hands the final URL to setVideoURI.
 */
package com.quasator.player;

import com.elnetro.hunt.util.HttpHelper;
import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.MediaController;
import android.widget.VideoView;

import java.net.HttpURLConnection;
import java.net.URL;

public final class CCVideoPlayHelper extends VideoView {
	
    public CCVideoPlayHelper(Context context) {
		super(context);
	}
    
	public CCVideoPlayHelper(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public CCVideoPlayHelper(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * Prefix for addresses built by setVideoCCURI; the ids and a .mp4 suffix are appended to it.
	 */
	private static String baseUrl = "http://video.example/file/";
	
	// Follows 301/302 responses until the final address answers with 200.
	private static String resolveRedirects(String url) throws Exception {  
        // The address first passes through HttpHelper.serverUrl, and the loop works on what that
        // returns. Each hop opens a new connection and resolves Location against the current URL,
        // so relative redirects work. Any status other than 200, 301 or 302 ends in an Exception.
        HttpURLConnection conn;  
        url = HttpHelper.serverUrl(url);
        while (true) {  
            conn = (HttpURLConnection) new URL(url).openConnection();  
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
                return conn.getURL().toString();  
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM  
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){  
                url = new URL(conn.getURL(), conn.getHeaderField("Location")).toString();  
                continue;  
            } else {  
                throw new Exception("\ufffd\ufffd\u01b5\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd");  
            }  
        }                  
    }
	
	@Override
	public final boolean canPause() {
		return super.canPause();
	}

	@Override
	public final boolean canSeekBackward() {
		return super.canSeekBackward();
	}

	@Override
	public final boolean canSeekForward() {
		return super.canSeekForward();
	}

	@Override
	public final int getBufferPercentage() {
		return super.getBufferPercentage();
	}

	@Override
	public final int getCurrentPosition() {
		return super.getCurrentPosition();
	}

	@Override
	public final int getDuration() {
		return super.getDuration();
	}
	
	@Override
	public final boolean isPlaying() {
		return super.isPlaying();
	}

	@Override
	public final boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	@Override
	public final boolean onTrackballEvent(MotionEvent ev) {
		return super.onTrackballEvent(ev);
	}

	@Override
	public final void pause() {
		super.pause();
	}

	@Override
	public final int resolveAdjustedSize(int desiredSize, int measureSpec) {
		return super.resolveAdjustedSize(desiredSize, measureSpec);
	}
	
	@Override
	public final void resume() {
		super.resume();
	}

	@Override
	public final void seekTo(int msec) {
		super.seekTo(msec);
	}

	@Override
	public final void setMediaController(MediaController controller) {
		super.setMediaController(controller);
	}

	@Override
	public final void setOnCompletionListener(
			MediaPlayer.OnCompletionListener l) {
		super.setOnCompletionListener(l);
	}

	@Override
	public final void setOnErrorListener(MediaPlayer.OnErrorListener l) {
		super.setOnErrorListener(l);
	}

	@Override
	public final void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
		super.setOnPreparedListener(l);
	}

	public final void setVideoCCURI(String userid,String vid){
		// Example: userid "u1" and vid "v9" give baseUrl followed by "u1/v9.mp4".
		StringBuilder sb = new StringBuilder(baseUrl).append(userid).append("/").append(vid).append(".mp4");
		// If resolving fails, the exception is logged and printed and setVideoURI is never called,
		// so whatever video the view already had stays set.
		try {
			String realurl = resolveRedirects(sb.toString());
			setVideoURI(Uri.parse(realurl));
		} catch (Exception e) {
			Log.i("CCVideoPlayer", "\ufffd\ufffd\u01b5\ufffd\ufffd\u05b7\ufffd\ufffd\ufffd\ufffd");
			e.printStackTrace();
		}
	}
	
	@Override
	public final void setVideoPath(String path) {
		super.setVideoPath(path);
	}

	@Override
	public final void setVideoURI(Uri uri) {
		super.setVideoURI(uri);
	}

	@Override
	public final void start() {
		super.start();
	}

	@Override
	public final void stopPlayback() {
		super.stopPlayback();
	}

	@Override
	public final void suspend() {
		super.suspend();
	}
}
