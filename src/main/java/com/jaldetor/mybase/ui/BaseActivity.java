/*
 * Base screen that locks portrait and wraps the subclass layout in a ToolbarHelper toolbar. The
 * left icon and the back key are routed through the fragment back stack. Subclasses supply
 * getLayoutResId and may override isLoadToolbar or onCreateCustomToolBar. Fragments are swapped
 * into R.id.fragment_container, which the layout must contain.
 */
package com.jaldetor.mybase.ui;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;

import com.jaldetor.mybase.R;
import com.jaldetor.mybase.http.BaseInterface;
import com.jaldetor.mybase.views.ToolbarHelper;

import retrofit2.Call;

public abstract class BaseActivity extends AppCompatActivity implements BaseInterface {

    private static final String TAG = "BaseActivity";
    private FragmentManager mFragmentManager;
    protected Toolbar mToolbar;

    public ToolbarHelper mToolbarHelper;

    protected abstract int getLayoutResId();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        // A layout id of 0 skips setContentView here, leaving the subclass to set its own views.
        if (getLayoutResId() != 0)
            setContentView(getLayoutResId());

    }


    @Override
    public void setContentView(int layoutResID) {
        // The test uses getLayoutResId rather than the argument, so every setContentView(int) call
        // is wrapped when a layout exists and the toolbar is on. The helper's toolbar becomes the
        // action bar before the customization hook runs.
        if (getLayoutResId() != 0 && isLoadToolbar()) {
            mToolbarHelper = new ToolbarHelper(this, layoutResID);
            super.setContentView(mToolbarHelper.getContentView());
            mToolbar = mToolbarHelper.getToolBar();
            setSupportActionBar(mToolbar);

            onCreateCustomToolBar(mToolbarHelper);

            mToolbarHelper.getToolbarLeftIv().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onLeftIconClick();
                }
            });

        } else {
            super.setContentView(layoutResID);
        }

    }

    public boolean isLoadToolbar() {
        return true;
    }

    /**
     * With zero or one back stack entry, the entry is popped and the activity finishes. With more
     * entries, only one is popped.
     */
    public void onLeftIconClick() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            getSupportFragmentManager().popBackStack();
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }

    }

    public void onBackClick() {
        if (getSupportFragmentManager().getBackStackEntryCount() <= 1) {
            getSupportFragmentManager().popBackStack();
            finish();
        } else {
            getSupportFragmentManager().popBackStack();
        }
    }

    /**
     * Each switch adds a back stack entry, named and tagged by the fragment's simple class name,
     * so repeated switches to the same class stack up entries.
     */
    public void switchFragment(Fragment fragment) {
        FragmentInstanceManager.getInstance().removeFragment(fragment.getClass());
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, fragment,
                        fragment.getClass().getSimpleName())
                .addToBackStack(
                        fragment.getClass().getSimpleName())
                .commit();
    }

    protected void onCreateCustomToolBar(ToolbarHelper toolbarHelper) {

        toolbarHelper.getToolBar().setContentInsetsRelative(0, 0);
    }

    /**
     * Back is intercepted only when exactly one entry remains. With none or several, the default
     * handling runs.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && getSupportFragmentManager().getBackStackEntryCount() == 1) {
            onBackClick();
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A non-null call is cancelled only if it has already been executed or enqueued.
     */
    public void removeCall(Call call) {
        if (call != null) {
            if (call.isExecuted()) {
                call.cancel();
            }
        }
    }
}
