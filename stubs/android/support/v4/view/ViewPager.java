package android.support.v4.view;

import android.content.Context;
import android.util.AttributeSet;

/** Stand-in for the support-library ViewPager: a subclass of androidx's, so that SmartTabLayout takes it. */
public class ViewPager extends androidx.viewpager.widget.ViewPager {

    public ViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Stand-in for OnPageChangeListener: ʻ(int, float, int) scrolled, ʼ(int) scroll state, ʻ(int) selected. */
    public interface f extends OnPageChangeListener {
        void ʻ(int position, float positionOffset, int positionOffsetPixels);

        void ʼ(int state);

        void ʻ(int position);

        default void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            ʻ(position, positionOffset, positionOffsetPixels);
        }

        default void onPageScrollStateChanged(int state) {
            ʼ(state);
        }

        default void onPageSelected(int position) {
            ʻ(position);
        }
    }
}
