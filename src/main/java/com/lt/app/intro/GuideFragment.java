/*
 * Once the remote config arrives, builds a swipeable guide from its image URLs, or reports
 * completion at once when there are fewer than two. Each URL gets one prebuilt page, and the
 * anonymous object passed to setAdapter hands those same views out by position. The start listener
 * is read only when the config callback runs, so it must be set before then. After a guide is
 * built, its version is saved under "k_guide_ver", which SplashFragment compares before showing
 * the guide again.
 */
package com.lt.app.intro;

import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v4.view.q;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.d.b.k;
import com.eyzyy.app.R;
import com.lt.app.App;
import com.lt.app.model.AppConfig;
import com.ogaclejapan.smarttablayout.SmartTabLayout;

import java.util.ArrayList;
import java.util.List;

public class GuideFragment extends Fragment {

    /**
     * SplashFragment passes true, so the last page carries a visible start button.
     */
    public static GuideFragment newInstance(boolean showStart) {
        GuideFragment fragment = new GuideFragment();
        fragment.showStart = showStart;
        return fragment;
    }

    /**
     * Receives the start button as its view when tapped, and null when the config offers no usable
     * guide.
     */
    View.OnClickListener startClickListener = null;
    public void setStartClickListener(View.OnClickListener l) {
        startClickListener = l;
    }
    boolean showStart = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        final View rootView = inflater.inflate(R.layout.fragment_guide, container, false);

        App.loadConfig(new App.ConfigCallback() {
            @Override
            public void onConfigLoaded(final AppConfig config) {
                // Needs two or more URLs; a null config, a missing guide section or a single image
                // takes the else branch instead.
                if (config != null && config.guide != null && config.guide.imgs != null && config.guide.imgs.size() >= 2) {

                    // Every page is inflated up front and kept, so the methods below only attach
                    // and detach these same views by index.
                    final List<View> pages = new ArrayList<>(config.guide.imgs.size());
                    final LayoutInflater inflater = LayoutInflater.from(getActivity());
                    for (String imgUrl : config.guide.imgs) {
                        View convertView = inflater.inflate(R.layout.guide_item, null, false);
                        ((com.d.b.b.c.a_2.a_3) k
                                .ʻ(getActivity()).ʾ(imgUrl))
                                .ʼ(convertView.findViewById(R.id.imageView));
                        pages.add(convertView);
                    }

                    if (showStart) {
                        // Only the last page's button is revealed; with three images that is
                        // pages.get(2).
                        ImageView btnStart = pages.get(pages.size() - 1).findViewById(R.id.btnStart);
                        btnStart.setVisibility(View.VISIBLE);
                        if (startClickListener != null) {
                            btnStart.setOnClickListener(startClickListener);
                        }
                    }

                    ViewPager viewPager = rootView.findViewById(R.id.viewpager);
                    // The count comes from the same URL list the pages were built from, so every
                    // position indexes a real page, and the view-adding method returns the view
                    // itself, which the identity comparison then matches.
                    viewPager.setAdapter(new q() {
                        @Override
                        public int ʻ() {
                            return config.guide.imgs.size();
                        }

                        @Override
                        public boolean ʻ(View view, Object o) {
                            return view == o;
                        }

                        @Override
                        public void ʻ(ViewGroup container, int position, Object object) {
                            container.removeView(pages.get(position));
                        }

                        @Override
                        public Object ʻ(ViewGroup container, int position) {
                            View convertView = pages.get(position);
                            container.addView(convertView);
                            return convertView;
                        }
                    });

                    SmartTabLayout viewPagerTab = rootView.findViewById(R.id.viewpagertab);
                    viewPagerTab.setViewPager(viewPager);
                    viewPagerTab.setOnPageChangeListener(new ViewPager.f() {
                        @Override
                        public void ʻ(int position, float positionOffset, int positionOffsetPixels) {

                        }

                        @Override
                        public void ʼ(int state) {

                        }

                        // Restarts the breathe animation each time the last page is selected,
                        // clearing any running one first; with three pages this fires at position
                        // 2.
                        @Override
                        public void ʻ(int position) {
                            // let the start button on the last page breathe
                            if (showStart && position == pages.size() - 1) {
                                View v = pages.get(position).findViewById(R.id.btnStart);
                                v.clearAnimation();
                                v.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.breathe));
                            }
                        }
                    });

                    // Written only after a guide is built, so a config with too few images leaves
                    // the stored version as it was.
                    App.getInstance().getPrefs().edit().putInt("k_guide_ver", config.guide.verCode).apply();
                } else {
                    // Without a listener nothing happens and the fragment keeps its inflated
                    // layout with no pages.
                    if (startClickListener != null) {
                        startClickListener.onClick(null);
                    }
                }
            }
        });

        return rootView;
    }
}
