package jp.nordenex.kamikami_celeb;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
