/*
 * Inflates a layout chosen by the subclass, runs the view and click setup hooks, and delays
 * loadData() until the page is first shown. Both setUserVisibleHint and onResume call lazyLoad.
 * lazyLoad fires only once, and only when the view exists and the visible hint is true. The
 * isLoadDataCompleted flag turns every later call into a no-op. changeAct starts another activity
 * and adds extras only when a bundle is given.
 */
package com.dralarex.bankexam.base;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

/**
 * 懒加载 Fragment：视图初始化后，页面第一次可见时才调用 loadData()。
 */
public abstract class BaseLazyLoadFragment extends Fragment {

    /**
     * Captured in onAttach, so it is null before the fragment is attached.
     */
    protected Context context;

    /**
     * Set to true just before the first lazy loadData(). Subclasses ignore loadData() calls made
     * before then, so a host can call it before the page has been shown.
     */
    protected boolean isLoadDataCompleted;

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        this.context = context;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(getLayoutId(), container, false);
        initViews(savedInstanceState, rootView);
        // Runs after initViews so that click setup can use the views initViews has bound.
        initClick();
        return rootView;
    }

    /**
     * ViewPager adapters with BEHAVIOR_SET_USER_VISIBLE_HINT call this, before or after the view
     * exists.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        lazyLoad();
    }

    /**
     * Other hosts (resume-only adapters, plain containers) show the page when it resumes.
     */
    @Override
    public void onResume() {
        super.onResume();
        lazyLoad();
    }

    private void lazyLoad() {
        // If the hint arrives before onCreateView, getView() is still null, so nothing loads then
        // and the load waits for onResume. The visible hint defaults to true, so under hosts that
        // never set it, the first resume loads.
        if (!isLoadDataCompleted && getView() != null && getUserVisibleHint()) {
            // Set before loadData, so a call that re-enters from inside loadData cannot load
            // twice.
            isLoadDataCompleted = true;
            loadData();
        }
    }

    public abstract int getLayoutId();

    public abstract void initViews(Bundle savedInstanceState, View rootView);

    public abstract void initClick();

    public abstract void loadData();

    /**
     * activity跳转
     */
    protected void changeAct(Bundle bundle, Class<?> cls) {
        Intent intent = new Intent();
        if (bundle != null)
            intent.putExtras(bundle);
        intent.setClass(getActivity(), cls);
        startActivity(intent);
    }
}
