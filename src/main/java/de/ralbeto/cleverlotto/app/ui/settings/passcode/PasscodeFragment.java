/*
 * Runs one PIN step of the passcode flow: the step (check, new, confirm) comes from the fragment
 * arguments, and the typed PIN is collected through a text field watched by this fragment. Each
 * keystroke recolors four dot images, and the fourth digit dispatches to a handler for the current
 * state that calls FKPasscode and, on success, advances the hosting PasscodeActivity with
 * next(true). On Android M and later, fingerprint listening runs alongside PIN entry between
 * onResume and onPause, through a CancellationSignal and a receiver that restarts listening when a
 * lockout ends. Wrong entries reset the field, refresh the mistrial line and shake the whole view.
 */
package de.ralbeto.cleverlotto.app.ui.settings.passcode;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CancellationSignal;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import de.ralbeto.cleverlotto.app.helper.CLHelper;
import de.ralbeto.cleverlotto.app.ui.CLFragment;

import eu.ralbeto.appkit.components.compnentManager.FKM;
import eu.ralbeto.appkit.components.passcode.FKPasscode;
import eu.ralbeto.appkit.components.passcode.impl.PasscodeFingerprintException;
import eu.ralbeto.appkit.helper.FKDateHelper;
import eu.ralbeto.appkit.helper.FKLog;
import eu.ralbeto.cleverlotto.de.R;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class PasscodeFragment extends CLFragment implements TextWatcher
{
    /**
     * Argument keys read in processBundleExtras: the state name, a string resource for the title,
     * and whether fingerprint listening is offered.
     */
    public final static String INTENT_PIN_PROTECTION_STATE = "INTENT_PIN_PROTECTION_STATE";
    public final static String INTENT_PIN_HEADLINE_RES_ID = "INTENT_PIN_HEADLINE_RES_ID";
    public final static String INTENT_PIN_FINGERPRINT_ENABLED = "INTENT_PIN_FINGERPRINT_ENABLED";

    /**
     * fingerprint
     */
    private final static String FINGERPRINT_ACTION_LOCKOUT_RESET = "com.android.server.fingerprint.ACTION_LOCKOUT_RESET";



    /**
     * Governs truncation, dot coloring and when a PIN is processed; passcodeImageViews and
     * passcodeActiveColorFilter must both hold this many entries, because the loops index them up
     * to this bound.
     */
    private static final int PIN_LENGTH = 4;
    /**
     * Compared against an int loop counter, so 4 gives four left/right swing pairs.
     */
    private static final float SHAKE_ANIMATION_REPEATS = 4;
    private static final float SHAKE_ANIMATION_ROTATION_DEGREE = 2.5f;
    private static final int SHAKE_ANIMATION_DURATION_MS = 55;

    /**
     * CHECK_PIN and CHECK_OLD_PIN both verify against the stored code; NEW_PIN stores a candidate;
     * NEW_PIN_CONFIRM compares with that candidate and saves it on a match.
     */
    enum PasscodeState
    {
        CHECK_OLD_PIN, NEW_PIN, NEW_PIN_CONFIRM, CHECK_PIN
    }

    private View root;
    private EditText pinCodeEditText;
    private TextView titleTextView;
    private TextView passcodeInfoTextEditView;
    private TextView touchIdInfoTextEditView;
    private ImageView touchIdImageView;

    private ImageView[] passcodeImageViews = new ImageView[PIN_LENGTH];
    private final int passcodeInactiveColorFilter;
    /**
     * One color per dot position, so dot i uses entry i when it is filled.
     */
    private final int[]         passcodeActiveColorFilter;
    private PasscodeState       state;
    private int headlineResId;
    private boolean fingerPrintEnabled;
    private final FKPasscode passcode;
    private boolean             fingerprintLockoutReceiverIsRegistered;
    /**
     * Fingerprint listening handle owned by this fragment; it is cancelled in onPause and again
     * before a new listen starts in onResume.
     */
    private CancellationSignal signal;


    public PasscodeFragment()
    {
        // Default used when no arguments are passed; processBundleExtras may replace it.
        this.state = PasscodeState.CHECK_PIN;
        this.passcodeInactiveColorFilter = CLHelper.getColor(R.color.pin_unselected);

        this.passcodeActiveColorFilter = new int[] {
                CLHelper.getColor(R.color.lottery_ke),
                CLHelper.getColor(R.color.lottery_gs),
                CLHelper.getColor(R.color.lottery_ej),
                CLHelper.getColor(R.color.lottery_l6)
        };
        this.passcode = FKM.getPasscode();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        this.root = CLHelper.inflate(inflater, R.layout.view_passcode);

        // Must run before initViews, which reads state, headlineResId and fingerPrintEnabled.
        processBundleExtras();
        initViewRefs();
        initViews();

        return this.root;
    }

    private void initViewRefs()
    {
        this.pinCodeEditText = (EditText) this.root.findViewById(R.id.pin_protection_pin_code);
        this.titleTextView = (TextView) this.root.findViewById(R.id.pin_protection_title);
        this.passcodeInfoTextEditView =  (TextView) this.root.findViewById(R.id.passcode_infotext);
        this.touchIdInfoTextEditView =  (TextView) this.root.findViewById(R.id.passcode_touchid_infotext);
        touchIdImageView = (ImageView) this.root.findViewById(R.id.passcode_touch_id);

        this.passcodeImageViews      = new ImageView[] {
                (ImageView) this.root.findViewById(R.id.pin_protection_1),
                (ImageView) this.root.findViewById(R.id.pin_protection_2),
                (ImageView) this.root.findViewById(R.id.pin_protection_3),
                (ImageView) this.root.findViewById(R.id.pin_protection_4)
        };
    }

    private void initViews()
    {
        this.pinCodeEditText.requestFocus();
        // The listener is added before the reset below so that clearing the text runs
        // afterTextChanged and paints every dot inactive.
        this.pinCodeEditText.addTextChangedListener(this);

        if(this.state == PasscodeState.CHECK_PIN || this.state == PasscodeState.CHECK_OLD_PIN)
        {
            // Only the checking states clear the field and show the mistrial count; the new-PIN
            // steps leave the info text as the layout sets it.
            resetEnteredPinCode();
        }

        // A resource id of 0 means no headline was passed, so the layout title is kept.
        if (this.headlineResId != 0)
        {
            titleTextView.setText(this.headlineResId);
        }

        touchIdImageView.setVisibility(fingerPrintEnabled ? View.VISIBLE : View.GONE);
        touchIdInfoTextEditView.setVisibility(fingerPrintEnabled ? View.VISIBLE : View.GONE);
        touchIdInfoTextEditView.setText("");
    }


    @Override
    public void onResume()
    {
        super.onResume();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
        {
            // Ends a listen that is still running before initTouchId starts another, so only one
            // callback is active at a time.
            if (signal != null && !signal.isCanceled())
            {
                signal.cancel();
            }

            initTouchId();

            getContext().registerReceiver(fingerprintLockoutReceiver,
                    new IntentFilter(FINGERPRINT_ACTION_LOCKOUT_RESET), null, null);
            // The flag lets onPause unregister only what was registered; below M it stays false
            // and the unregister is skipped.
            fingerprintLockoutReceiverIsRegistered = true;
        }
    }

    @Override public void onPause()
    {
        super.onPause();
        if (signal != null && !signal.isCanceled())
        {
            signal.cancel();
        }

            // remove receiver if already registered
        if (this.fingerprintLockoutReceiverIsRegistered)
        {
            this.fingerprintLockoutReceiverIsRegistered = false;
            getContext().unregisterReceiver(fingerprintLockoutReceiver);
        }
    }

    private void initTouchId()
    {
            // only listen for fingerprints when enabled for this screen
        if (fingerPrintEnabled)
        {
            signal = new CancellationSignal();
            try
            {
                // The callbacks run for the lifetime of this signal; success advances the flow
                // exactly as a correct PIN does.
                passcode.initFingerprint(signal, new FingerprintManager.AuthenticationCallback()
                {
                    @Override
                    public void onAuthenticationHelp(int helpMsgId, CharSequence helpString)
                    {
                        super.onAuthenticationHelp(helpMsgId, helpString);

                        touchIdInfoTextEditView.setText(helpString);
                    }

                    @Override
                    public void onAuthenticationSucceeded(FingerprintManager.AuthenticationResult result)
                    {
                        super.onAuthenticationSucceeded(result);

                        ((PasscodeActivity) getActivity()).next(true);
                    }

                    @Override
                    public void onAuthenticationFailed()
                    {
                        super.onAuthenticationFailed();

                        touchIdInfoTextEditView.setText(R.string.passcode_touchid_invalid);
                        // Refreshes the info line from the mistrial count the passcode component
                        // keeps.
                        updateMisTrials();
                    }

                    @Override
                    public void onAuthenticationError(int errMsgId, final CharSequence errString)
                    {
                        // Only the lockout error is shown; every other error code leaves the text
                        // unchanged.
                        if(errMsgId == FingerprintManager.FINGERPRINT_ERROR_LOCKOUT)
                        {
                            touchIdInfoTextEditView.setText(errString);
                        }
                    }
                });
            } catch (PasscodeFingerprintException e)
            {
                FKLog.e(e.getLocalizedMessage());
                // When the fingerprint cannot be set up, its icon and text are hidden so that only
                // PIN entry remains.
                touchIdImageView.setVisibility(View.GONE);
                touchIdInfoTextEditView.setVisibility(View.GONE);
            }
        }
    }

    private void processBundleExtras()
    {
        Bundle bundle = getArguments();
        if (bundle == null)
        {
            return;
        }

        if (bundle.containsKey(INTENT_PIN_PROTECTION_STATE))
        {
            // valueOf throws if the string is not the exact name of a PasscodeState constant.
            this.state = PasscodeState.valueOf(bundle.getString(INTENT_PIN_PROTECTION_STATE));
        }
        else
            {
            this.state = PasscodeState.CHECK_PIN;
        }

        if (bundle.containsKey(INTENT_PIN_HEADLINE_RES_ID))
        {
            this.headlineResId = bundle.getInt(INTENT_PIN_HEADLINE_RES_ID);
        }

        if (bundle.containsKey(INTENT_PIN_FINGERPRINT_ENABLED))
        {
            this.fingerPrintEnabled = bundle.getBoolean(INTENT_PIN_FINGERPRINT_ENABLED);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence sequence, int start, int deleted, int added)
    {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int removed, int added)
    {
    }

    @Override
    public void afterTextChanged(Editable sequence)
    {
        // Input longer than the PIN is cut back; the deletion fires this watcher again with
        // exactly four characters, so pasting "12345" is processed as "1234" on that second call.
        if(sequence.length() > PIN_LENGTH)
        {
            sequence.delete(PIN_LENGTH, sequence.length());
            return;
        }

        // With two characters, dots 0 and 1 take active colors 0 and 1 and dots 2 and 3 go
        // inactive.
        for (int i = 0; i < PIN_LENGTH; ++i)
        {
            if (sequence.length() > i)
            {
                this.passcodeImageViews[i].setColorFilter(this.passcodeActiveColorFilter[i]);
            }
            else
                {
                this.passcodeImageViews[i].setColorFilter(this.passcodeInactiveColorFilter);
            }
        }

        if (sequence.length() == PIN_LENGTH)
        {
            processingEnteredPinCode();
        }
    }

    private void processingEnteredPinCode()
    {
        if (this.pinCodeEditText.length() < PIN_LENGTH)
        {
            return;
        }

        switch (this.state)
        {
            // Checking an old PIN before a change uses the same verification as unlocking.
            case CHECK_PIN:
            case CHECK_OLD_PIN:
                processingEnteredPinCodeForCheckPin();
                break;
            case NEW_PIN:
                processingEnteredPinCodeForEnterNewPin();
                break;
            case NEW_PIN_CONFIRM:
                processingEnteredPinCodeForConfirmNewPin();
                break;
        }
    }

    private void processingEnteredPinCodeForCheckPin()
    {
        if(this.passcode.checkPasscode(this.pinCodeEditText.getText().toString()))
        {
            ((PasscodeActivity)getActivity()).next(true);
        }
        else
        {
            // Clearing the field also shows the updated mistrial line before the shake starts.
            resetEnteredPinCode();
            startShakeAnimation();
        }
    }

    private void processingEnteredPinCodeForEnterNewPin()
    {
        // Keeps the first entry so that the next step's confirmCode can compare against it.
        this.passcode.storeCodeForConfirmation(this.pinCodeEditText.getText().toString());
        ((PasscodeActivity)getActivity()).next(true);
    }

    private void processingEnteredPinCodeForConfirmNewPin()
    {
        if(this.passcode.confirmCode(this.pinCodeEditText.getText().toString()))
        {
            // The new code is stored only after the second entry matches the first.
            this.passcode.setPasscode(this.pinCodeEditText.getText().toString());
            ((PasscodeActivity)getActivity()).next(true);
        }
        else
        {
            resetConfirmedPinCode();
            startShakeAnimation();
        }
    }

    private void resetConfirmedPinCode()
    {
        this.pinCodeEditText.setText("");
        // Shows the confirm error instead of the mistrial line, since no stored code was checked
        // here.
        this.passcodeInfoTextEditView.setText(R.string.passcode_confirm_error);
        for (int i = 0; i < PIN_LENGTH; i++)
        {
            this.passcodeImageViews[i].setColorFilter(this.passcodeInactiveColorFilter);
        }
    }

    private void resetEnteredPinCode()
    {
        this.pinCodeEditText.setText("");
        for (int i = 0; i < PIN_LENGTH; ++i)
        {
            this.passcodeImageViews[i].setColorFilter(this.passcodeInactiveColorFilter);
        }

        updateMisTrials();
    }

    private void updateMisTrials()
    {
        // With a count of 0 the line is cleared; 1 uses the singular string and 2 or more the
        // plural, followed by the last failure time in the locale's short date and time format.
        int mistrials = this.passcode.getNumberOfMistrials();
        if(mistrials > 0)
        {
            long timestanp = passcode.getTimestampOfLastMistrial();
            Calendar calendar = FKDateHelper.getCalendar();
            calendar.setTimeInMillis(timestanp);
            Date date = calendar.getTime();
            DateFormat format = DateFormat.getDateTimeInstance(DateFormat.SHORT,
                    DateFormat.SHORT);

            String attempts =
                    getString(
                            mistrials > 1 ? R.string.passcode_attempts : R.string.passcode_attempt);
            passcodeInfoTextEditView.setText(
                    mistrials + " " + attempts + ", " + getString(R.string.passcode_mostrecently)
                            + " " + format.format(date));
        }
        else
        {
            passcodeInfoTextEditView.setText("");
        }
    }

    private void startShakeAnimation()
    {
        List<Animator> shakeAnimators = new ArrayList<>();
        for (int i = 0; i < SHAKE_ANIMATION_REPEATS; i++)
        {
            // Integer division gives 55/8 = 6 ms for the opening half swing and 55/4 = 13 ms for
            // full swings; each animator starts from the current rotation.
            shakeAnimators.add(ObjectAnimator.ofFloat(this.root, "rotation", SHAKE_ANIMATION_ROTATION_DEGREE)
                    .setDuration((i == 0) ? SHAKE_ANIMATION_DURATION_MS/8 : SHAKE_ANIMATION_DURATION_MS/4));
            shakeAnimators.add(ObjectAnimator.ofFloat(this.root, "rotation", -1 * SHAKE_ANIMATION_ROTATION_DEGREE)
                    .setDuration(SHAKE_ANIMATION_DURATION_MS/4));
        }
        // Returns to 0 degrees; nine animators in sequence total 6 + 13 + 3 × 26 + 6 = 103 ms.
        shakeAnimators.add(ObjectAnimator.ofFloat(this.root, "rotation", 0)
                .setDuration(SHAKE_ANIMATION_DURATION_MS/8));

        AnimatorSet rotation = new AnimatorSet();
        rotation.playSequentially(shakeAnimators);
        rotation.start();
    }

    private final BroadcastReceiver
                      fingerprintLockoutReceiver = new BroadcastReceiver()
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
                // if the reset signal is done after lockout, fallback to TouchId again
            if (FINGERPRINT_ACTION_LOCKOUT_RESET.equals(intent.getAction()))
            {
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                {
                    touchIdInfoTextEditView.setText("");
                    // Clears the lockout message and starts a new fingerprint listen.
                    initTouchId();
                }
            }
        }
    };



}
