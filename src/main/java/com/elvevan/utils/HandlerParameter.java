/*
 * Message.what codes shared by senders and Handlers; every value is distinct, so a Handler can
 * switch on them safely without overlap.
 */
package com.elvevan.utils;

public class HandlerParameter {

	public static final int GET_PROBLEM_SUMMARY_SUCCESE = 101;//获取消息的摘要成功
	public static final int GET_PROBLEM_SUMMARY_FAILURE = 102;//获取消息的摘要失败
	public static final int GET_PROBLEM_LIST_SUCCESE = 103;//获取消息列表
	public static final int OSS_DOWNLOAD_FILE_SUCCESE =104;//下载成功
	
	public static final int OSS_DOWNLOAD_FILE_OVER = 105; //下载结束 中间可能会因为某些异常崩溃 
	
	public static final int OSS_DOWNLOAD_FILE_PROGRESS =106;//下载进度
	
	public static final int PARSE_PROBLEM_SUCESS =107;//解析json 成功
	
	/**
	 * FileUtils sends this after its copy pass.
	 */
	public static final int WRITE_FILE_SUCCESS =108;//复制到sd 成功
	
	public static final int OSS_DOWNLOAD_GET_FILELENGTH = 109;//获得该组问题需下载的文件长度
	
	/**
	 * 112 sits out of numeric order ahead of 110 and 111 below, so check the whole list before
	 * adding a new code.
	 */
	public static final int OSS_GET_FILE_LENGTH_OK =112;//获得该组问题需下载的文件长度   ok
	
	
	public static final int SYNC_PROJECT_PROBLEM_OK = 110;//同步projectitem ,problem 
	public static final int OSS_DOWNLOAD_FILE_FAIL = 111;//下载失败
	public static final int GET_LACATION_OK = 123;
	public static final int GET_LACATION_FAILED = 124;
}
