/*
 * Pairs a type string with a value string, both initially empty.
 */
package com.elnetro.hunt.data;

public class EntityData {
	public String type = "";
	public String value = "";
}
