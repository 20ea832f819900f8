/*
 * Stands in for the handset's start: reads AppClass from the application descriptor (MainApp.jam
 * unless another is named), creates that class, makes it the current application and starts it.
 */
package com.nttdocomo.ui;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Properties;

public class Launcher {
	public static void main(String[] args) throws Exception {
		Properties jam = new Properties();
		try(InputStream in = new FileInputStream(args.length>0 ? args[0] : "MainApp.jam")){ jam.load(in); }
		IApplication.current = (IApplication)Class.forName(jam.getProperty("AppClass")).getDeclaredConstructor().newInstance();
		IApplication.current.start();
	}
}
