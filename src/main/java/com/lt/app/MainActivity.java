/*
 * Shows a SplashFragment under the tag splash when the activity first starts.
 */
package com.lt.app;

import android.os.Bundle;

import androidx.fragment.app.FragmentActivity;

import com.lt.app.intro.SplashFragment;

/** The launcher: shows the splash. */
public class MainActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the fragment manager restores the splash itself, so showing it again here
        // would add a second one.
        if (savedInstanceState == null) {
            new SplashFragment().show(getSupportFragmentManager(), "splash");
        }
    }
}
