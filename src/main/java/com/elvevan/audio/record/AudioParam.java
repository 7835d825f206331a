package com.elvevan.audio.record;

/**
 * 音频参数
 */
public class AudioParam {
    /**
     * 采样率
     */
    int mFrequency;

    /**
     * 通道
     */
    int mChannel;

    /**
     * 采样精度
     */
    int mSampBit;
}
