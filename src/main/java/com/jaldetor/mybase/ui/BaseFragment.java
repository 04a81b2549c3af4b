/*
 * Base fragment that inflates the layout id from inflaterRootView, keeps its host activity and
 * root view in fields, and replaces fragments in fragment_container.
 */
package com.jaldetor.mybase.ui;

import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.jaldetor.mybase.R;
import com.jaldetor.mybase.http.BaseInterface;

public abstract class BaseFragment extends Fragment implements BaseInterface {

    protected BaseActivity mBaseActivity;
    protected View rootView;

    @LayoutRes
    public abstract int inflaterRootView();


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // The host must be a BaseActivity, or this cast throws ClassCastException.
        mBaseActivity = (BaseActivity) getActivity();
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        rootView = inflater.inflate(inflaterRootView(), container, false);
        if (rootView != null)
            return rootView;


        return super.onCreateView(inflater, container, savedInstanceState);
    }


    /**
     * getFragmentManager is the manager that holds this fragment, not its child manager. The new
     * fragment therefore goes into that manager's fragment_container, with a back stack entry
     * named by its class.
     */
    public void switchToChildFragment(Fragment fragment) {
        FragmentInstanceManager.getInstance().removeFragment(fragment.getClass());
        getFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment,
                        fragment.getClass().getSimpleName())
                .addToBackStack(
                        fragment.getClass().getSimpleName())
                .commit();
    }
}
