package com.drarelin;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
