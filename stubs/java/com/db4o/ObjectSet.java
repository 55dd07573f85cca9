// Small working replacement for db4o (not served): the result of a query.
package com.db4o;

import java.util.Iterator;
import java.util.List;

public class ObjectSet<T> {

	private final Iterator<T> iterator;

	ObjectSet(List<T> list) {
		iterator = list.iterator();
	}

	public boolean hasNext() {
		return iterator.hasNext();
	}

	public T next() {
		return iterator.next();
	}
}
