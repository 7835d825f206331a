package com.wang.common.global;

/**
 * 请求码配置
 */

public interface RequestCode {
    //从相册选择图片
    public static final int IMG_CHOOSE_ALBUM = 0x100;

    //拍照
    public static final int IMG_TAKE_PHOTO = 0x101;
}
