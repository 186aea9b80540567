/*
 * Shows IronSource interstitials and a banner inside the activity's ad_layout container, behind
 * the Advertising interface. Every public method first calls ensureInit, so the SDK is set up
 * once, with whichever activity arrives first. An interstitial is shown as soon as the SDK reports
 * it ready, and failures are passed to the caller's callback. Only one banner is held at a time,
 * in ironSourceBannerLayout. addBannerView destroys the old banner before creating a new one.
 * removeBannerView destroys it only when it belongs to the given activity, or when no activity is
 * given.
 */
package de.ralbeto.cleverlotto.app.components.advertising.impl

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.ironsource.mediationsdk.ISBannerSize
import com.ironsource.mediationsdk.IronSource
import com.ironsource.mediationsdk.IronSourceBannerLayout
import com.ironsource.mediationsdk.integration.IntegrationHelper
import com.ironsource.mediationsdk.logger.IronSourceError
import com.ironsource.mediationsdk.sdk.BannerListener
import com.ironsource.mediationsdk.sdk.InterstitialListener
import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadBannerCallback
import de.ralbeto.cleverlotto.app.components.advertising.impl.callback.LoadInterstitialCallback
import eu.ralbeto.appkit.helper.FKLog
import eu.ralbeto.cleverlotto.de.R

class IronSourceAdvertising : Advertising{
	/**
	 * Set to true before the SDK calls run, so later calls never try init again, whatever the
	 * outcome.
	 */
	private var isInitialized = false
	private var ironSourceBannerLayout : IronSourceBannerLayout? = null


	override fun addInterstitial(activity: Activity?, loadInterstitialCallback: LoadInterstitialCallback?) {
		ensureInit(activity)

		// Each call replaces the global listener, so only the most recent callback receives
		// failures.
		IronSource.setInterstitialListener(object : InterstitialListener{
			override fun onInterstitialAdReady() {
				// Showing right on ready makes loading and showing a single step for the caller.
				IronSource.showInterstitial()
			}

			override fun onInterstitialAdLoadFailed(error: IronSourceError?) {
				FKLog.w("Interstitial load failed: ${error?.errorCode}: ${error?.errorMessage}")
				loadInterstitialCallback?.interstitialLoadFailed()
			}

			override fun onInterstitialAdShowFailed(error: IronSourceError?) {
				FKLog.w("Interstitial show failed: ${error?.errorCode}: ${error?.errorMessage}")
				// A show failure goes through the same load-failed callback, so the caller cannot
				// tell the two cases apart.
				loadInterstitialCallback?.interstitialLoadFailed()
			}

			override fun onInterstitialAdOpened() {
			}

			override fun onInterstitialAdClosed() {
			}

			override fun onInterstitialAdShowSucceeded() {
			}

			override fun onInterstitialAdClicked() {
			}
		})

		IronSource.loadInterstitial()
	}

	override fun addBannerView(activity: Activity?, loadBannerCallback: LoadBannerCallback?) {
		ensureInit(activity)

		if (activity != null) {
			val layoutAd = activity.findViewById<ViewGroup>(R.id.ad_layout)

			// Without the container in the current layout, nothing is created and any earlier
			// banner is kept.
			if (layoutAd != null) {
				//zerstöre vorherigen Bannerview
				ironSourceBannerLayout?.let {
					IronSource.destroyBanner(it)
				}

				ironSourceBannerLayout = IronSource.createBanner(activity, ISBannerSize.SMART)

				val params = FrameLayout.LayoutParams(
						FrameLayout.LayoutParams.MATCH_PARENT,
						FrameLayout.LayoutParams.WRAP_CONTENT
				)

				layoutAd.removeAllViews()

				// Kept GONE until onBannerAdLoaded, so the container takes no space while loading
				// or after a failure.
				ironSourceBannerLayout?.visibility = View.GONE
				layoutAd.addView(ironSourceBannerLayout, params)

				ironSourceBannerLayout?.bannerListener = object : BannerListener {
					override fun onBannerAdLoaded() {
						ironSourceBannerLayout?.visibility = View.VISIBLE
					}

					override fun onBannerAdLoadFailed(error: IronSourceError?) {
						FKLog.w("Ad load failed: ${error?.errorCode}: ${error?.errorMessage}")
						// This drops the view from the container, but the layout object stays in
						// the field until the next add or remove destroys it.
						layoutAd.removeAllViews()
						loadBannerCallback?.bannerLoadFailed()
					}

					override fun onBannerAdClicked() {
					}
					override fun onBannerAdScreenPresented() {
					}
					override fun onBannerAdScreenDismissed() {
					}
					override fun onBannerAdLeftApplication() {
					}
				}

				IronSource.loadBanner(ironSourceBannerLayout)
			}
		}
	}

	override fun removeBannerView(activity: Activity?) {
		ensureInit(activity)

		//Remove IronSource
		if (activity != null) {
			val layoutAd = activity.findViewById<ViewGroup>(R.id.ad_layout)
			layoutAd?.removeAllViews()
		}

		ironSourceBannerLayout?.let {
			// A banner created for another activity is kept, so a late remove from an old screen
			// does not destroy the current screen's banner. A null activity destroys the banner
			// without this check.
			if (activity == null || it.context === activity) {
				IronSource.destroyBanner(it)
				ironSourceBannerLayout = null
			}
		}
	}

	private fun ensureInit(activity: Activity?) {
		if (!isInitialized) {
			isInitialized = true

			IronSource.init(activity, "IRONSOURCE_APP_KEY")
			IntegrationHelper.validateIntegration(activity)
		}
	}
}
