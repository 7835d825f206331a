/*
 * Carries Result, Error and Data, all three as plain strings.
 */
package com.elvevan.domain;

public class ErrorBean {
	public String Result;// "true",
	public String Error;// "",
	public String Data;
}
