/*
 * Records microphone audio to an AMR narrowband file and, while recording, polls the peak
 * amplitude every 100 ms to send a smoothed level to an optional listener. start stops any voice
 * playback first. The listener must be set before start, or no polling thread is launched for that
 * recording.
 */
package com.quaviro.voice;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.Vibrator;

public class VoiceRecorder {
	private Context context;
	private MediaRecorder mRecorder;
	private boolean isRecording=false;
	private VolumeChangeListener volumeChangeListener;
	private Vibrator vibrator;
	static final float MAX_WAVE=2.3f;
	static final float DROPOFF_STEP=0.18f;
	final float minAngle=0.3926991f;
	final float maxAngle=2.7488937f;
	float angle=minAngle;
	float mCurrentAngle=minAngle;
	public VoiceRecorder(Context context) {
		super();
		this.context = context.getApplicationContext();
	}

	private void restartRecorder(String filePath) throws Exception {
		if (mRecorder == null) {
			mRecorder = new MediaRecorder();
		}
		// reset lets a kept recorder be set up again; source, then output format, then encoder,
		// then output file must all be set before prepare and start.
		mRecorder.reset();
		mRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
		mRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
		mRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
		mRecorder.setOutputFile(filePath);
		mRecorder.prepare();
		mRecorder.start();
	}

	/**
	 * 开始录音
	 */
	public void start(String outPath) throws Exception {
		VoicePlayer.getInstance(context).stopVoice();
		restartRecorder(outPath);
		getVibrator().vibrate(50);
		// Set only after the recorder has started, so a failed start leaves polling off.
		isRecording = true;
		if (volumeChangeListener != null) {
			new VolumeChangeListenerThread().start();
		}
	}

	/**
	 * 停止录音
	 */
	public void stop() {
		try {
			// Clearing the flag first ends the polling loop, and the recorder is released and set
			// to null so the next start builds a new one.
			isRecording = false;
			if (mRecorder != null) {
				mRecorder.stop();
				mRecorder.release();
				mRecorder = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public Vibrator getVibrator() {
		if (vibrator == null) {
			vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		}
		return vibrator;
	}

	class VolumeChangeListenerThread extends Thread{
		@Override
		public void run() {
			super.run();
			try {
				while(isRecording){
					// If the recorder is gone, the previous angle is reused for this tick.
					if(mRecorder!=null){
						// scale the amplitude (0..32768) to an angle of 0..3/4 pi
						angle=mRecorder.getMaxAmplitude()*2.3561947f/32768;
					}
					// The level jumps up at once but falls by at most DROPOFF_STEP per tick: from
					// 1.0 with silence, the next value is max(0, 0.82) = 0.82, reported as 4.1.
					if(angle>mCurrentAngle){
						mCurrentAngle=angle;
					}else{
						mCurrentAngle=Math.max(angle, mCurrentAngle-DROPOFF_STEP);
					}
					mCurrentAngle=Math.min(maxAngle, mCurrentAngle);
					float l=mCurrentAngle*5f;
					if(volumeChangeListener!=null){
						volumeChangeListener.onChanged(l);
					}
					sleep(100);
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}
		}
	}
	public void setVolumeChangeListener(VolumeChangeListener volumeChangeListener) {
		this.volumeChangeListener = volumeChangeListener;
	}

	public static interface VolumeChangeListener {
		public void onChanged(float volume);
	}


}
