package com.elvevan.audio.record;

import android.media.AudioManager;
import android.media.AudioTrack;
import android.os.Handler;

/**
 * Plays raw PCM data through an AudioTrack in stream mode on its own thread. Every state change
 * goes to the handler as message 16 with the new PlayState in obj. mPlayState is shared by all
 * players and holds the last state any of them reached.
 */
public class AudioPlayer implements IPlayComplete {
	public static final int STATE_MSG_ID = 16;

	public static int mPlayState = PlayState.MPS_UNINIT;

	private Handler mHandler;
	private AudioParam mAudioParam;
	private byte[] mData;
	private AudioTrack mAudioTrack;
	private int mPrimePlaySize;
	private int mPlayOffset;
	private PlayAudioThread mPlayThread;

	public AudioPlayer(Handler handler) {
		mHandler = handler;
	}

	public void setAudioParam(AudioParam audioParam) {
		mAudioParam = audioParam;
	}

	public void setDataSource(byte[] data) {
		mData = data;
	}

	/**
	 * Builds the AudioTrack for the current data; false when there is no data or no parameters.
	 */
	public boolean prepare() {
		release();
		if (mData == null || mAudioParam == null) {
			return false;
		}
		int minBufSize = AudioTrack.getMinBufferSize(mAudioParam.mFrequency,
				mAudioParam.mChannel, mAudioParam.mSampBit);
		if (minBufSize <= 0) {
			return false;
		}
		mPrimePlaySize = minBufSize * 2;
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, mAudioParam.mFrequency,
				mAudioParam.mChannel, mAudioParam.mSampBit, mPrimePlaySize, AudioTrack.MODE_STREAM);
		mPlayOffset = 0;
		setPlayState(PlayState.MPS_PREPARE);
		return true;
	}

	/**
	 * Starts, or resumes after pause, from the current offset.
	 */
	public boolean play() {
		if (mAudioTrack == null || mPlayThread != null) {
			return false;
		}
		mPlayThread = new PlayAudioThread();
		setPlayState(PlayState.MPS_PLAYING);
		mAudioTrack.play();
		mPlayThread.start();
		return true;
	}

	public boolean pause() {
		if (mPlayThread == null) {
			return false;
		}
		stopThread();
		setPlayState(PlayState.MPS_PAUSE);
		return true;
	}

	/**
	 * Stops and rewinds to the start.
	 */
	public boolean stop() {
		if (mAudioTrack == null) {
			return false;
		}
		stopThread();
		mAudioTrack.pause();
		mAudioTrack.flush();
		mPlayOffset = 0;
		setPlayState(PlayState.MPS_PREPARE);
		return true;
	}

	public void release() {
		if (mAudioTrack != null) {
			stopThread();
			mAudioTrack.release();
			mAudioTrack = null;
			setPlayState(PlayState.MPS_UNINIT);
		}
	}

	@Override
	public void onPlayComplete() {
		mPlayThread = null;
		mAudioTrack.stop();
		mPlayOffset = 0;
		setPlayState(PlayState.MPS_PREPARE);
	}

	private void stopThread() {
		PlayAudioThread thread = mPlayThread;
		mPlayThread = null;
		if (thread != null) {
			thread.running = false;
			// A pause unblocks a write that waits for buffer space.
			mAudioTrack.pause();
			try {
				thread.join(500);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}

	private void setPlayState(int state) {
		mPlayState = state;
		if (mHandler != null) {
			mHandler.obtainMessage(STATE_MSG_ID, state).sendToTarget();
		}
	}

	private class PlayAudioThread extends Thread {
		volatile boolean running = true;

		@Override
		public void run() {
			while (running && mPlayOffset < mData.length) {
				int size = Math.min(mPrimePlaySize, mData.length - mPlayOffset);
				int written = mAudioTrack.write(mData, mPlayOffset, size);
				if (written <= 0) {
					break;
				}
				mPlayOffset += written;
			}
			if (running) {
				// Completion is reported on the handler's thread, like the other state changes.
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (mPlayThread == PlayAudioThread.this) {
							onPlayComplete();
						}
					}
				});
			}
		}
	}
}
