/*
 * Reply wrapper whose Data is a list of ProjectItem records; Serializable with a fixed version ID.
 */
package com.elvevan.domain;

import java.io.Serializable;
import java.util.List;

public class ResulDomain implements Serializable {

	/**
	 * ResulDomain
	 */
	private static final long serialVersionUID = 1L;

	/*
	 * {"Result":"true", "Error":"", "Data":} 返回的消息体
	 */
	public String Result;

	public String Error;

	public List<ProjectItem> Data;



}
