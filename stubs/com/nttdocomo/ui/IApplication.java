/*
 * Stands in for the handset's runtime: the application that the descriptor names.
 */
package com.nttdocomo.ui;

public abstract class IApplication {
	static IApplication current;

	public abstract void start();

	public static IApplication getCurrentApp(){ return current; }

	public void terminate(){ System.exit(0); }
}
