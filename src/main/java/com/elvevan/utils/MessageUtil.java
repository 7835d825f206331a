package com.elvevan.utils;

import com.elvevan.domain.ProblemMessage;
import com.elvevan.domain.ProblemMessageList;

/**
 * 服务器问题描述转为本地 ProblemMessage
 */
public class MessageUtil {

    /**
     * mediaType: 1 text, 2 photo, 3 voice, 5 label reference. For photo and voice the value is the
     * local file FILE_PATH/projectId/file, taken from the last two parts of mediaURL (the storage
     * key projectId/file, or a URL ending in it). Unknown types give null.
     */
    public static ProblemMessage paresMessageFromBean(ProblemMessageList.DataEntity.MessageListEntity bean,
            String problemId) {
        if (bean == null || bean.mediaType == null) {
            return null;
        }
        ProblemMessage message = new ProblemMessage();
        try {
            message.type = Integer.parseInt(bean.mediaType.trim());
        } catch (NumberFormatException e) {
            return null;
        }
        message.problem_id = problemId;
        message.messageId = bean.messageID;
        message.creatTime = bean.createTime;
        message.sequence = toInt(bean.sequence);
        message.value_time = toInt(bean.duration);
        switch (message.type) {
            case 1:
                message.value = bean.text;
                break;
            case 2:
            case 3:
                String key = mediaKey(bean.mediaURL);
                if (key == null) {
                    return null;
                }
                message.value = GlobalConsts.FILE_PATH + "/" + key;
                String fileName = key.substring(key.lastIndexOf('/') + 1);
                if (message.type == 2) {
                    message.image_name = fileName;
                } else {
                    message.voice_name = fileName;
                }
                break;
            case 5:
                message.value = bean.text == null || bean.text.length() == 0 ? bean.mediaURL : bean.text;
                break;
            default:
                return null;
        }
        return message;
    }

    /** "projectId/file" from a storage key or URL */
    private static String mediaKey(String mediaURL) {
        if (mediaURL == null || mediaURL.trim().length() == 0) {
            return null;
        }
        String path = mediaURL.trim().replace("%2F", "/");
        int query = path.indexOf('?');
        if (query >= 0) {
            path = path.substring(0, query);
        }
        String[] parts = path.split("/");
        if (parts.length < 2) {
            return null;
        }
        return parts[parts.length - 2] + "/" + parts[parts.length - 1];
    }

    /** "12.8" -> 13; empty or bad text -> 0 */
    private static int toInt(String number) {
        try {
            return Math.round(Float.parseFloat(number));
        } catch (Exception e) {
            return 0;
        }
    }
}
