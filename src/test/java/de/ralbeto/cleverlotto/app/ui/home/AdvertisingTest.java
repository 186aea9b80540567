package de.ralbeto.cleverlotto.app.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.ViewGroup;

import org.junit.Test;
import org.robolectric.Robolectric;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.components.CLM;
import de.ralbeto.cleverlotto.app.ui.SplashActivity;
import eu.ralbeto.cleverlotto.de.R;

public class AdvertisingTest extends AppTestBase {

    // A14: ads (IronSource banners) are for the light version; this full version leaves Home's ad
    // slot empty, before any answer of the ad network could arrive.
    @Test
    public void fullVersionShowsNoBanner() {
        Intent next = shadowOf(Robolectric.buildActivity(SplashActivity.class).setup().get()).getNextStartedActivity();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class, next).create().get();
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.ad_layout)).getChildCount());
        assertTrue(CLM.isFullVersion());
    }
}
