package com.elvevan.domain;

//  项目通用  json实体类

//  返回问题id 和  返回问题状态



public class ProblemRegister {
	/**
	 * Result covers the request itself. Data separately reports the operation outcome.
	 */
	public String Result;// "true",
	public String Error;// "",
	public String Data;// Data = 1 成功 , Data = 0 业务量操作失败
}
