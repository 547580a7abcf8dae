/*
 * Fills the video tab of the contest details page with a list of at most one item: the video
 * catalog of the contest loaded by the host activity. The data is read from MkdsDetailsActivity's
 * public dataBean field instead of being requested, so this fragment must be hosted by that
 * activity. The empty-state view is shown when the contest has no catalog.
 */
package com.dralarex.bankexam.ui.home.other.mkds;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.MkdsDetailsKcAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.entity.MkDetailsBean;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;
import java.util.List;

public class MkdsDetailsKcFragment extends BaseLazyLoadFragment {
    private LinearLayout ll_null_layout;
    private RecyclerView rv;
    private MkdsDetailsKcAdapter mkdsDetailsKcAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_mkds_details_iner;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View contentView) {
        ll_null_layout = contentView.findViewById(R.id.ll_null_layout);
        rv = contentView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // The base fragment's load hook; it fills the list from the host's data through the
        // refresh path.
        getData(true);
    }

    private void getData(boolean isRefresh) {
        // The adapter is created and attached only on the first load.
        if(mkdsDetailsKcAdapter == null){
            mkdsDetailsKcAdapter = new MkdsDetailsKcAdapter(getContext(),new ArrayList<>());
            rv.setAdapter(mkdsDetailsKcAdapter);
        }
        List<MkDetailsBean.ResponseBean.RowBean.VideocatalogBean> list = new ArrayList<>();
        // The cast requires a MkdsDetailsActivity host. A null dataBean or catalog leaves the list
        // empty.
        if(((MkdsDetailsActivity)getActivity()).dataBean!=null&&((MkdsDetailsActivity)getActivity()).dataBean.videocatalog!=null){
            list.add(((MkdsDetailsActivity)getActivity()).dataBean.videocatalog);
        }
        // Passes a list of zero or one catalog entries; for example, a contest with a catalog
        // yields one row and shows the RecyclerView.
        mkdsDetailsKcAdapter.refreshData(list,isRefresh);
        rv.setVisibility(mkdsDetailsKcAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
        ll_null_layout.setVisibility(mkdsDetailsKcAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
    }

    /**
     * The argument is ignored; every call returns a fresh fragment without arguments.
     */
    public static MkdsDetailsKcFragment newInstance(String args) {
        return new MkdsDetailsKcFragment();
    }
}
