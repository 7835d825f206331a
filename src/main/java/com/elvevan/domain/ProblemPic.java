package com.elvevan.domain;

/**
 * 需要上传的问题图.
 */
public class ProblemPic {
	
	
	
	/* id */
	public String id;
	
	/* pic_url */
	public String picUrl;
	
	/* 问题id */
	public String picId;
	
}
