/*
 * Stands in for the handset's runtime: draws into a frame that unlock puts on the canvas's screen.
 */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;

public class Graphics {
	final Canvas canvas;
	final BufferedImage frame;
	final Graphics2D g;
	int originX, originY;

	Graphics(Canvas canvas){
		this.canvas = canvas;
		frame = new BufferedImage(Display.getWidth(), Display.getHeight(), BufferedImage.TYPE_INT_RGB);
		g = frame.createGraphics();
		g.setFont(Font.getDefaultFont().awt);
	}

	public static int getColorOfRGB(int r, int g, int b){ return r<<16 | g<<8 | b; }

	/** Drawing always goes to the frame, which reaches the screen only at unlock. */
	public void lock(){}

	public void unlock(boolean forced){ canvas.show(frame); }

	public void setOrigin(int x, int y){
		g.translate(x-originX, y-originY);
		originX = x; originY = y;
	}

	public void setColor(int color){ g.setColor(new Color(color)); }

	public void setFont(Font font){ g.setFont(font.awt); }

	public void fillRect(int x, int y, int width, int height){ g.fillRect(x, y, width, height); }

	public void drawRect(int x, int y, int width, int height){ g.drawRect(x, y, width, height); }

	public void drawImage(Image image, int x, int y){ g.drawImage(image.awt, x, y, null); }

	/** y is the baseline. */
	public void drawString(String text, int x, int y){ g.drawString(text, x, y); }
}
