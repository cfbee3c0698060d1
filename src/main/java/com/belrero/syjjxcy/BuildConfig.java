package com.belrero.syjjxcy;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
