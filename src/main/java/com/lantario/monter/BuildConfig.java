package com.lantario.monter;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
