// Small working replacement for db4o (not served): a value that a field must match.
package com.db4o.query;

public class Constraint {

	final Object value;
	boolean like;

	Constraint(Object value) {
		this.value = value;
	}

	/** The field need only contain the value (ignoring case). */
	public Constraint like() {
		like = true;
		return this;
	}

	boolean matches(Object fieldValue) {
		if (like) {
			return fieldValue != null && String.valueOf(fieldValue).toLowerCase().contains(String.valueOf(value).toLowerCase());
		}
		return value == null ? fieldValue == null : value.equals(fieldValue);
	}
}
