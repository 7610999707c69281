/*
 * Base for the app's fragments: onCreateView inflates the subclass's layout without attaching it,
 * binds ButterKnife fields to it, and then calls initView() and then initData() before returning
 * the root view.
 */
package com.telnenia.zhyj.myview;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

/**
 * 碎片基类: 加载布局, 绑定控件, 然后依次调用 initView() 和 initData()
 */
public abstract class BaseFragment extends Fragment {

    private View rootView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(getLayoutId(), container, false);
        // Binding comes before initView, so bound fields are already set when initView and
        // initData run.
        ButterKnife.bind(this, rootView);
        initView();
        initData();
        return rootView;
    }

    /**
     * 布局资源ID
     */
    protected abstract int getLayoutId();

    /**
     * 初始化控件
     */
    protected abstract void initView();

    /**
     * 初始化数据
     */
    protected abstract void initData();

    /**
     * 在本页布局中查找控件
     */
    protected View findView(int id) {
        // This works only after onCreateView has run; before that rootView is null and the call
        // throws NullPointerException.
        return rootView.findViewById(id);
    }
}
