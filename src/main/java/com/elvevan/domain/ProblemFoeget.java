package com.elvevan.domain;

//  // 忘记密码  json实体类
public class ProblemFoeget {
	public String Result;// "true",
	public String Error;// "",
	/**
	 * Result says success as text. Data carries the result string.
	 */
	public String Data;// "SSX-20150610-000001",
	/*Result:true成功 false 失败
	Error : 错误字符串
	Data:结果字符串*/


}
