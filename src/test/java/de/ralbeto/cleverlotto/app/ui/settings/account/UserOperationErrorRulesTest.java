/*
 * Checks three things about account operations: the text each UserOperationError maps to, that
 * invalid identity data and an unknown login token come back from the core as specific errors, and
 * that one Facebook id can belong to only one account. The operations report through a
 * UserOperationHandler callback on another thread, and result() turns that callback into a return
 * value. The last test depends on its call order: link, log out, link again (refused), then log
 * in.
 */
package de.ralbeto.cleverlotto.app.ui.settings.account;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.lottokitng.generated.LottoKit;
import de.ralbeto.lottokitng.generated.UserOperationError;
import de.ralbeto.lottokitng.generated.UserOperationHandler;
import eu.ralbeto.cleverlotto.de.R;

/**
 * The errors of the account operations: the message the app shows for each, and the backend's
 * refusals that the core hands on as these errors.
 */
public class UserOperationErrorRulesTest extends AppTestBase {

    @Test
    public void eachErrorHasItsMessage() {
        // The mapping is read through the Kotlin companion of InputErrorHandler, so no handler
        // instance is needed; UNKNOWN is checked too, so it has its own message like the six
        // specific errors.
        assertEquals(R.string.accounts_error_invalid_loginname, InputErrorHandler.Companion.getErrorResId(UserOperationError.INVALIDLOGINNAME()));
        assertEquals(R.string.accounts_error_invalid_password, InputErrorHandler.Companion.getErrorResId(UserOperationError.INVALIDPASSWORD()));
        assertEquals(R.string.accounts_error_invalid_name, InputErrorHandler.Companion.getErrorResId(UserOperationError.INVALIDNAME()));
        assertEquals(R.string.accounts_error_loginname_exists, InputErrorHandler.Companion.getErrorResId(UserOperationError.LOGINNAMEEXISTS()));
        assertEquals(R.string.accounts_error_facebook_id_exists, InputErrorHandler.Companion.getErrorResId(UserOperationError.FACEBOOKIDEXISTS()));
        assertEquals(R.string.accounts_error_bad_credentials, InputErrorHandler.Companion.getErrorResId(UserOperationError.BADCREDENTIALS()));
        assertEquals(R.string.accounts_error_unknown, InputErrorHandler.Companion.getErrorResId(UserOperationError.UNKNOWN()));
    }

    /** Runs an operation and gives the error it ended with (null on success). */
    private static UserOperationError result(Consumer<UserOperationHandler> operation) {
        // A list and a one-element array stand in for plain locals, because the lambda may only
        // capture effectively final variables but must still record what the callback delivers.
        List<UserOperationError> errors = new ArrayList<>();
        boolean[] done = new boolean[1];
        operation.accept((success, error) -> {
            errors.add(error);
            done[0] = true;
        });
        // Without this wait, errors.get(0) could run before the callback and throw on the empty
        // list.
        AccountJobsTest.waitFor(() -> done[0]);
        return errors.get(0);
    }

    /** The refusals the job tests don't meet (a taken address, a wrong password and an unknown address they do). */
    @Test
    public void backendRefusalsBecomeTheErrors() {
        // Each call breaks exactly one field and keeps the others valid, so each refusal can be
        // tied to one error; assertSame compares the error objects by identity.
        assertSame(UserOperationError.INVALIDNAME(), result(h -> LottoKit.user().setIdentity(" ", "rita@example.com", "geheim123", h)));
        assertSame(UserOperationError.INVALIDLOGINNAME(), result(h -> LottoKit.user().setIdentity("Rita", "rita@", "geheim123", h)));
        assertSame(UserOperationError.INVALIDPASSWORD(), result(h -> LottoKit.user().setIdentity("Rita", "rita@example.com", "kurz", h)));
        assertSame(UserOperationError.BADCREDENTIALS(), result(h -> LottoKit.userManager().loginFacebook("fb-unknown", h)));
        // After four refused operations the user is still anonymous, so no partial identity or
        // login was kept.
        assertTrue(LottoKit.user().isAnonymous());
    }

    @Test
    public void aFacebookLoginLinksToOneAccountOnly() {
        sBackend.users().facebook("fb-token-sara", "20002", "Sara", "sara@example.com");
        boolean[] linked = new boolean[2];
        LottoKit.user().linkWithFacebook("fb-token-sara", response -> linked[0] = response.success());
        AccountJobsTest.waitFor(() -> linked[0]);

        boolean[] loggedOut = new boolean[1];
        LottoKit.userManager().logout((success, error) -> loggedOut[0] = success);
        AccountJobsTest.waitFor(() -> loggedOut[0]);
        // A second link with the same token after logout must fail with the message
        // FACEBOOKIDEXISTS; the flag turns true only for that exact refusal, not for any failure.
        LottoKit.user().linkWithFacebook("fb-token-sara", response -> linked[1] = !response.success() && response.message().equals("FACEBOOKIDEXISTS"));
        AccountJobsTest.waitFor(() -> linked[1]);
        // A null error means success, and the name check below shows the login reached the account
        // linked first.
        assertNull(result(h -> LottoKit.userManager().loginFacebook("fb-token-sara", h)));
        assertEquals("Sara", LottoKit.user().name());
    }
}
