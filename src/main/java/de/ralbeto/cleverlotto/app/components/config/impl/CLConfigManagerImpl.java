package de.ralbeto.cleverlotto.app.components.config.impl;

import android.app.Application;

import de.ralbeto.cleverlotto.app.components.config.CLConfig;
import de.ralbeto.cleverlotto.app.components.config.CLConfigManager;
import de.ralbeto.lottokitng.generated.CleverLottoConfig;

import eu.ralbeto.appkit.components.compnentManager.FKConfig;

/**
 * Implementation of the lotto config manager.
 */
public class CLConfigManagerImpl implements CLConfigManager {

    /**
     * One ConfigImpl serves as CLConfig, FKConfig and CleverLottoConfig, so every view shares the
     * same cached modules.
     */
    private final ConfigImpl mConfig;

    /**
     * Constructor. Initializes a new instance of this class.
     * @param fkApplication The application instance to create configuration for.
     */
    public CLConfigManagerImpl(Application fkApplication) {
        // Creating the config builds no modules; they are built lazily or in initCL.
        mConfig = new ConfigImpl(fkApplication);
    }

    @Override
    public CLConfig getCLConfig() {
        return mConfig;
    }

    @Override
    public FKConfig getFKConfig() {
        return mConfig;
    }

    @Override
    public CleverLottoConfig getCleverLottoConfig() {
        return mConfig;
    }

}
