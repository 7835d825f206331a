package com.elvevan.domain;

/**
 * 需要上传的问题语音.
 */
public class ProblemVoice {
	
	
	
	/* id */
	public String id;
	
	/* voice_url */
	public String voiceUrl;
	
	/* 问题id */
	public String voiceId;
	
}
