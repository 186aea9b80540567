/*
 * Forwards the app's Tracker calls, plus push tokens and install attribution, to CleverTap's
 * default instance. setup must run first: until then cleverTapInstance is null and every call does
 * nothing.
 */
package de.ralbeto.cleverlotto.app.components.config.impl

import android.content.Context
import com.clevertap.android.sdk.CleverTapAPI
import com.google.gson.Gson
import java.math.BigDecimal
import de.ralbeto.lottokitng.generated.Amount
import de.ralbeto.lottokitng.generated.JsonObject
import de.ralbeto.lottokitng.generated.Tracker

object CleverTapTracker : Tracker{
	override fun setIsEnabled(enabled: Boolean) {
		// Opt-out is the inverse of enabled. A call made before setup is not stored for later.
		cleverTapInstance?.setOptOut(!enabled)
	}

	private var cleverTapInstance: CleverTapAPI? = null

	override fun identifier(): String = "CleverTap"

	fun setup(context: Context) {
		cleverTapInstance = CleverTapAPI.getDefaultInstance(context)
	}

	fun onNewFcmToken(newToken : String) {
		cleverTapInstance?.pushFcmRegistrationId(newToken, true)
	}

	fun onNewAdjustAttribution(source : String?, medium: String?, campaign: String?) {
		cleverTapInstance?.pushInstallReferrer(source,medium,campaign)
	}

	override fun trackScreen(screenName: String) {
		cleverTapInstance?.recordScreen(screenName)
	}

	override fun trackEvent(event : String) {
		cleverTapInstance?.pushEvent(event)
	}

	override fun trackEvent(event : String, attributes : HashMap<String, String>) {
		// The map is copied because pushEvent takes values typed as Any.
		cleverTapInstance?.pushEvent(event, HashMap<String, Any>(attributes))
	}

	override fun trackEvent(event: String, attributes: HashMap<String, String>, revenue: Amount) {
		// Going through the decimal text shifts the value exactly: 12.34 gives 1234 cents. toInt
		// drops any further digits, so 12.345 gives 1234.
		val revenueInCent =
				BigDecimal(revenue.value().toString()).movePointRight(2).toInt()

		val chargeDetails: HashMap<String, Any> = HashMap()
		chargeDetails["Amount"] = revenueInCent

		// The event name is not sent. The attributes become the only item in the charged event's
		// item list.
		cleverTapInstance?.pushChargedEvent(chargeDetails, arrayListOf(HashMap<String, Any>(attributes)))
	}

	override fun updateUserProfile(isDifferentUser : Boolean, properties : JsonObject) {
		// Gson parses untyped JSON numbers as Double, so an integer property such as 3 arrives as
		// 3.0.
		val usermap = Gson().fromJson(properties.dump(), Map::class.java) as Map<String, Any>

		if (isDifferentUser) {
			// For a different user, onUserLogin switches to that user's profile, while pushProfile
			// updates the current one.
			cleverTapInstance?.onUserLogin(usermap)
		} else {
			cleverTapInstance?.pushProfile(usermap)
		}
	}
}
