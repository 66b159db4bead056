/*
 * Shows a full-screen dialog while the config loads, then moves on through a Handler that reads
 * and writes this fragment's fields. loadSplash picks message 1 or 2 and its delay; message 2
 * starts an LTTickdown whose finish or skip tap zeroes countdownSeconds and sends 1, which embeds
 * GuideFragment or dismisses. Message 3 is queued first so the config reaches configCallback
 * before the splash moves on.
 */
package com.lt.app.intro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageView;

import androidx.fragment.app.DialogFragment;

import com.d.a.b.e;
import com.d.b.k;
import com.eyzyy.app.R;
import com.lt.app.App;
import com.lt.app.AppHelper;
import com.lt.app.model.AppConfig;
import com.lt.app.views.LTTickdown;

import java.util.List;

/**
 * Waits for the config, optionally shows a remote splash image with a countdown, then either opens
 * the guide or runs dismiss().
 */
public class SplashFragment extends DialogFragment {

    View waitingView;
    LTTickdown tickdown;
    ImageView topImage;
    /**
     * True when config.splash.ds is positive; the countdown then shows no text and ignores taps,
     * so only its finish ends the splash.
     */
    boolean skipHidden = false;
    e imageTarget = null;
    /**
     * Set in loadSplash when the stored "k_guide_ver" differs from the guide's verCode; with
     * nothing stored the default -1 makes any other verCode show the guide.
     */
    boolean showGuide = false;

    public void setConfigCallback(App.ConfigCallback callback) {
        this.configCallback = callback;
    }

    /**
     * One-shot: message 3 calls it with App.getConfig() and then clears it.
     */
    App.ConfigCallback configCallback = null;
    /**
     * Message 1 acts only once this is zero or below; the countdown finish, a skip tap and a
     * missing context all zero it before sending 1.
     */
    int countdownSeconds;
    Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NORMAL, R.style.SplashTheme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        Dialog dialog = super.onCreateDialog(savedInstanceState);
        if (dialog.getWindow() != null) {
            dialog.getWindow().setWindowAnimations(R.style.fade);
        }
        return dialog;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        boolean narrowScreen = false;
        if (getActivity() != null) {
            // Example: 1080x2340 gives about 0.46, below 0.5625, so the x variants of the bottom
            // and top artwork are used; 1080x1920 gives exactly 0.5625 and keeps the normal ones.
            Point p = new Point();
            getActivity().getWindowManager().getDefaultDisplay().getSize(p);
            // screens narrower than 9:16 use the tall artwork
            narrowScreen = (float) p.x / p.y < 0.5625;
        }
        final View rootView = inflater.inflate(R.layout.fragment_splash, container, false);
        waitingView = rootView.findViewById(R.id.waiting);
        topImage = rootView.findViewById(R.id.top);
        ImageView bottomImage = rootView.findViewById(R.id.bottom);
        bottomImage.setImageResource(narrowScreen ? R.drawable.splash_bottomx : R.drawable.splash_bottom);
        tickdown = rootView.findViewById(R.id.tickdown);

        // Overwritten in loadSplash by config.sd before message 1 or 2 reads it.
        countdownSeconds = 3;
        // Without ads the bottom artwork is stretched over the whole screen, and message 2 later
        // leaves the top image hidden.
        if (App.getInstance().isAdRemoved()) {
            ViewGroup.LayoutParams params = bottomImage.getLayoutParams();
            params.height = ViewGroup.LayoutParams.MATCH_PARENT;
            bottomImage.setLayoutParams(params);
            bottomImage.setScaleType(ImageView.ScaleType.FIT_XY);
            countdownSeconds = 3;
        }

