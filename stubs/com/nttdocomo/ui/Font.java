/*
 * Stands in for the handset's runtime: a font, backed by a desktop font.
 */
package com.nttdocomo.ui;

import java.awt.image.BufferedImage;

public class Font {
	final java.awt.Font awt;

	Font(java.awt.Font awt){ this.awt = awt; }

	public static Font getDefaultFont(){ return new Font(new java.awt.Font(java.awt.Font.DIALOG, java.awt.Font.PLAIN, 12)); }

	/** The top byte of type is the face (0x72 monospaced), bits 8..15 the size (1 small); the style is plain. */
	public static Font getFont(int type){
		String face = (type>>>24)==0x72 ? java.awt.Font.MONOSPACED : java.awt.Font.DIALOG;
		return new Font(new java.awt.Font(face, java.awt.Font.PLAIN, (type>>8&0xff)==1 ? 10 : 12));
	}

	public int getHeight(){
		return new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).createGraphics().getFontMetrics(awt).getHeight();
	}
}
