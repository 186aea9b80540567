package eu.ralbeto.cleverlotto.de;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "eu.ralbeto.cleverlotto.de";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "full";
    public static final int VERSION_CODE = 154;
    public static final String VERSION_NAME = "5.6.0";
}
