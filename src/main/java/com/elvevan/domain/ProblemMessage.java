/*
 * Holds one description item of a problem: a voice clip, text or picture, told apart by type (1, 2
 * or 3). Depending on type, value carries the text or the voice length, image_name and voice_name
 * name the media files, and sequence orders the items within one problem.
 */
package com.elvevan.domain;

/**
 * Describle :
 * 问题描述
 */

public class ProblemMessage {
    /**
     * Stays 0 until a caller assigns it.
     */
    public int _id; // 数据库id
    public String problem_id; // 问题id
    public int type; // 1 是语音 ，2 是文字， 3是 图片
    public String value;//文字内容 ，语音时长
    public String messageId;//messageID

    public String image_name;
    public String voice_name;

    /**
     * Kept as text; nothing in this class parses it.
     */
    public String creatTime;//问题描述创建时间
    public int value_time;//语音时长 ,用来控制进度条

    /**
     * An int here, while MessageListEntity keeps sequence as a String, so moving values between
     * the two needs a parse.
     */
    public int sequence;//问题描述排序id
    /**
     * 真实标识，是否上传的问题描述标识
     */
    public boolean uploaded = true;


//		{"object":{"problemID":"e2614c40-a744-4349-a8af-2b392a6fdfc9"
//		,"messageType":3,"value":"ad3e7cdd-329c-4b27-bad3-b25ec857aa94","messageID":"",
//		"imageType":1,"mediaDuration":"10","sequence":1,
// 		"createTime":"2017-05-25 17:32:36"},"method":"addProblemMessage"}

//		 "messages":[
// 		{"messageID":"b6b4c8b0-fe2e-11e6-ae00-f351c641504f",
//		"createTime":"2017-05-25 16:28:59",
//		"sequence":1,
//		"mediaType":3,
//		"mediaURL":"46680587-66f2-4170-ac73-c3004883bb10",
//		"duration":"5","text":""}

    @Override
    public String toString() {
        // Prints every field, with null strings shown as 'null' in quotes.
        return "ProblemMessage{" +
                "_id=" + _id +
                ", problem_id='" + problem_id + '\'' +
                ", type=" + type +
                ", value='" + value + '\'' +
                ", messageId='" + messageId + '\'' +
                ", image_name='" + image_name + '\'' +
                ", voice_name='" + voice_name + '\'' +
                ", creatTime='" + creatTime + '\'' +
                ", value_time=" + value_time +
                ", sequence=" + sequence +
                ", uploaded=" + uploaded +
                '}';
    }
}
