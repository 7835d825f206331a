/*
 * Records microphone audio as raw 16 kHz mono 16-bit PCM into a .pcm file and plays such files
 * back through one shared static AudioTrack. record() loops until another thread calls
 * setRecording(false). After each buffer it stores the mean absolute sample value in voiceValue
 * and posts to the handler, whose setDialogImage swaps the volume icon. showVoiceDialog must run
 * before record and ShowRecordCancel, since both use the views it looks up.
 */
package com.elvevan.utils;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder.AudioSource;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elvevan.supervision.R;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class RecordUtil {
	/**
	 * True only while play() is inside audioTrack.write; stop() also clears it.
	 */
	public boolean isPlaying = false;
	public static AudioTrack audioTrack;
	/**
	 * Volatile so that a stop written by another thread is seen by the record loop.
	 */
	private static volatile boolean isRecording = false;// 设置正在录制的状态
	private static int mPlayOffset = 0;// 音频偏移
	private Dialog dialog;// 显示音量的dialog
	private ImageView dialog_image;// 音量图标
	private RelativeLayout dialog_rl;// 上部分的dialog布局
	private TextView hint_txt, cancle_hint_txt;// 底部提示语
	private ImageView cancel_record_animate;// 放开手指取消录音的提示语
	private static int volumeLevel;

	private short[] music; // 存放二进制音频流数据
	private int musicLength; // 音频长度
	private static final String TAG = "RecordUtil";
	private double voiceValue;// 音量

	/**
	 * Delivers messages on the thread that constructed this object, which must have a Looper and
	 * own the dialog views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			setDialogImage();
		}
	};

	public void play(String filepath) {// 播放
		File file = new File(filepath);
		// Two bytes per sample: a 32000-byte file gives 16000 samples, one second at 16 kHz.
		musicLength = (int) (file.length() / 2);
		music = new short[musicLength];
		DataInputStream dis = null;
		try {
			InputStream is = new FileInputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			dis = new DataInputStream(bis);
			int i = 0;
			while (dis.available() > 0) {
				// Bytes 0x34,0x12 read big-endian as 0x3412, shift to 0x341200, and the cast keeps
				// 0x1200. An odd trailing byte makes readShort throw into the catch, leaving the
				// later samples zero.
				music[i] = (short) (dis.readShort() << 8);
				i++;
			}
			dis.close();
		} catch (Throwable t) {
			Log.e("AudioTrack", "Playback Failed");
		} finally {
			if (dis != null) {
				try {
					dis.close();
				} catch (IOException e) {
					Log.e("AudioTrack", "Close Failed");
				}
			}
		}
		if (audioTrack != null) {
			audioTrack.release();
		}
		// The buffer holds the whole file, so the single write below can queue every sample.
		audioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 16000,
				AudioFormat.CHANNEL_CONFIGURATION_MONO,
				AudioFormat.ENCODING_PCM_16BIT, musicLength * 2,
				AudioTrack.MODE_STREAM);
		audioTrack.play();
		isPlaying = true;
		// write blocks only until the samples are queued, so isPlaying can return to false before
		// the sound ends.
		audioTrack.write(music, mPlayOffset, musicLength);
		isPlaying = false;
	}

	@SuppressLint("NewApi")
	public void record(String filepath, String fileName) {// 录音
		int frequency = 16000;// 音频采样率
		int channelConfiguration = AudioFormat.CHANNEL_CONFIGURATION_MONO;// 音轨模式
		int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;// 音频格式
		// An existing file is kept by createNewFile and then truncated when the output stream
		// opens it.
		File file = new File(filepath, "/" + fileName + ".pcm");
		try {
			file.createNewFile();
		} catch (IOException e) {
			throw new IllegalStateException("Failed to create " + file.toString());
		}
		AudioRecord audioRecord = null;
		DataOutputStream dos = null;
		try {
			OutputStream os = new FileOutputStream(file);
			BufferedOutputStream bos = new BufferedOutputStream(os);
			dos = new DataOutputStream(bos);
			// A negative error code from getMinBufferSize makes the array allocation throw, which
			// lands in the catch that deletes the file.
			int bufferSize = AudioRecord.getMinBufferSize(frequency,
					channelConfiguration, audioEncoding);
			audioRecord = new AudioRecord(AudioSource.MIC,
					frequency, channelConfiguration, audioEncoding, bufferSize);

			byte[] buffer = new byte[bufferSize];
			audioRecord.startRecording();// 开始录制
			// The flag is set after startRecording, so a stop requested before this point is
			// overwritten and the loop keeps running.
			setRecording(true);
			while (isRecording()) {
				int bufferReadResult = audioRecord.read(buffer, 0, bufferSize);
				int v = 0;
				for (int i = 0; i < bufferReadResult; i++) {
					if (i % 2 == 1) {
						// Samples are little-endian pairs: bytes 0x10, 0xFF give 0xFF10 = -240,
						// adding 240 to v. The & 0xff stops the low byte from sign-extending.
						v += Math.abs((short) ((buffer[i] << 8) | (buffer[i - 1] & 0xff)));
					}
					dos.write(buffer[i]);
				}
				// This is the mean absolute amplitude: v = 48000 over 4000 bytes (2000 samples)
				// gives 24. A 0- or 1-byte read yields float 0/0 = NaN rather than an exception.
				voiceValue = (float) v / (bufferReadResult / 2);
				handler.sendEmptyMessage(0);
				Log.d("TAG", String.valueOf(voiceValue));
			}
			audioRecord.stop();
			dos.close();
		} catch (Throwable t) {
			Log.e("AudioRecord", "Recording Failed");
			// Nothing usable was recorded: the callers take a missing file as a failed recording.
			file.delete();
		} finally {
			if (audioRecord != null) {
				audioRecord.release();
			}
			if (dos != null) {
				try {
					dos.close();
				} catch (IOException e) {
					Log.e("AudioRecord", "Close Failed");
				}
			}
		}
	}

	public static boolean isRecording() {
		return isRecording;
	}

	/**
	 * Passing false ends the record loop once its current read returns.
	 */
	public static void setRecording(boolean isRecording) {
		RecordUtil.isRecording = isRecording;
	}

	/**
	 * A paused or already stopped track is left for the next play() to release.
	 */
	public void stop() {// 停止播放
		if (audioTrack != null) {
			if (audioTrack.getPlayState() == AudioTrack.PLAYSTATE_PLAYING) {
				audioTrack.stop();
				audioTrack.release();
				isPlaying = false;
			}
		}
	}

	public void showVoiceDialog(Context context) {// 录音时候显示Dialog
		dialog = new Dialog(context, R.style.DialogStyle);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.setContentView(R.layout.talk_layout);
		dialog_image = (ImageView) dialog.findViewById(R.id.talk_log);
		dialog_rl = (RelativeLayout) dialog.findViewById(R.id.dialog_rl);
		hint_txt = (TextView) dialog.findViewById(R.id.dialog_hint_txt);
		cancel_record_animate = (ImageView) dialog
				.findViewById(R.id.dialog_cancel_record_animate);
		cancle_hint_txt = (TextView) dialog
				.findViewById(R.id.dialog_cancle_hint_txt);
		dialog.show();
	}

	public void dialogDismiss() {// 弹出Dialog撤销
		if (dialog != null) {
			dialog.dismiss();
		}
	}

	// 显示是否想要取消录音
	public void ShowRecordCancel(MotionEvent event) {
		// getY is relative to the touched view. y = -60 (more than 50 pixels above its top) shows
		// the cancel hint, and y = -40 restores the volume layout.
		if (event.getY() < -50) {
			cancel_record_animate.setVisibility(View.VISIBLE);
			cancle_hint_txt.setVisibility(View.VISIBLE);
			dialog_rl.setVisibility(View.GONE);
			hint_txt.setVisibility(View.GONE);
		} else {
			cancel_record_animate.setVisibility(View.GONE);
			cancle_hint_txt.setVisibility(View.GONE);
			dialog_rl.setVisibility(View.VISIBLE);
			hint_txt.setVisibility(View.VISIBLE);
		}
	}

	// 设置音量图片
	private void setDialogImage() {
		LogUtil.i(TAG, "音量是-------》"+voiceValue);
		// The ranges pair up per icon: 250 shows volume1 and 5500 shows volume4. Exact boundaries
		// such as 400, values from 28000 up, or NaN match no branch and keep the last icon.
		if (voiceValue < 200.0) {
			dialog_image.setImageResource(R.drawable.volume1);
		} else if (voiceValue > 200.0 && voiceValue < 400) {
			dialog_image.setImageResource(R.drawable.volume1);
		} else if (voiceValue > 400.0 && voiceValue < 800) {
			dialog_image.setImageResource(R.drawable.volume2);
		} else if (voiceValue > 800.0 && voiceValue < 1600) {
			dialog_image.setImageResource(R.drawable.volume2);
		} else if (voiceValue > 1600.0 && voiceValue < 3200) {
			dialog_image.setImageResource(R.drawable.volume3);
		} else if (voiceValue > 3200.0 && voiceValue < 5000) {
			dialog_image.setImageResource(R.drawable.volume3);
		} else if (voiceValue > 5000.0 && voiceValue < 7000) {
			dialog_image.setImageResource(R.drawable.volume4);
		} else if (voiceValue > 7000.0 && voiceValue < 10000) {
			dialog_image.setImageResource(R.drawable.volume4);
		}else if (voiceValue > 10000.0 && voiceValue < 14000) {
			dialog_image.setImageResource(R.drawable.volume5);
		}else if (voiceValue > 14000.0 && voiceValue < 17000) {
			dialog_image.setImageResource(R.drawable.volume5);
		}else if (voiceValue > 17000.0 && voiceValue < 20000) {
			dialog_image.setImageResource(R.drawable.volume6);
		}else if (voiceValue > 20000.0 && voiceValue < 24000) {
			dialog_image.setImageResource(R.drawable.volume6);
		}else if (voiceValue > 24000.0 && voiceValue < 28000) {
			dialog_image.setImageResource(R.drawable.volume6);
		}
	}
	private void setDialogImage2() {
		// Values from 10 up to 20 match no branch here.
		if (voiceValue < 10.0) {
			dialog_image.setImageResource(R.drawable.volume1);
		} else if (voiceValue > 20.0 && voiceValue < 23) {
			dialog_image.setImageResource(R.drawable.volume2);
		} else if (voiceValue >= 23 && voiceValue < 26) {
			dialog_image.setImageResource(R.drawable.volume3);
		} else if (voiceValue >= 26 && voiceValue < 29) {
			dialog_image.setImageResource(R.drawable.volume4);
		}else if (voiceValue >= 29 && voiceValue < 32) {
			dialog_image.setImageResource(R.drawable.volume5);
		}else if (voiceValue >= 32 && voiceValue < 35) {
			dialog_image.setImageResource(R.drawable.volume6);
		}else if (voiceValue >= 35) {
			dialog_image.setImageResource(R.drawable.volume6);
		}
	}
}
