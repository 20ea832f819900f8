/*
 * Stands in for the handset's runtime: a canvas of the screen's size, with the soft key labels in
 * a strip under it. The keyboard is the keypad: digits give key codes 0-9, the arrows 16 left,
 * 17 up, 18 right and 19 down, Enter and space 20 select, F1 and F2 21 and 22 the soft keys.
 */
package com.nttdocomo.ui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import javax.swing.JComponent;

public abstract class Canvas {
	public static final int SOFT_KEY_1 = 0;
	public static final int SOFT_KEY_2 = 1;
	static final int STRIP = 20;
	final BufferedImage screen = new BufferedImage(Display.getWidth(), Display.getHeight(), BufferedImage.TYPE_INT_RGB);
	final Graphics graphics = new Graphics(this);
	final String[] softLabels = {"", ""};
	volatile int keypad;

	final JComponent view = new JComponent(){
		protected void paintComponent(java.awt.Graphics g){
			synchronized(screen){ g.drawImage(screen, 0, 0, null); }
			g.setColor(Color.DARK_GRAY);
			g.fillRect(0, screen.getHeight(), screen.getWidth(), STRIP);
			g.setColor(Color.WHITE);
			g.drawString(softLabels[0], 4, screen.getHeight()+15);
			g.drawString(softLabels[1], screen.getWidth()-4-g.getFontMetrics().stringWidth(softLabels[1]), screen.getHeight()+15);
		}
	};

	public Canvas(){
		view.setPreferredSize(new Dimension(screen.getWidth(), screen.getHeight()+STRIP));
		view.setFocusable(true);
		view.addKeyListener(new KeyAdapter(){
			public void keyPressed(KeyEvent e){
				int code = keyCode(e.getKeyCode());
				if(code<0) return;
				keypad |= 1<<code;
				processEvent(Display.KEY_PRESSED_EVENT, code);
			}
			public void keyReleased(KeyEvent e){
				int code = keyCode(e.getKeyCode());
				if(code>=0) keypad &= ~(1<<code);
			}
		});
		// keys held when a dialog takes the focus count as let go
		view.addFocusListener(new FocusAdapter(){
			public void focusLost(FocusEvent e){ keypad = 0; }
		});
	}

	static int keyCode(int key){
		if(key>=KeyEvent.VK_0 && key<=KeyEvent.VK_9) return key-KeyEvent.VK_0;
		if(key>=KeyEvent.VK_LEFT && key<=KeyEvent.VK_DOWN) return key-KeyEvent.VK_LEFT+16;
		if(key==KeyEvent.VK_ENTER || key==KeyEvent.VK_SPACE) return 20;
		if(key==KeyEvent.VK_F1 || key==KeyEvent.VK_F2) return key-KeyEvent.VK_F1+21;
		return -1;
	}

	/** Puts a finished frame on screen. */
	void show(BufferedImage frame){
		synchronized(screen){ screen.setData(frame.getRaster()); }
		view.repaint();
	}

	public Graphics getGraphics(){ return graphics; }

	/** Bit n is set while key code n is held. */
	public int getKeypadState(){ return keypad; }

	public void setSoftLabel(int key, String label){
		softLabels[key] = label;
		view.repaint();
	}

	public void processEvent(int type, int param){}

	public abstract void paint(Graphics g);
}
