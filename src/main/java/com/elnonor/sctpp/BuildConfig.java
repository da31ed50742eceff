package com.elnonor.sctpp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
