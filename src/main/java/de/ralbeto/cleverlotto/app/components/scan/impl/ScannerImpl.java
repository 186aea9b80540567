/*
 * Wraps the static ReceiptScanner so that scanning works only after a background setup has
 * finished. prepareScan starts initialize only when neither flag is set. A worker thread then
 * copies the scanner assets when needed, points ReceiptScanner at the external files directory and
 * sets isInitialized. Until that flag is true, scan returns null.
 */
package de.ralbeto.cleverlotto.app.components.scan.impl;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import de.ralbeto.cleverlotto.app.components.scan.Scanner;
import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.lottokitng.generated.Lottery;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.scankit.generated.ReceiptScanResult;
import eu.ralbeto.scankit.generated.ReceiptScanner;

import java.io.File;

public class ScannerImpl implements Scanner {

    /**
     * Preferences key holding the app version code whose assets were last copied successfully.
     */
    private static final String ASSETS_VERSION_KEY = "assets_version";

    private Context context;

    /**
     * Volatile because the worker thread writes these flags and other threads read them.
     */
    private volatile boolean isInitialized = false;
    private volatile boolean isInitializing = false;

    public ScannerImpl(Context context) {
        this.context = context;
    }

    @Override
    public boolean isLotterySupported(Lottery lottery) {
        // Matches against the scanner's list by lottery id, not by instance.
        for (Lottery supportedLottery : ReceiptScanner.supportedLotteries()) {
            if (supportedLottery.id().equals(lottery.id())) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void prepareScan() {
        if(!isInitialized && !isInitializing) {
            initialize();
        }
    }

    @Override
    public boolean isReadyToScan() {
        return isInitialized;
    }

    @Override
    public ReceiptScanResult scan(byte[] imageBytes) {
        if(isReadyToScan()) {
            return ReceiptScanner.scan(imageBytes);
        }
        // Null means prepareScan has not finished yet or found no external files directory.
        return null;
    }

    private void initialize() {
        // Set before the thread starts, so calls to prepareScan during setup do not start a second
        // one.
        isInitializing = true;

        // copy assets needed for scanner

        int assetsVersion = 1;
        try {
            PackageInfo pInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            // Using versionCode means a higher build number triggers one asset copy; if the lookup
            // fails, the value stays 1.
            assetsVersion = pInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            FKLog.e("Couldn't get build number.", e);
        }

        final int finalAssetsVersion = assetsVersion;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if(FKM.getConfig().isDebug() || // for development
                        FKM.getPreferences().getInteger(ASSETS_VERSION_KEY, 0) < finalAssetsVersion) { // check for asset update
                    try {
                        String[] fileExtension = { ".xml", ".traineddata", ".bin" };
                        CLHelper.copyAssets("", fileExtension);
                        // Stored only after the copy succeeds. For example, a stored 0 with
                        // version 42 copies and saves 42, after which 42 < 42 skips the copy.
                        FKM.getPreferences().putInteger(ASSETS_VERSION_KEY, finalAssetsVersion);
                    } catch (Exception e) {
                        FKLog.e("Error copying asset files! Retrying next time.", e); // just retry next time
                    }
                }

                File currentDirectory = context.getExternalFilesDir(null);
                // With no external files directory, isInitialized stays false, and clearing
                // isInitializing lets a later prepareScan try again.
                if (null != currentDirectory) {
                    ReceiptScanner.prepareScan(currentDirectory.getAbsolutePath() + "/", currentDirectory.getAbsolutePath() + "/");
                    isInitialized = true;
                }
                isInitializing = false;
            }
        }).start();
    }

}
