package com.zenlanor.fz.bundle;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
