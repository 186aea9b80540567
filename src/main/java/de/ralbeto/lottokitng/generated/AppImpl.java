/*
 * Reports the app's type, version, build and debug flag straight from the config it was given. The
 * other members throw UnsupportedOperationException.
 */
package de.ralbeto.lottokitng.generated;

/**
 * Java core: the app as the config describes it.
 */
class AppImpl implements App {
    private final CleverLottoConfig mConfig;

    AppImpl(CleverLottoConfig config) {
        mConfig = config;
    }

    /**
     * A light config gives AppType.LIGHT; any other config gives DEFAULT.
     */
    @Override public AppType type() { return mConfig.isLightApp() ? AppType.LIGHT() : AppType.DEFAULT(); }
    @Override public String version() { return mConfig.version(); }
    @Override public int build() { return mConfig.build(); }
    @Override public boolean isDebugMode() { return mConfig.isDebugMode(); }
    @Override public String id() { throw new UnsupportedOperationException(); }
    @Override public boolean isFirstRun() { throw new UnsupportedOperationException(); }
    @Override public boolean isFirstRunBuild() { throw new UnsupportedOperationException(); }
    @Override public String hashString() { throw new UnsupportedOperationException(); }
}
