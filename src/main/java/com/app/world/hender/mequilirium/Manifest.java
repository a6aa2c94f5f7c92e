/*
 * Declares one permission name as a constant, nested under a permission class.
 */
package com.app.world.hender.mequilirium;

public final class Manifest {
	public static final class permission {
		public static final String C2D_MESSAGE="com.app.world.sample.mequilirium.permission.C2D_MESSAGE";
	}
}
