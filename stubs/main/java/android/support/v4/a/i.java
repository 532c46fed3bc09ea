// Stand-in for the support library's Fragment, which the app calls under its obfuscated name. It is
// built on the framework's android.app.Fragment: each lifecycle callback hands on to the short
// name the app overrides, and the short calls hand on to the framework.
package android.support.v4.a;

import android.app.Activity;
import android.app.Fragment;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class i extends Fragment {

    /** Creates the fragment's view. */
    public View a(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return null;
    }

    /** Attached to its activity. */
    public void a(Activity activity) {
    }

    /** The activity's onCreate has finished. */
    public void d(Bundle savedInstanceState) {
    }

    /** Started. */
    public void d() {
    }

    /** Saves state. */
    public void e(Bundle outState) {
    }

    /** Stopped. */
    public void f() {
    }

    /** Shown or hidden. */
    public void c(boolean hidden) {
    }

    /** The host activity. */
    public final FragmentActivity j() {
        return (FragmentActivity) getActivity();
    }

    public final Resources k() {
        return getResources();
    }

    /** The view built by {@link #a(LayoutInflater, ViewGroup, Bundle)}. */
    public View s() {
        return getView();
    }

    public final String a(int resId) {
        return getString(resId);
    }

    public void d(boolean hasMenu) {
        setHasOptionsMenu(hasMenu);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        a(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return a(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        d(savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        d();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        e(outState);
    }

    @Override
    public void onStop() {
        super.onStop();
        f();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        c(hidden);
    }
}
