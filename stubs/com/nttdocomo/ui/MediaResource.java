/*
 * Stands in for the handset's runtime: a resource that use() makes ready.
 */
package com.nttdocomo.ui;

public interface MediaResource {
	void use() throws java.io.IOException;
}
