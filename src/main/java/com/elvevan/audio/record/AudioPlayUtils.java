/*
 * Plays a raw PCM file with an AudioPlayer. Construction builds a Handler for player messages and
 * sets the player to 16 kHz, mono, 16-bit samples. setData loads the entire file into a byte array
 * and prepares the player, and play, pause, stop and release just forward to it. Player status
 * comes back as message 16 with a PlayState code passed to showState.
 */
package com.elvevan.audio.record;

import android.content.Context;
import android.media.AudioFormat;
import android.os.Handler;
import android.os.Message;

import com.elvevan.utils.ToastUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;

public class AudioPlayUtils {
	private String filePath;
	
	private Context context;

	/**
	 * 音频播放器
	 */
	private AudioPlayer mAudioPlayer;

	/**
	 * 接收播放器消息的Handler
	 */
	private Handler mHandler;
	
	public AudioPlayUtils(Context context) {
		this.context = context;
		initLogic();
	}

	protected void release() {
		mAudioPlayer.release();
	}

	public void initLogic() {
		// The no-argument Handler attaches to the current thread's Looper, so the constructor must
		// run on a thread that has one.
		mHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// 播放状态发生改变
				case 16:
					showState((Integer) msg.obj);
					break;
				default:
					break;
				}
			}
		};
		mAudioPlayer = new AudioPlayer(mHandler);
		AudioParam audioParam = getAudioParam();
		mAudioPlayer.setAudioParam(audioParam);
	}
	
	/**
	 * 设置播放的数据
	 * 
	 * @param filePath
	 *            音频文件路径
	 */
	public void setData(String filePath) {
		// Prepare is called even when the file could not be read and the array is null; the toast
		// alone reports that.
		byte[] obj = getPCMData(filePath);
		this.mAudioPlayer.setDataSource(obj);
		this.mAudioPlayer.prepare();
		if(obj==null){
			ToastUtil.show(context, filePath+"：该路径下不存在文件！");
		}
	}

	/**
	 * 播放音频
	 */
	public void play() {
		this.mAudioPlayer.play();
	}

	/**
	 * 停止播放
	 */
	public void stop() {
		this.mAudioPlayer.stop();
	}

	/**
	 * 暂停播放
	 */
	public void pause() {
		this.mAudioPlayer.pause();
	}

	public void showState(int statusCode) {
		switch (statusCode) {
		case PlayState.MPS_PAUSE:
			break;
		case PlayState.MPS_PLAYING:
			break;
		case PlayState.MPS_PREPARE:
			break;
		case PlayState.MPS_UNINIT:
			break;
		}
	}

	/**
	 * 音频参数
	 * 
	 * @return AudioParam
	 */
	public AudioParam getAudioParam() {
		AudioParam audioParam = new AudioParam();
		// These settings give 16000 two-byte samples per second, that is 32000 bytes of audio each
		// second.
		audioParam.mFrequency = 16000;
		audioParam.mChannel = AudioFormat.CHANNEL_CONFIGURATION_MONO;
		audioParam.mSampBit = AudioFormat.ENCODING_PCM_16BIT;
		return audioParam;
	}

	/**
	 * 获取PCM格式音频
	 * 
	 * @param audioPath
	 * @return byte[] PCM
	 */
	public byte[] getPCMData(String audioPath) {
		File file = new File(audioPath);
		if (null == file) {
			return null;
		}
		FileInputStream mAudioFile;
		try {
			mAudioFile = new FileInputStream(file);
			if (null == mAudioFile) {
				return null;
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return null;
		}
		long totalsize = file.length();
		// One read fills a buffer as long as the file; a FileNotFoundException or IOException
		// makes the method return null.
		byte[] obj = new byte[(int) totalsize];
		try {
			mAudioFile.read(obj);
		} catch (IOException e) {
			e.printStackTrace();
			obj = null;
		} finally {
			try {
				mAudioFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return obj;
	}
}
