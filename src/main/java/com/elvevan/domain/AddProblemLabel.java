package com.elvevan.domain;

import java.util.List;

// *这个类是提供 问题标签集合和公用问题集合

public class AddProblemLabel {
	public String Result;// "true",
	public String Error;// "",

	/**
	 * Data is a list of AProblemLabel. Result stays a string, compared as text.
	 */
	public List<AProblemLabel> Data;// []

	// [ { "pictureURLs":"字符串,图片,location(第);,",
	// "snippetContent":"字符串,(代码,textview,) ",
	// "snippetID":"字符串,知识库ID",
	// "snippetName":"字符串,知识库标题",
	// "typeID":"",
	// "typeName":"字符串,模糊搜索标签名",
	// "labelType ":""
	// } ]
}
