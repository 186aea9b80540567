/*
 * Hosts a non-swipeable pager of PasscodeFragment pages that walks the user through one passcode
 * task, chosen by the intent's mode extra. The task is checking the PIN, turning it on or off,
 * changing it, or toggling the fingerprint or background-time settings. The mode sets how many
 * pages exist and what state, headline and fingerprint flag each page receives. Pages call next()
 * to move forward, and after the last page next() applies the mode's change to the shared passcode
 * store and finishes. Closing is gated by allowFinish, so without the back-allowed extra, calls to
 * finish() do nothing.
 */
package de.ralbeto.cleverlotto.app.ui.settings.passcode;

import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLActivity;
import de.ralbeto.cleverlotto.app.ui.common.LockableViewPager;
import de.ralbeto.lottokitng.generated.CleverLottoHelper;
import de.ralbeto.lottokitng.generated.CleverLottoTrackingScreen;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.cleverlotto.de.R;

public class PasscodeActivity extends CLActivity implements View.OnClickListener {

	public final static String INTENT_PIN_PROTECTION_MODE = "INTENT_PIN_PROTECTION_MODE";
	public final static String INTENT_PIN_BACK_ALLOWED = "INTENT_PIN_BACK_ALLOWED";

	/**
	 * The background time in seconds, applied when request time is switched on and when the PIN is
	 * switched off.
	 */
	private final static int MAX_APPLICATION_BACKGROUND_TIME_IN_SECONDS = 45;

	private View root;

	private PasscodeMode passcodeMode = PasscodeMode.CHECK_PIN;
	/**
	 * Gates finish(): while this is false, every finish() call returns without closing the
	 * activity.
	 */
	private boolean allowFinish;

	private LockableViewPager viewpager;
	private ImageView button;
	private ImageView logo;

