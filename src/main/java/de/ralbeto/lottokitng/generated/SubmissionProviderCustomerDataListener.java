/*
 * Callback for changed provider customer data, receiving the updated data object.
 */
package de.ralbeto.lottokitng.generated;

import androidx.annotation.NonNull;

public interface SubmissionProviderCustomerDataListener {

    void onCustomerDataUpdated(@NonNull SubmissionProviderCustomerData data);
}
