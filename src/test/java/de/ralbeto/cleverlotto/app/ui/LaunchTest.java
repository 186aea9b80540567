/*
 * Launches the app with the base class's launch() and checks where it lands: a HomeActivity whose
 * Home tab is selected and whose home container holds a HomeFragment.
 */
package de.ralbeto.cleverlotto.app.ui;

import static org.junit.Assert.assertTrue;

import org.junit.Test;

import de.ralbeto.cleverlotto.app.AppTestBase;
import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;
import de.ralbeto.cleverlotto.app.ui.home.HomeFragment;
import eu.ralbeto.cleverlotto.de.R;

public class LaunchTest extends AppTestBase {

    // A1: the launcher's SplashActivity opens HomeActivity on the Home tab.
    @Test
    public void splashOpensHomeOnTheHomeTab() {
        HomeActivity home = launch().get();
        assertTrue(home.findViewById(R.id.tab_home_layout).isSelected());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.home_fragment_container) instanceof HomeFragment);
    }
}
