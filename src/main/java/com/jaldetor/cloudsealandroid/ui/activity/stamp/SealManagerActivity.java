/*
 * Hosts two tabs in one container: history path at index 0 and remote lock at index 1, each picked
 * by the bottom bar child at the same index. onCreate restores the fragments saved by
 * onSaveInstanceState or creates new ones. It then wires every bottom child to one click listener,
 * and setShowType picks the first tab. changeFragment adds or shows the chosen fragment, hides the
 * others and disables the chosen bar item. The seal comes from the "seal" extra, and onResume
 * closes the screen when it is missing.
 */
package com.jaldetor.cloudsealandroid.ui.activity.stamp;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jaldetor.cloudsealandroid.R;
import com.jaldetor.cloudsealandroid.base.BaseActivity;
import com.jaldetor.cloudsealandroid.bean.SealInfoBean;
import com.jaldetor.cloudsealandroid.ui.fragment.devices.HistoryPathFragment;
import com.jaldetor.cloudsealandroid.ui.fragment.devices.RemoteLockFragment;

import java.util.ArrayList;

/**
 * 印章管理
 */

public class SealManagerActivity extends BaseActivity {
    /**
     * Fragments are placed in fl_container_seal, not in this view.
     */
    @BindView(R.id.fl_container)
    FrameLayout flContainer;
    /**
     * setListener casts each child to FrameLayout, and a child's position is the index of the
     * fragment it selects.
     */
    @BindView(R.id.bottome_switcher_container)//底部布局LinearLayout
            LinearLayout bottomeSwitcherContainer;
    /**
     * Order must match the bottom bar: index 0 path, index 1 lock.
     */
    private ArrayList<Fragment> mFragments = new ArrayList<>();
    //保存fragment的key值.
    private static final String PATH_FRAGMENT_KEY = "path_fragment_key";
    private static final String LOCK_FRAGMENT_KEY = "lock_fragment_key";
    private HistoryPathFragment mPathFragment;
    private RemoteLockFragment mLockFragment;
    /**
     * Set from the "seal" extra in setShowType; onResume finishes the activity while it is null.
     */
    public SealInfoBean mSealInfoBean;
    public double latitude = 0;
    public double longitude = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ButterKnife.bind(this);
        // The fragment manager may still hold the earlier instances, so they are fetched by key
        // instead of creating duplicates.
        if (savedInstanceState != null) {//有数据，说明系统回收掉了
            mPathFragment = (HistoryPathFragment) getSupportFragmentManager().getFragment(savedInstanceState, PATH_FRAGMENT_KEY);
            if (mPathFragment == null) mPathFragment = new HistoryPathFragment();
            mLockFragment = (RemoteLockFragment) getSupportFragmentManager().getFragment(savedInstanceState, LOCK_FRAGMENT_KEY);
            if (mLockFragment == null) mLockFragment = new RemoteLockFragment();
            //将碎片添加到集合中
            addToList(mPathFragment);
            // Order matters: index 0 is the path fragment and 1 the lock fragment, matching the
            // bottom tab order. One that was not saved is created fresh so indexes hold.
            addToList(mLockFragment);
        }else { //系统第一次加载
            // First launch: both fragments are created new and nothing is added to the container
            // yet.
            initFragment();
        }
        // Listeners must exist first, because setShowType drives the shared click listener.
        setListener();//点击事件
        setShowType();
    }

    private void addToList(Fragment fragment) {
        if (fragment!=null){
            mFragments.add(fragment);
        }
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the intent that later getIntent calls return.
        setIntent(intent);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // setShowType has already run in onCreate, so null here means the launching intent carried
        // no seal.
        if (mSealInfoBean == null) {//缺少印章数据时关闭页面
            finish();
        }
    }


    @Override
    public void initChildView(FrameLayout flContainer) {
        View view = View.inflate(this, R.layout.activity_seal_manager, null);
        flContainer.addView(view);
    }

    @Override
    public void initTopBar() {
        ivBack.setVisibility(View.GONE);
    }

    /**
     * 初始化碎片
     */
    private void initFragment() {
        mPathFragment = new HistoryPathFragment();
        mLockFragment = new RemoteLockFragment();
        //将碎片添加到集合中
        mFragments.add(mPathFragment);
        mFragments.add(mLockFragment);
    }
    private void setListener(){
        //得到子节点的数量
        int childCount = bottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            //得到子节点
            FrameLayout childAt = (FrameLayout) bottomeSwitcherContainer.getChildAt(i);
            // Every item shares one listener, which works out the tab from the view's position.
            childAt.setOnClickListener(onClickListener);
        }
    }
    //监听点击事件
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            //判断当前条目的索引,点击的view有没有在LinearLayout中，如果没有在返回-1
            int index = bottomeSwitcherContainer.indexOfChild(v);
            // A view outside the bar gives -1: no fragment matches, so every added fragment is
            // hidden and every item is enabled.
            changeFragment(index);
        }
    };

    /**
     * 将fragment 添加到容器
     * 1  将当前显示的fragment 再切换的时候  进行隐藏
     * 2  未加入容器的fragment 添加到容器
     * 3 将对应的fragment 显示出来
     *
     * @param index 要显示的碎片的索引
     */
    public void changeFragment(int index) {
        //改变ui
        changeUi(index);
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        for (int i = 0; i < mFragments.size(); i++) {
            Fragment fragment = mFragments.get(i);
            //index 是要加载显示的碎片的索引
            if (i == index) {
                // A fragment is added on its first selection and only shown after that, so its
                // state survives tab switches.
                if (fragment.isAdded()) {
                    transaction.show(fragment);
                } else {
                    transaction.add(R.id.fl_container_seal, fragment);
                }
            } else {
                if (fragment.isAdded()) {
                    transaction.hide(fragment);
                }
            }

        }
        // Allows the commit after state has been saved without throwing, at the cost of losing the
        // change if the activity is then restored.
        transaction.commitAllowingStateLoss();
    }

    /**
     * 改变ui  当前点击的条目设为不可用状态，其余条目可用
     *
     * @param index 被点击条目的索引
     */
    private void changeUi(int index) {
        int childCount = bottomeSwitcherContainer.getChildCount();
        for (int i = 0; i < childCount; i++) {
            View childAt = bottomeSwitcherContainer.getChildAt(i);
            // A disabled item fires no click, so tapping the current tab again does nothing.
            if (i == index) {
                //已经被选中的就是不可用状态
                setEnable(childAt, false);
            } else {
                setEnable(childAt, true);
            }

        }

    }
    private void setEnable(View item, boolean b) {
        item.setEnabled(b);
        // Recursing lets nested icons and labels take the same enabled state.
        if (item instanceof ViewGroup) {
            int childCount = ((ViewGroup) item).getChildCount();
            for (int i = 0; i < childCount; i++) {
                setEnable(((ViewGroup) item).getChildAt(i), b);
            }

        }
    }
    /**
     * 在fragment重绘前保存fragment
     * @param outState 保存状态的Bundle
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        //如果碎片不为空，且已经添加
        if (mPathFragment!=null&&mPathFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, PATH_FRAGMENT_KEY, mPathFragment);
        // Only fragments already in the manager can be put into the Bundle; one never shown is
        // created new on restore.
        if (mLockFragment!=null&&mLockFragment.isAdded())
            getSupportFragmentManager().putFragment(outState, LOCK_FRAGMENT_KEY, mLockFragment);
        // super runs after the fragments are saved, so they go into the same Bundle.
        super.onSaveInstanceState(outState);
    }

    private void setShowType() {
        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
       // Read here rather than in onCreate directly, so the check in onResume sees it.
       mSealInfoBean= (SealInfoBean) intent.getSerializableExtra("seal");
        if (!TextUtils.isEmpty(type)) {
            // A non-empty type opens the path tab; otherwise the lock tab opens. Calling the
            // listener directly also updates the bar items.
            onClickListener.onClick(bottomeSwitcherContainer.getChildAt(0));
        } else {
            //没有type时默认展示第二个条目
            onClickListener.onClick(bottomeSwitcherContainer.getChildAt(1));
        }
    }
}
