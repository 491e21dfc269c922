package hr.fenmera.adeopos;

/**
 * Automatic generated class containing build configuration constants.
 */
public final class BuildConfig {
  public static final boolean DEBUG = Boolean.parseBoolean("false");
  public static final String APPLICATION_ID = "hr.fenmera.adeopos.unipos";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "uniposCloudProd";
  public static final int VERSION_CODE = 123;
  public static final String VERSION_NAME = "123.00";

  public static final String FLAVOR_cloudType = "cloudProd";

  public static final String FLAVOR_style = "unipos";
}
