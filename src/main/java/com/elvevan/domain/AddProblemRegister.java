/*
 * Server reply holding Result, Error and Data, with Data as one string.
 */
package com.elvevan.domain;

public class AddProblemRegister {
	public String Result;// "true",
	public String Error;// "",
	public String Data;//"09fda7b0-975e-4e8d-846c-c50f0cd1d7e7",
}
