/*
 * Declares a public class that has no fields and no methods.
 */
package com.elnetro.hunt.utils;

public class MyShareRefrence {
}
