// Small working replacement for db4o (not served).
package com.db4o.ext;

public interface ExtObjectContainer {

	boolean isClosed();

	/** Writes the committed objects to another file. */
	void backup(String path);
}
