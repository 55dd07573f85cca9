// Small working replacement for db4o (not served): the configuration has no settings here.
package com.db4o.config;

public class Configuration {
}
