package ru.quarorel.dpsorder;

/** Written by hand, as no Gradle build makes it: a single-brand delivery build. */
public final class BuildConfig {
    public static final boolean MULTIBRAND = false;
    public static final boolean DELIVERY = true;
    public static String API_URL = "http://localhost:8765/";
}
