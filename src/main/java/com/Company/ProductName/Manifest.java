/*
 * Declares one constant holding the C2D_MESSAGE permission name string.
 */
package com.Company.ProductName;

public final class Manifest
{
	public static final class permission
	{
		public static final java.lang.String C2D_MESSAGE = "com.my.hc.rpg.kingdom.simulator.permission.C2D_MESSAGE";
	}
}
