package com.my.hc.rpg.kingdom.simulator;

public final class Manifest
{
	public static final class permission
	{
		/**
		 * Declares one constant holding the C2D_MESSAGE permission name string.
		 */
		public static final java.lang.String C2D_MESSAGE = "com.my.hc.rpg.kingdom.simulator.permission.C2D_MESSAGE";
	}
}
