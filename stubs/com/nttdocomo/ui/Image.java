/*
 * Stands in for the handset's runtime: an image, backed by a desktop image.
 */
package com.nttdocomo.ui;

public class Image {
	final java.awt.Image awt;

	Image(java.awt.Image awt){ this.awt = awt; }
}
