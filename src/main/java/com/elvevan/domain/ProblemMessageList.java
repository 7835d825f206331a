/*
 * Maps the problem-detail reply: a boolean Result, the Error text, and Data as a list of
 * DataEntity. Each DataEntity gives a problem's project, part and problem IDs, its creation time,
 * a snippets string, and a list of MessageListEntity description items. Every value inside a
 * message, including sequence, mediaType and duration, is kept as a String. Callers must convert
 * them before comparing or doing arithmetic; the sample duration 12.8 would fail an integer parse.
 */
package com.elvevan.domain;

import java.util.List;

public class ProblemMessageList {

    /**
     * Result : true
     * Error : 获取问题详情成功
     * Data : [{"projectID":"71327156-28b0-4c19-97c6-1ca1912dd9ed",
     * 'projectItemID':
     * "problemID":"a395587c-9f14-4618-a43b-4ab9eb84673c",
     * "createTime":"2016-02-25",
     * "snippets":"知识库",
     * "messageList":[{"messageID":"71327156-28b0-4c19-97c6-1ca14912dd9ed",
     * "createTime":"2016-02-25",
     * "sequence":1,
     * "mediaType":1,
     * "mediaURL":"71327156-28b0-4c19-97c6-1ca112dd9ed",
     * "duration":12.8,"text":"asdfsdf"},
     * {"messageID":"62d4c78a-e04f-42b3-8bdd-7a57e70f07ac","createTime":"2016-02-25","sequence":1,"mediaType":1,"mediaURL":"6235c117-8120-40cc-822c-62172ce1b064.amr","duration":12.8,"text":"asdfsdf"}]}]
     */
    public boolean Result;
    /**
     * It pairs with a boolean Result here, while most of the other reply classes keep Result as a
     * String.
     */
    public String Error;
    public List<DataEntity> Data;

    /**
     * Static nested, so it can be created without an enclosing ProblemMessageList.
     */
    public static class DataEntity {
        /**
         * projectID : 71327156-28b0-4c19-97c6-1ca1912dd9ed
         * problemID : a395587c-9f14-4618-a43b-4ab9eb84673c
         * createTime : 2016-02-25
         * snippets : 知识库
         * messageList : [{"messageID":"71327156-28b0-4c19-97c6-1ca14912dd9ed","createTime":"2016-02-25","sequence":1,"mediaType":1,"mediaURL":"71327156-28b0-4c19-97c6-1ca112dd9ed","duration":12.8,"text":"asdfsdf"},{"messageID":"62d4c78a-e04f-42b3-8bdd-7a57e70f07ac","createTime":"2016-02-25","sequence":1,"mediaType":1,"mediaURL":"6235c117-8120-40cc-822c-62172ce1b064.amr","duration":12.8,"text":"asdfsdf"}]
         */


        public String problemID;
        /**
         * 项目id
         */
        public String projectID;
        public String projectItemID;
        /**
         * 创建时间
         */
        public String createTime;
        /**
         * One plain string, not a list, even if it names several snippets.
         */
        public String snippets;
        /**
         * 一个问题的描述列表
         */
        public List<MessageListEntity> messageList;

        /**
         * Static nested, like DataEntity, so it can be built on its own.
         */
        public static class MessageListEntity {
            /**
             * 问题描述id
             */
            public String messageID;
            public String createTime;
            /**
             * Text such as "1", so sorting it as strings puts "10" before "2"; parse it before
             * ordering.
             */
            public String sequence;
            /**
             * 1 是语音 2 是文字 3是 图片
             */
            public String mediaType;

            /**
             * 根据问题描述的类型values //文字内容,语音id ,图片id
             */
            public String mediaURL;


            /**
             * 问题描述的时间
             */
            public String duration;

            /**
             * Filled for text items; for other media types the sample shows it empty or ignored.
             */
            public String text;

            @Override
            public String toString() {
                // Quotes every field, so a missing value prints as 'null'.
                return "MessageListEntity{" +
                        "messageID='" + messageID + '\'' +
                        ", createTime='" + createTime + '\'' +
                        ", sequence='" + sequence + '\'' +
                        ", mediaType='" + mediaType + '\'' +
                        ", mediaURL='" + mediaURL + '\'' +
                        ", duration='" + duration + '\'' +
                        ", text='" + text + '\'' +
                        '}';
            }
        }
    }
}
