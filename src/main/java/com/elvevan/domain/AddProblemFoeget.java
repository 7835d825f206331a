package com.elvevan.domain;

//  问题通用  json实体类
public class AddProblemFoeget {
	/**
	 * Result is the text "true" here, not a JSON boolean.
	 */
	public String Result;// "true",
	public String Error;// "",
	public String Data;// "SSX-20150610-000001"

}
