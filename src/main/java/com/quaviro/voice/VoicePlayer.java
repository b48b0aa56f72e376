/*
 * Plays one local voice file at a time through a shared MediaPlayer, moving the sound between
 * speakerphone and earpiece as the proximity sensor reports something near or far. playVoice
 * reports the previous voice complete, registers the sensor and starts in speaker mode. Each
 * change of sensor mode restarts the same file with the other routing. A playToken counter, raised
 * by every start and stop, lets a pending start action see that it is stale and quit.
 */
package com.quaviro.voice;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.quaviro.utils.LogPrint;

import io.reactivex.functions.Consumer;

public class VoicePlayer  implements SensorEventListener,MediaPlayer.OnCompletionListener{
	private boolean isRegistSensor=false;
	private MediaPlayer mVoicePlayer;
	public final static int STYLE_EAR=0;
	public final static int STYLE_SPEAKERPHONE=1;
	protected int mode=STYLE_SPEAKERPHONE;
	private Context mContext;
	private SensorManager sensorMgr;
	private AudioManager audioMgr;
	private Sensor sensor;
	/**
	 * Created on the first getInstance call; context arguments passed to later calls are ignored.
	 */
	private static VoicePlayer instance;
	private String lastPath;
	private static OnVoicePlayCompleteListener lastCompleteListener;
	/**
	 * Makes onSensorChanged skip the first reading after each registration, so the initial report
	 * does not change the routing.
	 */
	private boolean isFirstRegist=true;
	/**
	 * Raised under this object's monitor by each startPlayer and stopVoice; a start action that
	 * finds it changed returns without touching the player.
	 */
	private volatile int playToken;
	private VoicePlayer(Context context) {
		super();
		mContext=context.getApplicationContext();
		 sensorMgr = (SensorManager) mContext.getSystemService(Context.SENSOR_SERVICE);
		 audioMgr = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
		 sensor = sensorMgr.getDefaultSensor(Sensor.TYPE_PROXIMITY);
	}
	public static VoicePlayer getInstance(Context context) {
		if(instance==null){
			instance=new VoicePlayer(context);
		}
		return instance;
	}
	
	public MediaPlayer getVoicePlayer() {
		if (mVoicePlayer == null) {
			mVoicePlayer = new MediaPlayer();
		}
		return mVoicePlayer;
	}
	
	
	/**播放语音文件
	 * @param fileLocalPath
	 * @throws Exception 如果路径为空，则抛出异常
	 */
	public void playVoice(final String fileLocalPath,OnVoicePlayCompleteListener l)throws Exception{
		if(mVoicePlayer==null){
			mVoicePlayer=new MediaPlayer();
			mVoicePlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
		}
		if (fileLocalPath == null) {
			LogPrint.error("error param");
			throw new Exception( "fileLocalPath is null");
		}
		// A voice still in progress is reported complete with its own path before the new listener
		// and path replace it.
		if(lastCompleteListener!=null){
			lastCompleteListener.voicePlayComplete(lastPath);
		}
		lastCompleteListener=l;
		lastPath=fileLocalPath;
		if(isRegistSensor){
			sensorMgr.unregisterListener(this);
			isRegistSensor=false;
		}
		// Each play starts in speaker mode and ignores the sensor's first event.
		isFirstRegist=true;
		mode=STYLE_SPEAKERPHONE;
		isRegistSensor=sensorMgr.registerListener(this,sensor,SensorManager.SENSOR_DELAY_FASTEST);
		try {
			startPlayer(true);
		} catch (Exception e) {
			// Clearing the new listener first means onCompletion only unregisters the sensor and
			// resets the audio mode, so the caller learns of the failure from the rethrown
			// exception instead of a completion callback.
			lastCompleteListener=null;
			onCompletion(mVoicePlayer);
			throw e;
		}
	}
	
