/*
 * Launch activity that starts HomeActivity and finishes at once, so it leaves the back stack and
 * pressing back never returns to it.
 */
package de.ralbeto.cleverlotto.app.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import de.ralbeto.cleverlotto.app.ui.home.HomeActivity;

public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent startIntent = new Intent(this, HomeActivity.class);

        startActivity(startIntent);
        finish();
    }
}
