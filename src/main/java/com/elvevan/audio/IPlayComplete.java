/*
 * Callback for code that needs to know when audio playback finishes.
 */
package com.elvevan.audio;

/**
 * 播放完成事件<br>
 * 若需要监听播放完成状态，那么请实现此接口
 */
public interface IPlayComplete {
	void onPlayComplete();
}
