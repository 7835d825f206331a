package com.elvevan.audio;

/**
 * 播放状态机
 */
public interface PlayState {
    /**
     * 未初始化
     */
    int MPS_UNINIT = 0X00;

    /**
     * 准备完成
     */
    int MPS_PREPARE = 0X01;

    /**
     * 正在播放
     */
    int MPS_PLAYING = 0X02;

    /**
     * 暂停
     */
    int MPS_PAUSE = 0X03;
}
