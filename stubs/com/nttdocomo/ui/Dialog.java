/*
 * Stands in for the handset's runtime: a yes/no dialog over the handset's window.
 */
package com.nttdocomo.ui;

import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

public class Dialog {
	public static final int DIALOG_YESNO = 2;
	public static final int BUTTON_YES = 1;
	public static final int BUTTON_NO = 2;
	final String title;
	String text = "";

	/** Only DIALOG_YESNO is offered, so type is not kept. */
	public Dialog(int type, String title){ this.title = title; }

	public void setText(String text){ this.text = text; }

	/** Blocks until the player answers, and returns that button. */
	public int show(){
		int[] answer = {JOptionPane.NO_OPTION};
		try{
			SwingUtilities.invokeAndWait(() -> {
				answer[0] = JOptionPane.showConfirmDialog(Display.current.view, text, title, JOptionPane.YES_NO_OPTION);
				Display.current.view.requestFocus(); // gives the keys back to the game where no window manager does
			});
		} catch(Exception e){}
		return answer[0]==JOptionPane.YES_OPTION ? BUTTON_YES : BUTTON_NO;
	}
}
