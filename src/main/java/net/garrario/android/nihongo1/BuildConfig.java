package net.garrario.android.nihongo1;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
