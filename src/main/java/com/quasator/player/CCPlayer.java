/*
 * Plays a video on its own surface through a MediaPlayer and exposes it to an Android
 * MediaController. A URI can be set at any time, but a player is built only once both the URI and
 * the surface exist, so whichever of setVideoURI or surfaceCreated comes last triggers openVideo.
 * Preparation is asynchronous: player events come back through the private listener fields, which
 * update the shared state and prepared flags and then forward to the caller's listeners. Seeks
 * requested before preparation are held in position and replayed once the player reports it is
 * prepared.
 */
package com.quasator.player;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.MediaController;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class CCPlayer extends SurfaceView implements
		MediaController.MediaPlayerControl {
	
	/**
	 * Last percentage reported by the buffering callback; openVideo resets it to 0 for each new
	 * player.
	 */
	int bufferPercent;
	MediaController mediaController;
	MediaPlayer.OnCompletionListener completionListener;
	MediaPlayer.OnErrorListener errorListener;
	MediaPlayer.OnPreparedListener preparedListener;
	MediaPlayer.OnSeekCompleteListener seekCompleteListener;
	SurfaceHolder surfaceHolder = null;
	/**
	 * Set by onPrepared and cleared by openVideo and surfaceDestroyed; pause, start and seekTo
	 * check it before touching the player.
	 */
	boolean prepared;
	
	
	MediaPlayer mediaPlayer = null;
	
	/**
	 * Cached length in milliseconds: 0 means not read yet, and getDuration sets it to -1 when
	 * there is no player.
	 */
	int duration;
	
	/**
	 * Seek target in milliseconds, held while the player is not prepared; onPrepared replays it if
	 * it is nonzero.
	 */
	int position;
	
    private String videoPath;
    
    private Context mContext;
    
    boolean looping = false;
	
	private SurfaceHolder.Callback	surfaceCallback	= new SurfaceHolder.Callback() {

		@Override
		public void surfaceChanged(SurfaceHolder holder, int format, int width,
				int height) {
		}

		@Override
		public void surfaceCreated(SurfaceHolder holder) {
			// Storing the holder first lets openVideo pass its surface check; if no URI is set
			// yet, openVideo returns and a later setVideoURI opens the video.
			surfaceHolder = holder;
			openVideo();
		}

		@Override
		public void surfaceDestroyed(SurfaceHolder holder) {
			surfaceHolder = null;
			prepared = false;
			// The player is reset but not released, so the openVideo that runs on the next
			// surfaceCreated releases it before building a new one.
			if (mediaPlayer != null) {
				mediaPlayer.reset();
			}
			state = 0;
			
		}

	}; 
	
	private Uri videoUri;
	/**
	 * Playback stage, as set in this class: 0 idle or reset, 1 preparing, 2 prepared, 3 started, 4
	 * paused, 5 completed, -1 error.
	 */
	int	state	= 0;
	
	
	public CCPlayer(Context context) {
		super(context);
		mContext = context;
		initView();
	}
	
	public CCPlayer(Context context, AttributeSet attrs) {
		this(context,attrs,0);
		mContext = context;
		initView();
	}

	public CCPlayer(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initView();
	}

	// Follows 301/302 responses until the final address answers with 200.
	private static String resolveRedirects(String url) throws Exception {  
        // Each hop opens a fresh connection and resolves the Location header against the current
        // URL, so relative redirects work. HttpURLConnection follows same-protocol redirects by
        // itself, so this loop matters mostly for hops it will not follow, such as a switch
        // between http and https. Any status other than 200, 301 or 302 ends in an Exception.
        HttpURLConnection conn;  
        while (true) {  
            conn = (HttpURLConnection) new URL(url).openConnection();  
            if (conn.getResponseCode() == HttpURLConnection.HTTP_OK){  
                return conn.getURL().toString();  
            } else if (conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_PERM  
                    || conn.getResponseCode() == HttpURLConnection.HTTP_MOVED_TEMP){  
                url = new URL(conn.getURL(), conn.getHeaderField("Location")).toString();  
                continue;  
            } else {  
                throw new Exception("视频地址错误");  
            }  
        }                  
    }
	
	
	private  void initView(){
		getHolder().addCallback(surfaceCallback);
		getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		setFocusable(true);
		setFocusableInTouchMode(true);
		state = 0;
		requestFocus();
	}
	
	final void openVideo(){
		// Both a URI and a surface are needed; whichever one arrives second calls this method
		// again.
		if (videoUri == null || surfaceHolder == null)
		{
			return;
		}
		// Any earlier player is reset and released, so only one MediaPlayer draws to the surface
		// at a time.
		if(mediaPlayer != null){
			mediaPlayer.reset();
			mediaPlayer.release();
			mediaPlayer = null;
		}
		try{
			mediaPlayer = new MediaPlayer();
			// The listeners are set before prepareAsync so that the prepared or error event cannot
			// be missed.
			mediaPlayer.setOnPreparedListener(preparedCallback);
			mediaPlayer.setOnCompletionListener(completionCallback);
			mediaPlayer.setOnErrorListener(errorCallback);
			mediaPlayer.setOnBufferingUpdateListener(bufferingUpdateCallback);
			mediaPlayer.setOnSeekCompleteListener(seekCompleteCallback);
			bufferPercent = 0;
			duration = 0;
			mediaPlayer.setDataSource(mContext, videoUri);
			prepared = false;
			mediaPlayer.setDisplay(surfaceHolder);
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setScreenOnWhilePlaying(true);
			// State 1 marks preparation in progress; onTouchEvent ignores taps until onPrepared
			// moves the state to 2.
			state = 1;
			mediaPlayer.prepareAsync();
			attachMediaController();
		}catch(IOException exception){
			state = -1;
			return;
		}catch (IllegalArgumentException iae) {
            state = -1;
            return;
        }
	}
	
	private void attachMediaController(){
		// This is called from both openVideo and setMediaController, so the controller is wired up
		// by whichever of the two happens last.
		if(mediaPlayer != null && mediaController != null){
			mediaController.setMediaPlayer(this);
			mediaController.setAnchorView(this);
		    mediaController.setEnabled(true);
		}
	}
	
	@Override
	public boolean canPause() {
		return true;
	}

	@Override
	public boolean canSeekBackward() {
		return true;
	}

	@Override
	public boolean canSeekForward() {
		return true;
	}

	@Override
	public int getAudioSessionId() {
		return mediaPlayer != null ? mediaPlayer.getAudioSessionId() : 0;
	}

	@Override
	public int getBufferPercentage() {
		if(mediaPlayer != null){
			// Stays 0 until onPrepared, even if buffering updates have already arrived.
			return prepared ? bufferPercent : 0;
		}
		return 0;
	}

	@Override
	public int getCurrentPosition() {
	    return mediaPlayer != null ? mediaPlayer.getCurrentPosition() : 0;
	}

	@Override
	public int getDuration() {
		if(mediaPlayer != null){
			// A value of 0 or less is not kept as a cached value, so the player is asked again.
			// For example, a first read of -1 is retried, while a read of 90000 is kept until
			// openVideo resets duration to 0.
			if(duration > 0){
				return duration;
			}else{
				duration = mediaPlayer.getDuration();
				return duration;
			}
		}
	    duration = -1;
		return duration;
	}

	@Override
	public boolean isPlaying() {
		if(mediaPlayer != null){
			return mediaPlayer.isPlaying();
		}
	    return false;
		
	}

	@Override
	public void pause() {
		if((mediaPlayer!=null) && prepared){
			mediaPlayer.pause();
			state = 4;
		}
	}

	@Override
	public void seekTo(int pos) {
		// Example: seekTo(5000) before onPrepared stores 5000 in position. onPrepared then calls
		// seekTo(5000) again, and the seek now reaches the player because prepared is true.
		if(mediaPlayer != null && prepared ){
			mediaPlayer.seekTo(pos);
		}else{
			position = pos;
		}
	}

	@Override
	public void start() {
		if(mediaPlayer != null&prepared){
			mediaPlayer.start();
			state = 3;
		}
	}
	
	public void stopPlayback() {
		if (mediaPlayer != null)
		{
			mediaPlayer.stop();
			mediaPlayer.release();
			state = 0;
			state = 0;
			mediaPlayer = null;
		}
	}
	
	
	public void setCCVideoPath(String userID,String vid){
		// Builds the address from the two ids and resolves redirects on the calling thread. On
		// failure it only logs, so the unresolved address is still passed to setVideoURI.
		videoPath = "http://video.example/file/"+userID+"/"+vid+".mp4";
		try {
			videoPath = resolveRedirects(videoPath);
		} catch (Exception e) {
			Log.e("CCPlayer", "视频地址错误");
		}
		setVideoURI(Uri.parse(videoPath));
	}
	
	public void setLooping(boolean looping){
		this.looping = looping;
	}
	
    public void setMediaController(MediaController controller) {
        if (mediaController != null) {
            mediaController.hide();
        }
        mediaController = controller;
        attachMediaController();
    }
    
    public void setOnCompletionListener(MediaPlayer.OnCompletionListener l) {
    	completionListener = l;
    }
    
    public void setOnErrorListener(MediaPlayer.OnErrorListener l) {
    	errorListener = l;
    }
    
    public void setOnPreparedListener(MediaPlayer.OnPreparedListener l) {
       	preparedListener = l;
    }

    public void setOnSeekCompleteListener(MediaPlayer.OnSeekCompleteListener l)
    {
    	seekCompleteListener = l;
    }
    
    public void setVideoPath(String path) {
        videoPath = path;
        setVideoURI(Uri.parse(videoPath));
    }
    
    public void setVideoURI(Uri uri) {
        videoUri = uri;
        // Clearing position drops any seek that was stored for the previous video.
        position = 0;
        openVideo();
    }
    
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean flag = false;
		if(mediaPlayer != null){
			// Taps toggle the controller only after preparation, when state is 2 through 5.
			// Returning false leaves the event unconsumed.
			if(state != -1 && state != 0 && state != 1){
				flag = true;
			}
		}
		if(flag && mediaController != null){
			if(mediaController.isShowing()){
				mediaController.hide();
			}else{
				mediaController.show();
			}
		}
		return false;
	}
	
	/**
	 * Field initializers run before any constructor body, so these wrapper listeners exist before
	 * initView registers the surface callback and before openVideo can install them.
	 */
	private MediaPlayer.OnCompletionListener completionCallback = new MediaPlayer.OnCompletionListener()
    {
		@Override
		public void onCompletion(MediaPlayer mp)
		{
			state = 5;
			if (mediaController != null)
			{
				mediaController.hide();
			}
			if (completionListener != null)
			{
				completionListener.onCompletion(mediaPlayer);
			}
		}
    };
	
	
	private MediaPlayer.OnErrorListener errorCallback = new MediaPlayer.OnErrorListener()
    {

		@Override
		public boolean onError(MediaPlayer mp, int what, int extra)
		{
			state = -1;
			if (mediaController != null)
			{
				mediaController.hide();
			}
			if (errorListener != null)
			{
				errorListener.onError(mediaPlayer, what, extra);
			}
	
			// Returning true reports the error as handled, so MediaPlayer does not go on to call
			// the completion callback.
			return true;
		}   
    };
	
	private MediaPlayer.OnPreparedListener preparedCallback = new MediaPlayer.OnPreparedListener() {

		@Override
		public void onPrepared(MediaPlayer mp) {
			state = 2;
			prepared = true;
			if (mediaController != null)
			{
			    mediaController.setEnabled(true);
			}
			if (preparedListener != null)
			{
				preparedListener.onPrepared(mediaPlayer);
			}
			// Replays a seek requested before preparation. prepared is already true at this point,
			// so seekTo reaches the player.
			if (position != 0)
			{
				seekTo(position);
			}
			if (state == 3)
			{
				start();
				if (mediaController != null)
				{
					mediaController.show();
				}
			}
		}
		
	};
	
	private MediaPlayer.OnSeekCompleteListener seekCompleteCallback = new MediaPlayer.OnSeekCompleteListener(){

		@Override
		public void onSeekComplete(MediaPlayer mp) {
			if (seekCompleteListener != null)
			{
				seekCompleteListener.onSeekComplete(mediaPlayer);
			}
		}
		
	};
	
	private MediaPlayer.OnBufferingUpdateListener bufferingUpdateCallback = new MediaPlayer.OnBufferingUpdateListener(){

		@Override
		public void onBufferingUpdate(MediaPlayer mp, int percent) {
			// The percentage is stored even before preparation; getBufferPercentage hides it until
			// prepared is set.
			bufferPercent = percent;
		}
		
	};

}
