/*
 * Each androidx PagerAdapter override below forwards to the matching abstract ʻ overload.
 */
package android.support.v4.view;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

/** Stand-in for the obfuscated support-library PagerAdapter: hands on to androidx's PagerAdapter. */
public abstract class q extends PagerAdapter {

    /** getCount */
    public abstract int ʻ();

    /** isViewFromObject */
    public abstract boolean ʻ(View view, Object object);

    /** destroyItem */
    public abstract void ʻ(ViewGroup container, int position, Object object);

    /** instantiateItem */
    public abstract Object ʻ(ViewGroup container, int position);

    @Override
    public int getCount() {
        return ʻ();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ʻ(view, object);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        ʻ(container, position, object);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        return ʻ(container, position);
    }
}
