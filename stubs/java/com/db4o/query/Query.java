// Small working replacement for db4o (not served): a query by class, field values and order.
package com.db4o.query;

import com.db4o.ObjectContainer;
import com.db4o.ObjectSet;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Query {

	private final ObjectContainer container;
	private final Query root;
	private final String field;
	private Class<?> type;
	private final List<Query> fields = new ArrayList<Query>();
	private final List<Constraint> constraints = new ArrayList<Constraint>();
	private Query order;

	public Query(ObjectContainer container) {
		this(container, null, null);
	}

	private Query(ObjectContainer container, Query root, String field) {
		this.container = container;
		this.root = root == null ? this : root;
		this.field = field;
	}

	/** A class (on the query) or a value (on a field) that the results must match. */
	public Constraint constrain(Object constraint) {
		if (field == null && constraint instanceof Class) {
			type = (Class<?>) constraint;
			return new Constraint(constraint);
		}
		Constraint c = new Constraint(constraint);
		constraints.add(c);
		return c;
	}

	public Query descend(String fieldName) {
		Query child = new Query(container, root, fieldName);
		root.fields.add(child);
		return child;
	}

	public Query orderAscending() {
		root.order = this;
		return this;
	}

	@SuppressWarnings({ "unchecked", "rawtypes" })
	public <T> ObjectSet<T> execute() {
		if (root != this) {
			return root.execute();
		}
		List<Object> found = new ArrayList<Object>();
		next: for (Object o : container.objects()) {
			if (type != null && !type.isInstance(o)) {
				continue;
			}
			for (Query q : fields) {
				for (Constraint c : q.constraints) {
					if (!c.matches(value(o, q.field))) {
						continue next;
					}
				}
			}
			found.add(o);
		}
		if (order != null) {
			Collections.sort(found, new Comparator<Object>() {
				public int compare(Object a, Object b) {
					Comparable va = (Comparable) value(a, order.field);
					Comparable vb = (Comparable) value(b, order.field);
					return va == null ? (vb == null ? 0 : -1) : vb == null ? 1 : va.compareTo(vb);
				}
			});
		}
		return ObjectContainer.resultOf((List<T>) found);
	}

	static Object value(Object o, String name) {
		for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
			try {
				Field f = c.getDeclaredField(name);
				f.setAccessible(true);
				return f.get(o);
			} catch (NoSuchFieldException e) {
				// 在父类中找
			} catch (IllegalAccessException e) {
				return null;
			}
		}
		return null;
	}
}
