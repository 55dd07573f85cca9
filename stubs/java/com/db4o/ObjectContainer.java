// Small working replacement for db4o (not served): the stored objects, written to the file on commit
// (a line each: class name, tab, JSON).
package com.db4o;

import com.db4o.ext.ExtObjectContainer;
import com.db4o.query.Query;
import com.google.gson.Gson;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;

public class ObjectContainer implements ExtObjectContainer {

	private final String path;
	private final Gson gson = new Gson();
	private final List<Object> objects = new ArrayList<Object>();
	private boolean closed;

	ObjectContainer(String path) {
		this.path = path;
		load();
	}

	public ExtObjectContainer ext() {
		return this;
	}

	public boolean isClosed() {
		return closed;
	}

	public void store(Object o) {
		if (indexOf(o) < 0) {
			objects.add(o);
		}
	}

	public void delete(Object o) {
		int i = indexOf(o);
		if (i >= 0) {
			objects.remove(i);
		}
	}

	public Query query() {
		return new Query(this);
	}

	public List<Object> objects() {
		return objects;
	}

	public void commit() {
		write(path);
	}

	public void rollback() {
		load();
	}

	public void close() {
		commit();
		closed = true;
	}

	public void backup(String target) {
		write(target);
	}

	public static <T> ObjectSet<T> resultOf(List<T> list) {
		return new ObjectSet<T>(list);
	}

	private int indexOf(Object o) {
		for (int i = 0; i < objects.size(); i++) {
			if (objects.get(i) == o) {
				return i;
			}
		}
		return -1;
	}

	private void load() {
		objects.clear();
		File file = new File(path);
		if (!file.exists()) {
			return;
		}
		try {
			BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(file), "UTF-8"));
			String line;
			while ((line = in.readLine()) != null) {
				int tab = line.indexOf('\t');
				objects.add(gson.fromJson(line.substring(tab + 1), Class.forName(line.substring(0, tab))));
			}
			in.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	private void write(String target) {
		try {
			File file = new File(target);
			file.getParentFile().mkdirs();
			Writer out = new OutputStreamWriter(new FileOutputStream(file), "UTF-8");
			for (Object o : objects) {
				out.write(o.getClass().getName() + "\t" + gson.toJson(o) + "\n");
			}
			out.close();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
