/*
 * Contract for first-run status, first launch time and descriptive strings about app, device,
 * locale and zone.
 */
package eu.ralbeto.appkit.components.deviceInformation;

public interface FKDeviceInformation {

    boolean isFirstRun();
    long getFirstLaunchDate();
    String getClientVersion();
    String getDeviceType();
    String getOSVersion();
    String getLanguage();
    String getTimeZone();

}
