/*
 * Stands in for the handset's runtime: an image resource.
 */
package com.nttdocomo.ui;

public interface MediaImage extends MediaResource {
	Image getImage();
}
