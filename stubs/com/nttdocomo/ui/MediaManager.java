/*
 * Stands in for the handset's runtime: resource:///NAME is NAME among the program's resources.
 */
package com.nttdocomo.ui;

import javax.imageio.ImageIO;

public class MediaManager {
	public static MediaImage getImage(String location){
		String name = location.substring("resource:///".length());
		return new MediaImage(){
			Image image;
			public void use() throws java.io.IOException {
				image = new Image(ImageIO.read(MediaManager.class.getResource("/" + name)));
			}
			public Image getImage(){ return image; }
		};
	}
}
