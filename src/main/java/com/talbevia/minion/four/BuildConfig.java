package com.talbevia.minion.four;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
