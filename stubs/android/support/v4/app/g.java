package android.support.v4.app;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

/** Stand-in for the obfuscated support-library Fragment: hands on to androidx's Fragment. */
public class g extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return ʻ(inflater, container, savedInstanceState);
    }

    /** onCreateView */
    public View ʻ(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /** getActivity */
    public FragmentActivity ٴ() {
        return getActivity();
    }

    /** getContext */
    public Context י() {
        return getContext();
    }
}
