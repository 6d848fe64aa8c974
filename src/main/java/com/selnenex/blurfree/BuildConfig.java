package com.selnenex.blurfree;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