	/**
	 * Obtained once, when the activity is constructed; next() writes every setting change through
	 * it.
	 */
	private final FKPasscode passcode = FKM.getPasscode();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.screen_settings_passcode);
		CLHelper.setStatusBar(this, true, true);

		processBundleExtras();
		initRefs();
		initViews();
		initFragments();
		overridePendingTransition(R.anim.slide_in_bottom_top, R.anim.slide_out_bottom);
	}

	private void processBundleExtras() {
		Bundle extras = getIntent().getExtras();
		// Without any extras the field defaults stand: CHECK_PIN mode, with finishing not allowed.
		if (extras == null) return;
		if (extras.containsKey(INTENT_PIN_PROTECTION_MODE)) {
			// The mode string must match an enum constant name exactly; valueOf throws for any
			// other value, including null.
			passcodeMode = PasscodeMode.valueOf(extras.getString(INTENT_PIN_PROTECTION_MODE));
		} else {
			passcodeMode = PasscodeMode.CHECK_PIN;
		}
		// Finishing is allowed only if the back-allowed extra is present and true; a missing key
		// counts as false.
		if (extras.containsKey(INTENT_PIN_BACK_ALLOWED) && extras.getBoolean(INTENT_PIN_BACK_ALLOWED)) {
			allowFinish = true;
		} else {
			allowFinish = false;
		}
	}

	private void initRefs() {
		root = findViewById(R.id.screen_settings_passcode_layout);
		button = findViewById(R.id.screen_settings_passcode_button);
		logo = findViewById(R.id.screen_settings_passcode_logo);
		viewpager = findViewById(R.id.screen_settings_passcode_viewpager);
	}

	private void initViews() {
		// Exactly one of the close button and the logo is visible, depending on whether finishing
		// is allowed.
		button.setVisibility(allowFinish ? View.VISIBLE : View.GONE);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		logo.setVisibility(allowFinish ? View.GONE : View.VISIBLE);

		// A tap anywhere on the root layout brings the soft keyboard back through onClick.
		root.setOnClickListener(this);
	}

	private void initFragments() {
		final FragmentPagerAdapter adapter = new FragmentPagerAdapter(getSupportFragmentManager()) {
			@Override
			public int getCount() {
				// Page counts per mode: switching the PIN on needs a new PIN and its confirmation
				// (2), and changing it adds the old PIN first (3). Each of the other named modes
				// is a single PIN entry (1).
				switch (passcodeMode) {
					case SWITCH_PIN_ON:
						return 2;
					case SWITCH_PIN_OFF:
						return 1;
					case CHECK_PIN:
						return 1;
					case CHANGE_PIN:
						return 3;
					case TOGGLE_TOUCH_ID:
						return 1;
					case TOGGLE_REQUEST_TIME:
						return 1;
					default:
						return 0;
				}
			}

			@Override
			public Fragment getItem(int position) {
				PasscodeFragment fragment = new PasscodeFragment();
				Bundle bundle = new Bundle();
				if (position == -1) finish();
				// Each page gets a state name, a headline resource and a fingerprint flag. Only
				// the three check-type modes pass the stored fingerprint setting; pages in every
				// other mode get false.
				switch (passcodeMode) {
					case TOGGLE_REQUEST_TIME:
					case TOGGLE_TOUCH_ID:
					case CHECK_PIN:
						fragment = new PasscodeFragment();
						bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.CHECK_PIN.toString());
						bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_enter);
						bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", passcode.isTouchIdEnabled());
						fragment.setArguments(bundle);
						break;
					case SWITCH_PIN_ON:
						switch (position) {
							case 0:
								fragment = new PasscodeFragment();
								bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.NEW_PIN.toString());
								bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_enter_new);
								bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
								fragment.setArguments(bundle);
								break;
							case 1:
								fragment = new PasscodeFragment();
								bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.NEW_PIN_CONFIRM.toString());
								bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_confirm);
								bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
								fragment.setArguments(bundle);
								break;
						}
						break;
					case SWITCH_PIN_OFF:
						fragment = new PasscodeFragment();
						bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.CHECK_PIN.toString());
						bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_enter);
						bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
						fragment.setArguments(bundle);
						break;
					case CHANGE_PIN:
						switch (position) {
							case 0:
								fragment = new PasscodeFragment();
								bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.CHECK_OLD_PIN.toString());
								bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_enter_old);
								bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
								fragment.setArguments(bundle);
								break;
							case 1:
								fragment = new PasscodeFragment();
								bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.NEW_PIN.toString());
								bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_enter_new);
								bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
								fragment.setArguments(bundle);
								break;
							case 2:
								fragment = new PasscodeFragment();
								bundle.putString("INTENT_PIN_PROTECTION_STATE", PasscodeFragment.PasscodeState.NEW_PIN_CONFIRM.toString());
								bundle.putInt("INTENT_PIN_HEADLINE_RES_ID", R.string.passcode_title_confirm);
								bundle.putBoolean("INTENT_PIN_FINGERPRINT_ENABLED", false);
								fragment.setArguments(bundle);
								break;
						}
						break;
				}
				return fragment;
			}
		};
		viewpager.setAdapter(adapter);
		// Swiping is disabled, so pages advance only through next().
		viewpager.setPagingEnabled(false);
	}

	/**
	 * Advances while the pager holds a child view beyond the current index; otherwise it applies
	 * the mode's change and finishes. For example, in CHANGE_PIN mode, page 0 checks the old PIN,
	 * page 1 takes the new one and page 2 confirms it, after which the passcode is set enabled.
	 */
	public void next(boolean allowFinish) {
		if (viewpager.getChildCount() > viewpager.getCurrentItem() + 1) {
			viewpager.setCurrentItem(viewpager.getCurrentItem() + 1);
		} else {
			// TOGGLE_REQUEST_TIME turns a time of 0 into 45 and any other value into 0.
			// SWITCH_PIN_OFF also resets the background time to 45 and turns fingerprint off.
			// CHECK_PIN changes nothing and only finishes.
			switch (passcodeMode) {
				case TOGGLE_TOUCH_ID:
					passcode.setTouchIdEnabled(!passcode.isTouchIdEnabled());
					break;
				case TOGGLE_REQUEST_TIME:
					passcode.setBackgroundTime(passcode.getBackgroundTime() == 0 ? MAX_APPLICATION_BACKGROUND_TIME_IN_SECONDS : 0);
					break;
				case SWITCH_PIN_OFF:
					passcode.setPasscodeEnabled(false);
					passcode.setBackgroundTime(MAX_APPLICATION_BACKGROUND_TIME_IN_SECONDS);
					passcode.setTouchIdEnabled(false);
					break;
				case SWITCH_PIN_ON:
				case CHANGE_PIN:
					passcode.setPasscodeEnabled(true);
					break;
			}
			// The argument overwrites the field, so the caller decides whether the activity
			// actually closes, even when the intent did not allow going back.
			finish(allowFinish);
		}
	}

	@Override
	protected boolean canReceiveDeepLinks() {
		return false;
	}

	@Override
	public void finish() {
		if (!allowFinish) return;
		super.finish();
		// Plays the slide-out exit animation, mirroring the slide-in animation set in onCreate.
		overridePendingTransition(R.anim.no_animation, R.anim.slide_out_bottom);
	}

	private void finish(boolean allowFinish) {
		this.allowFinish = allowFinish;
		finish();
	}

	@Override
	protected void onResume() {
		super.onResume();

		CleverLottoHelper.tracking().trackScreen(CleverLottoTrackingScreen.PINPROTECTION());

		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		// Forces the keyboard open on each resume so PIN entry can start at once; onPause hides it
		// again using the root view's window token.
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	@Override
	protected void onPause() {
		super.onPause();
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(root.getWindowToken(), 0);
	}

	@Override
	public void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
	}

	/**
	 * Constant names must match the mode extra string exactly, because processBundleExtras
	 * resolves that string with valueOf.
	 */
	enum PasscodeMode {
		SWITCH_PIN_ON,
		CHECK_PIN,
		SWITCH_PIN_OFF,
		CHANGE_PIN,
		TOGGLE_TOUCH_ID,
		TOGGLE_REQUEST_TIME,
	}
}
