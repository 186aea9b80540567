/*
 * Supplies a partner id, an advertisement id and a callback URL as strings.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

public interface SubmissionsConfig {

    @NonNull
    String partnerID();

    @NonNull
    String advertisementID();

    @NonNull
    String callbackUrl();
}
