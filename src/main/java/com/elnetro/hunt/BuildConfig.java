package com.elnetro.hunt;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
