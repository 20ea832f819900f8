/*
 * Stands in for the handset's runtime: the handset's screen, shown as a desktop window that holds
 * the current canvas.
 */
package com.nttdocomo.ui;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

public class Display {
	public static final int KEY_PRESSED_EVENT = 0;
	public static final int KEY_SOFT1 = 21;
	static Canvas current;

	public static int getWidth(){ return 240; }

	public static int getHeight(){ return 240; }

	public static void setCurrent(Canvas canvas){
		current = canvas;
		SwingUtilities.invokeLater(() -> {
			JFrame window = new JFrame();
			window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
			window.setResizable(false);
			window.add(canvas.view);
			window.pack();
			window.setVisible(true);
			canvas.view.requestFocusInWindow();
		});
	}
}
