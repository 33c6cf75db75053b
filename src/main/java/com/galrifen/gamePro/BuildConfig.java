package com.galrifen.gamePro;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
