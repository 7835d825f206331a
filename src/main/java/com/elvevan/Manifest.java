/*
 * Holds Android permission-name constants, currently only the flashlight permission string.
 */
package com.elvevan;

public final class Manifest {   
	public static final class permission {
		public static final java.lang.String FLASHLIGHT="android.permission.FLASHLIGHT";
	}
}
