/*
 * Represents one problem: its _id, display sequence, project and project-part IDs, creation time,
 * text, problem ID, knowledge-base reference IDs, and an isOpen flag. Every field is public and
 * written directly, and the class is Serializable so it can be passed as a whole object.
 */
package com.elvevan.domain;

import java.io.Serializable;

/**
 * Describle :
 * 问题
 */

public class Problem  implements Serializable {
        /*
        "openFile":null,
				"problemID":"e2614c40-a744-4349-a8af-2b392a6fdfc9",
				"createTime":"2017-05-25 16:28:59",
				"projectItemName":"test0525",
				"title":"aej12",

				projectItemID":

				projectID":
				snippetRefIDs：知识库的id，在查看详情里面使用。
		*/
        public int _id;


        /**
         * Starts at 0 until a caller sets it.
         */
        public int sequence = 0;
        public String project_id;//测试项目id f21b55e7-8588-4e37-9a0e-108538e959a3
        public String time;//创建时间
        public String title;//问题内容
        public String problemId;//问题id ac75dc98-ffee-461d-839d-4c2f76f53afb
        public String projectItemName;//项目部位名称
        public String projectItemID;

        /*知识库id*/
        public String snippetRefIDs;
        /**
         * A boxed Boolean set to false, so a new object reads false rather than null; a caller can
         * still assign null, and unboxing a null throws.
         */
        public Boolean isOpen = false;


    @Override
    public String toString() {
        // Lists every field, with the String fields in quotes, which helps in log output.
        return "Problem{" +
                "_id=" + _id +
                ", sequence=" + sequence +
                ", project_id='" + project_id + '\'' +
                ", time='" + time + '\'' +
                ", title='" + title + '\'' +
                ", problemId='" + problemId + '\'' +
                ", projectItemName='" + projectItemName + '\'' +
                ", projectItemID='" + projectItemID + '\'' +
                ", snippetRefIDs='" + snippetRefIDs + '\'' +
                ", isOpen=" + isOpen +
                '}';
    }
}