        // Built on the thread running onCreateView, so every message is handled on that thread's
        // looper.
        handler = new SplashHandler(SplashFragment.this, narrowScreen);
        final long startTime = System.currentTimeMillis();
        App.loadConfig(new App.ConfigCallback() {
            @Override
            public void onConfigLoaded(AppConfig config) {
                // A null config shows a network error dialog whose dismissal ends the process.
                if (config == null) {
                    AppHelper.showDialog(getContext(), null,
                            getString(R.string.network_error), new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    System.exit(0);
                                }
                            });
                    return;
                }

                // Queued before loadSplash sends 1 or 2, so it is handled ahead of them.
                handler.sendEmptyMessage(3);
                loadSplash(rootView, config, startTime);
            }
        });

        return rootView;
    }

    private void loadSplash(View rootView, AppConfig config, final long startTime) {
        // Evaluated only for two or more images, matching GuideFragment's own minimum; otherwise
        // showGuide stays false.
        if (config.guide != null && config.guide.imgs != null && config.guide.imgs.size() > 1) {
            showGuide = App.getInstance().getPrefs().getInt("k_guide_ver", -1) != config.guide.verCode;
        }

        // sd drives the countdown when there is no remote image; a positive splash.delay overrides
        // it when there is one.
        countdownSeconds = config.sd;

        if (App.getInstance().isAdRemoved() || config.splash == null ||
                (TextUtils.isEmpty(config.splash.img) && TextUtils.isEmpty(config.splash.img_android))) {
            // Message 2 still runs the countdown over the bundled artwork; a config arriving after
            // 250 ms delays it by 450 ms, one after 900 ms sends it at once. With no countdown,
            // message 1 ends straight away.
            if (countdownSeconds > 0) {
                // keep the waiting view up for at least 700 ms
                long pastTime = System.currentTimeMillis() - startTime;
                long needDelay = 700 - pastTime;
                if (needDelay > 0) {
                    handler.sendEmptyMessageDelayed(2, needDelay);
                } else {
                    handler.sendEmptyMessage(2);
                }
            } else {
                handler.sendEmptyMessage(1);
            }
            return;
        }

        if (config.splash.delay > 0) {
            countdownSeconds = config.splash.delay;
        }
        skipHidden = config.splash.ds > 0;
        // The Android-specific image is used whenever it is non-empty.
        String imgUrl = TextUtils.isEmpty(config.splash.img_android) ? config.splash.img : config.splash.img_android;
        imageTarget = ((com.d.b.b.c.a_2.a_3) k.ʻ(getContext()).ʾ(imgUrl))
                .ʿ()
                .ʻ(new com.d.a.b.f<Bitmap>() {
                    // Posts message 2 with the bitmap under the same 700 ms floor; a null bitmap
                    // fails the instanceof test there, so the bundled top image is shown instead.
                    @Override
                    public void ʻ(Exception e, Bitmap bitmap) {
                        Message msg = handler.obtainMessage(2, bitmap);
                        long pastTime = System.currentTimeMillis() - startTime;
                        long needDelay = 700 - pastTime;
                        if (needDelay > 0) {
                            handler.sendMessageDelayed(msg, needDelay);
                        } else {
                            handler.sendMessage(msg);
                        }
                    }
                });

        final String url = config.splash.url;
        final List<String> us = config.splash.us;
        // A tap target exists for a single url or at least one entry in us; the single url takes
        // precedence in openLink.
        boolean hasUrl = !TextUtils.isEmpty(url);
        if (!hasUrl && us != null && us.size() > 0) {
            hasUrl = true;
        }

        if (hasUrl) {
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Runs dismiss() first, which cancels the image load and the pending messages 1 and
                    // 2.
                    dismiss();
                    openLink(url, us);
                }
            });
        }
    }

    private void openLink(String s, List<String> list) {

        if (!TextUtils.isEmpty(s)) {
            AppHelper.openUrl(getContext(), s);
            return;
        }

        // try the candidates in order until one opens
        if (list != null && list.size() > 0) {
            // Stops at the first link tryOpenUrl reports as opened; if none opens, the tap only
            // closes the splash.
            for (String link : list) {
                if (AppHelper.tryOpenUrl(getContext(),
                        link, null, true)) {
                    break;
                }
            }
        }
    }

    // 1: close or show the guide, 2: show the splash image and countdown, 3: hand the config on
    private static class SplashHandler extends Handler {
        private final SplashFragment fragment;
        /**
         * Chooses the bundled top artwork in message 2.
         */
        private final boolean narrowScreen;

        SplashHandler(SplashFragment fragment, boolean narrowScreen) {
            this.fragment = fragment;
            this.narrowScreen = narrowScreen;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // Does nothing while countdownSeconds is positive; every sender here either
                    // zeroes it first or sends only when it is already zero or below.
                    if (fragment.countdownSeconds <= 0) {
                        if (fragment.showGuide) {
                            GuideFragment guideFragment = GuideFragment.newInstance(true);
                            guideFragment.setStartClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.dismiss();
                                }
                            });
                            // The guide replaces the container contents; its start button runs
                            // this fragment's dismiss().
                            fragment.getChildFragmentManager().beginTransaction()
                                    .replace(R.id.container, guideFragment)
                                    .commit();
                        } else {
                            fragment.dismiss();
                        }
                    }
                    break;
                case 2:
                    Context context = fragment.getContext();
                    // A null context means the fragment is not attached, so the countdown is
                    // zeroed and the following message 1 goes straight to guide-or-dismiss.
                    if (context == null) {
                        fragment.countdownSeconds = 0;
                        sendEmptyMessage(1);
                        return;
                    }

                    fragment.waitingView.setVisibility(View.GONE);
                    // One 800 ms fade from 10% to full opacity is shared by the top image and the
                    // countdown view.
                    Animation anim = new AlphaAnimation(0.1f, 1f);
                    anim.setDuration(800);
                    anim.setInterpolator(context, android.R.anim.accelerate_interpolator);

                    if (!App.getInstance().isAdRemoved()) {
                        if (msg.obj instanceof Bitmap) {
                            fragment.topImage.setImageBitmap((Bitmap) msg.obj);
                        } else {
                            fragment.topImage.setImageResource(narrowScreen ? R.drawable.splash_topx : R.drawable.splash_top);
                        }

                        fragment.topImage.startAnimation(anim);
                        fragment.topImage.setVisibility(View.VISIBLE);
                    }

                    if (fragment.countdownSeconds > 0) {
                        fragment.tickdown.setText(fragment.skipHidden ? "" : fragment.getString(R.string.skip));
                        // Seconds are passed times 1000, so 5 becomes 5000.
                        fragment.tickdown.setTime(fragment.countdownSeconds * 1000);
                        fragment.tickdown.startAnimation(anim);
                        fragment.tickdown.setVisibility(View.VISIBLE);

                        fragment.tickdown.setOnFinishAction(new LTTickdown.OnFinishAction() {
                            @Override
                            public void onFinish() {
                                fragment.countdownSeconds = 0;
                                sendEmptyMessage(1);
                            }
                        });
                        if (!fragment.skipHidden) {
                            fragment.tickdown.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    fragment.countdownSeconds = 0;
                                    sendEmptyMessage(1);
                                }
                            });
                        }

                        fragment.tickdown.start();
                    } else {
                        sendEmptyMessage(1);
                    }
                    break;
                case 3:
                    if (fragment.configCallback != null) {
                        fragment.configCallback.onConfigLoaded(App.getConfig());
                        fragment.configCallback = null;
                    }
                    break;
            }
        }
    }

    @Override
    public void dismiss() {
        if (imageTarget != null && !imageTarget.isDone()) {
            imageTarget.cancel(true);
        }
        // Message 3 is left queued, so configCallback still gets the config even if the splash
        // closes first.
        handler.removeMessages(1);
        handler.removeMessages(2);
        // Any exception from closing is printed and swallowed, so the link tap still goes on to
        // openLink.
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
