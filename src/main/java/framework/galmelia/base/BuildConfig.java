package framework.galmelia.base;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
  public static final boolean DEBUG = true;
  public static final String LIBRARY_PACKAGE_NAME = "framework.galmelia.base";
  public static final String BUILD_TYPE = "debug";
}
