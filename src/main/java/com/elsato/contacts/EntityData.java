/*
 * Pairs a type label with its value; both fields start as empty strings.
 */
package com.elsato.contacts;

public class EntityData {

    public String type = "";
    public String value = "";


}
