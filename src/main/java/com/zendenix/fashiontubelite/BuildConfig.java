package com.zendenix.fashiontubelite;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
