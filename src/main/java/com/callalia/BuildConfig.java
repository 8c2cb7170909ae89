package com.callalia;

public final class BuildConfig {
    public final static boolean DEBUG = Boolean.parseBoolean("false");
}
