/*
 * Stands in for the handset's runtime: scratchpad:///N is kept in the file scratchpadN, in the
 * folder that the system property scratchpad.dir names (by default the one the program starts in).
 */
package javax.microedition.io;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class Connector {
	static final String SCRATCHPAD = "scratchpad:///";

	public static DataInputStream openDataInputStream(String name) throws IOException {
		return new DataInputStream(new FileInputStream(file(name)));
	}

	public static DataOutputStream openDataOutputStream(String name) throws IOException {
		return new DataOutputStream(new FileOutputStream(file(name)));
	}

	static File file(String name) throws IOException {
		if(!name.startsWith(SCRATCHPAD)) throw new IOException("not supported: " + name);
		return new File(System.getProperty("scratchpad.dir", "."), "scratchpad" + name.substring(SCRATCHPAD.length()));
	}
}
