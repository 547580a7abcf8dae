/*
 * Shows one page of home shortcut menus in a grid. The host passes the list in with setData. The
 * lazy loadData hook builds the grid adapter on first use and pushes the stored list into it on
 * every call. Tapping a cell hands that cell's menu entry to Apputils.goHomeFunction.
 */
package com.dralarex.bankexam.ui.home.other;

import android.os.Bundle;
import android.view.View;
import android.widget.GridView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.HomeFunctionGridAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

public class HomeFunctionFragment extends BaseLazyLoadFragment {

    private GridView gridview;
    private List<HomeApiBean.ResponseBean.FastMenusBean> onePageFunctionList;
    private HomeFunctionGridAdapter homeFunctionGridAdapter;

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        gridview = contentView.findViewById(R.id.gridview);
    }

    @Override
    public void initClick() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_function;
    }


    @Override
    public void loadData() {
        if (homeFunctionGridAdapter == null) {
            homeFunctionGridAdapter = new HomeFunctionGridAdapter(getContext(), new ArrayList<>());
            gridview.setAdapter(homeFunctionGridAdapter);
            // Reads the item from the adapter's own list, so the clicked position indexes the list
            // currently on screen.
            gridview.setOnItemClickListener((parent, view, position, id) -> Apputils.goHomeFunction(getActivity(), homeFunctionGridAdapter.getList().get(position)));
        }
        // Pushes whatever setData last stored. A call to setData after this point does not change
        // the grid until loadData runs again.
        homeFunctionGridAdapter.refreshData(onePageFunctionList);
    }

    public static HomeFunctionFragment newInstance() {
        return new HomeFunctionFragment();
    }

    public void setData(List<HomeApiBean.ResponseBean.FastMenusBean> onePageFunctionList) {
        this.onePageFunctionList = onePageFunctionList;
    }
}
