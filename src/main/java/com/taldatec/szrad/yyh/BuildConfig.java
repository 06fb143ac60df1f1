package com.taldatec.szrad.yyh;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
