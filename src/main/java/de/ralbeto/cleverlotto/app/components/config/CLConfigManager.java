/*
 * Gives access to the app, lotto kit and app kit configuration, each through its own interface
 * type.
 */
package de.ralbeto.cleverlotto.app.components.config;

import de.ralbeto.lottokitng.generated.CleverLottoConfig;

import eu.ralbeto.appkit.components.compnentManager.FKConfig;

/**
 * Interface to access lotto related configuration.
 */
public interface CLConfigManager {

    CLConfig getCLConfig();

    CleverLottoConfig getCleverLottoConfig();

    FKConfig getFKConfig();
}
