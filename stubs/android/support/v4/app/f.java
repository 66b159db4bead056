package android.support.v4.app;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

/** Stand-in for the obfuscated support-library DialogFragment: hands on to androidx's DialogFragment. */
public class f extends DialogFragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        ʻ(savedInstanceState);
    }

    /** onCreate */
    public void ʻ(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /** setStyle */
    public void ʻ(int style, int theme) {
        setStyle(style, theme);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return ʽ(savedInstanceState);
    }

    /** onCreateDialog */
    public Dialog ʽ(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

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

    /** getString */
    public String ʻ(int resId) {
        return getString(resId);
    }

    /** getChildFragmentManager, whose ʻ() begins a transaction */
    public ChildTransaction ᵎ() {
        return new ChildTransaction(getChildFragmentManager().beginTransaction());
    }

    /** dismiss */
    public void ʾ() {
        dismiss();
    }

    /** The child fragments' transaction: ʻ(id, fragment) replaces, ʽ() commits. */
    public static class ChildTransaction {
        private final FragmentTransaction transaction;

        ChildTransaction(FragmentTransaction transaction) {
            this.transaction = transaction;
        }

        public ChildTransaction ʻ() {
            return this;
        }

        public ChildTransaction ʻ(int containerViewId, Fragment fragment) {
            transaction.replace(containerViewId, fragment);
            return this;
        }

        public int ʽ() {
            return transaction.commit();
        }
    }
}
