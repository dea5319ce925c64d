package com.prinedex.penguin_gloplus;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
