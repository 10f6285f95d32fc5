/*
 * Holds the full name of the app's C2D_MESSAGE permission as a constant.
 */
package com.lorvavo.soylunanewopenmusica;

public final class Manifest {
	
	public static final class permission {
		public static final java.lang.String C2D_MESSAGE = "com.lorvavo.soylunanewopenmusica.permission.C2D_MESSAGE";
	}
}
