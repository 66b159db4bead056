/*
 * Drives the launch activity under Robolectric and prints a one-line description of the splash
 * each time that description changes. It stops once the splash fragment is gone, or after 600
 * steps. Each step advances the main looper clock by 100 ms, so the loop covers 60 s of app time.
 * While a guide shows, it turns a page every tenth step, about once per app second.
 */
package com.lt.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager.widget.ViewPager;

import com.eyzyy.app.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The app's start, not a test: runs the launcher activity from the manifest in Robolectric, its host
 * here, and prints what shows until the splash closes. Run: mvn test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
public class AppStart {

    @Test
    public void start() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Looks up the launcher class by name from the manifest's launch intent, so the runner
        // needs no compile-time reference to it. setup takes the activity through create, start
        // and resume.
        FragmentActivity activity = (FragmentActivity) Robolectric.buildActivity(
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
        String shown = "";
        // at most 60 s of the app's time
        for (int step = 0; step < 600 && !shown.equals("closed"); step++) {
            Fragment splash = activity.getSupportFragmentManager().findFragmentByTag("splash");
            // A missing splash fragment counts as closed and ends the loop.
            String now = splash == null ? "closed" : describe(splash.getView());
            if (!now.equals(shown)) {
                System.out.println("shows: " + now);
                shown = now;
            }
            if (now.startsWith("guide") && step % 10 == 0) {
                turnPage(splash.getView().findViewById(R.id.viewpager));
            }
            // The real sleep gives background work, such as the config fetch, time to progress,
            // since idling only moves the looper's clock.
            Thread.sleep(10);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        }
    }

    /** As a person would: each second the guide's next page, then its start button. */
    private static void turnPage(ViewPager pager) {
        // Before the last page it only advances. On the last page it clicks whichever page's
        // btnStart is visible, since the pager keeps neighbouring pages as children too.
        if (pager.getCurrentItem() < pager.getAdapter().getCount() - 1) {
            pager.setCurrentItem(pager.getCurrentItem() + 1);
            return;
        }
        for (int i = 0; i < pager.getChildCount(); i++) {
            View start = pager.getChildAt(i).findViewById(R.id.btnStart);
            if (start.getVisibility() == View.VISIBLE) {
                start.performClick();
            }
        }
    }

    private static String describe(View root) {
        // Checks in order: the latest alert dialog, then the waiting view, then a guide pager, and
        // otherwise the splash image.
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        if (alert != null) {
            return "dialog: " + shadowOf(alert).getMessage();
        }
        if (root.findViewById(R.id.waiting).getVisibility() == View.VISIBLE) {
            return "waiting";
        }
        ViewPager pager = root.findViewById(R.id.viewpager);
        if (pager != null) {
            int last = pager.getAdapter().getCount() - 1;
            return "guide: page " + (pager.getCurrentItem() + 1) + " of " + (last + 1)
                    + (pager.getCurrentItem() == last ? ", start button" : "");
        }
        ImageView top = root.findViewById(R.id.top);
        TextView tickdown = root.findViewById(R.id.tickdown);
        // A drawable created from a resource id means the built-in artwork. Anything else, such as
        // a loaded bitmap, is reported as the splash image.
        return (shadowOf(top.getDrawable()).getCreatedFromResId() > 0 ? "default artwork" : "splash image")
                + (tickdown.getVisibility() == View.VISIBLE ? ", countdown \"" + tickdown.getText() + "\"" : "");
    }
}
