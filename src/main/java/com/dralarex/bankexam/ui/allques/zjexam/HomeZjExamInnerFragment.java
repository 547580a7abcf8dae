/*
 * Shows one chapter-practice category as a list built from the outline nodes passed in its
 * arguments. No request is made to fill the list. Tapping an entry either opens
 * `ZjExamListTypeActivity` with that entry's child nodes and title, or calls `getAllQuesList`.
 * That method fetches the questions for an outline id, stores them in `ExamBean` and starts
 * `ExamActivity`. A category with no nodes shows the empty placeholder instead of the list.
 */
package com.dralarex.bankexam.ui.allques.zjexam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.ZjExamInnerAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.DoGetFirstHisBean;
import com.dralarex.bankexam.entity.GetZjInnerListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.allques.examlist.ZjExamListTypeActivity;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

//章节练习中 每个类别界面的fragment
public class HomeZjExamInnerFragment extends BaseLazyLoadFragment {

    private static final String TAG_ID = "id";
    private static final String TAG_TABNAME = "tabName";
    /**
     * Public key for the outline list. `clickItem` writes the same "tag_list" value as a literal
     * when it hands child nodes to the next screen.
     */
    public static final String TAG_LIST = "tag_list";

    private String id;
    private String tabName;
    /**
     * Outline nodes of this category, read from the arguments in `initViews`. It is null when no
     * arguments were set.
     */
    private List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> list;
    private RecyclerView rv;
    private ZjExamInnerAdapter zjExamInnerAdapter;
    private LinearLayout ll_null_layout;


    public HomeZjExamInnerFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_zj_exam_inner;
    }


    public static HomeZjExamInnerFragment newInstance(String id, String tabName, List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> list) {
        HomeZjExamInnerFragment fragment = new HomeZjExamInnerFragment();
        Bundle args = new Bundle();
        args.putString(TAG_ID, id);
        args.putString(TAG_TABNAME, tabName);
        // The list is cast to `Serializable` to fit into the `Bundle`, so the list implementation
        // passed in must be serializable.
        args.putSerializable(TAG_LIST, (Serializable) list);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View mRootView) {
        if (getArguments() != null) {
            id = getArguments().getString(TAG_ID);
            tabName = getArguments().getString(TAG_TABNAME);
            // The cast back is unchecked; it relies on `newInstance` having stored this element
            // type.
            list = (List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo>) getArguments().getSerializable(TAG_LIST);
        }
        rv = mRootView.findViewById(R.id.rv);
        ll_null_layout = mRootView.findViewById(R.id.ll_null_layout);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(getContext(), 10)));
    }

    @Override
    public void loadData() {
        // Created on the first load and reused, so later loads only push the list again.
        if (zjExamInnerAdapter == null) {
            zjExamInnerAdapter = new ZjExamInnerAdapter(getContext(), new ArrayList<>());
            zjExamInnerAdapter.setClickCallback(new ZjExamInnerAdapter.ClickCallback() {
                @Override
                public void clickItem(List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> listOutLineInfos, String title) {
                    Bundle bundle = new Bundle();
                    // Child nodes and title are passed under the keys "tag_list" and "TABNAME" for
                    // `ZjExamListTypeActivity`.
                    bundle.putSerializable("tag_list", (Serializable) listOutLineInfos);
                    bundle.putSerializable("TABNAME", title);
                    Apputils.changeAct(bundle, getActivity(), ZjExamListTypeActivity.class);
                }

                @Override
                public void clickStartExam(String oid, String pageTitle) {
                    getAllQuesList(oid, pageTitle);
                }
            });
            rv.setAdapter(zjExamInnerAdapter);
        }
        // A missing or empty argument list gives the same result: the placeholder replaces the
        // list.
        if (list == null || list.size() == 0) {
            rv.setVisibility(View.GONE);
            ll_null_layout.setVisibility(View.VISIBLE);
        } else {
            rv.setVisibility(View.VISIBLE);
            ll_null_layout.setVisibility(View.GONE);
            // The whole argument list is pushed with the refresh flag set on every load.
            zjExamInnerAdapter.refreshData(list, true);
        }
    }

    @Override
    public void initClick() {

    }


    //根据父级的oid查找考试列表
    public void getAllQuesList(String oid, String pageTitle) {
        // Requests the questions under the given outline id, with a loading dialog from
        // `DialogCallback`.
        OkGo.<ResponseDataModel<GetZjInnerListBean>>post(HttpAddress.GET_SINGLE_ML_INNER_SJ_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("OID", oid)
                .execute(new DialogCallback<ResponseDataModel<GetZjInnerListBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetZjInnerListBean>> response) {

                        if (response.body() != null && response.body().code == 200) {
                            // A count of 0 shows a toast and returns, so `ExamActivity` is never
                            // opened for an empty paper.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            // `startExamActivity` receives only the title. The rows reach it
                            // through `ExamBean.saveZjlxList` with the oid and the "章节练习" label,
                            // which must therefore run first.
                            ExamBean.saveZjlxList(oid, response.body().data.response.rows, "章节练习");
                            ExamActivity.startExamActivity(getActivity(), pageTitle);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);

                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetZjInnerListBean>> response) {
                        // A network failure shows the generic error toast and starts no exam.
                        Apputils.toastApiError(null);

                    }
                });
    }


}
