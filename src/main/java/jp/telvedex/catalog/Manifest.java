/*
 * Holds the C2D_MESSAGE permission name as a string constant under Manifest.permission.
 */
package jp.telvedex.catalog;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE = "jp.telvedex.catalog.permission.C2D_MESSAGE";
	}
}
