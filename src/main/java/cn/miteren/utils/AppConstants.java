package cn.miteren.utils;

public class AppConstants {
    /** Prefs key of the play mode (an int; 1 refuses hours without an MP4 url). */
    public static final String PLAY_MODE = "playMode";
    public static final String USER_AGENT = "gjszhuntiku/1.0 (Android)";
}
