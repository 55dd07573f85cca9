// Small working replacement for db4o (not served): objects are kept in one file, a line each.
package com.db4o;

import com.db4o.config.Configuration;

public class Db4o {

	public static Configuration newConfiguration() {
		return new Configuration();
	}

	public static ObjectContainer openFile(Configuration configuration, String path) {
		return new ObjectContainer(path);
	}
}