	public void stopVoice() {
		synchronized (this) {
			playToken++;
			if(mVoicePlayer!=null)
				mVoicePlayer.stop();
		}
		if(lastCompleteListener!=null){
			lastCompleteListener.voicePlayComplete(lastPath);
			lastCompleteListener=null;
		}
		if (isRegistSensor) {
			sensorMgr.unregisterListener(this);
			isRegistSensor = false;
		}
	}
	
	
	private void startPlayer(boolean isEar) throws Exception {
		LogPrint.debug("streamMusic:"+audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC)+" , isSpeakerphoneOn:"+isEar);
		// A muted music stream is raised to its maximum volume so the voice can be heard.
		if (audioMgr.getStreamVolume(AudioManager.STREAM_MUSIC) == 0) {
			audioMgr.setStreamVolume(AudioManager.STREAM_MUSIC, audioMgr.getStreamMaxVolume(AudioManager.STREAM_MUSIC), AudioManager.FLAG_PLAY_SOUND);
		}
		
		// Taking a new token makes any earlier action that is still sleeping or waiting for the
		// monitor stale.
		final int token=++playToken;
		Consumer<Long> action=new Consumer<Long>() {
			@Override
			public void accept(Long var) throws Exception {
				try {
					synchronized (VoicePlayer.this) {
						if(token!=playToken){
							return;
						}
						mVoicePlayer.reset();
					}
					// Sleeping outside the lock lets stopVoice or a later start raise the token
					// meanwhile, and the second check then drops this action.
					if(var>0){
						Thread.sleep(var);
					}
					synchronized (VoicePlayer.this) {
						if(token!=playToken){
							return;
						}
						mVoicePlayer.setDataSource(lastPath);
						mVoicePlayer.prepare();
						mVoicePlayer.start();
						mVoicePlayer.setOnCompletionListener(VoicePlayer.this);
					}
				} catch (Exception e) {
					e.printStackTrace();
					throw e;
				}
			}
		};
		// Speaker routing plays at once on the calling thread, so its exceptions reach playVoice;
		// earpiece routing runs on a new thread after a 2000 ms delay, and its errors are only
		// printed.
		if (isEar) {
			audioMgr.setSpeakerphoneOn(true);
			audioMgr.setMode(AudioManager.MODE_NORMAL);
			action.accept(0l);
		}else{
			audioMgr.setSpeakerphoneOn(false);
			audioMgr.setMode(AudioManager.MODE_IN_COMMUNICATION);
			new Thread(){
				@Override
				public void run() {
					super.run();
					try {
						action.accept(2000l);
					} catch (Throwable e) {
						e.printStackTrace();
					}
				}
			}.start();
		}
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		LogPrint.mark();
		if (isRegistSensor) {
			sensorMgr.unregisterListener(this);
			isRegistSensor = false;
		}
		if (lastCompleteListener != null) {
			lastCompleteListener.voicePlayComplete(lastPath);
			lastCompleteListener=null;
		}
		// Restores normal audio mode, undoing the communication mode set for earpiece playback.
		audioMgr.setMode(AudioManager.MODE_NORMAL);
		lastPath=null;
	}
	
	
	public interface OnVoicePlayCompleteListener{
		public void voicePlayComplete(String fileLocalPath);
	}
	@Override
	public void onSensorChanged(SensorEvent event) {
		if (event.sensor.getType()==Sensor.TYPE_PROXIMITY) {
			if (isFirstRegist) {
				isFirstRegist=false;
				return;
			}
			float distance = event.values[0];
			try {
				// A reading below the sensor's maximum range counts as near. Going from speaker to
				// earpiece restarts the file from the beginning, and a far reading switches back;
				// readings that keep the current mode do nothing.
				if(distance < sensor.getMaximumRange()){
					if(mode==STYLE_SPEAKERPHONE){
						mode=STYLE_EAR;
						startPlayer(false);
					}
				}else{
					if(mode==STYLE_EAR){
						mode= STYLE_SPEAKERPHONE;
						startPlayer(true);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
