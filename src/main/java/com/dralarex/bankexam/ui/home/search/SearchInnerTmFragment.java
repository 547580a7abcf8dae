/*
 * Shows question-search results for the keyword held by the host HomeSearchActivity as a paged
 * pull-to-refresh list, ten rows per request. initViews sets up the list and the refresh listener.
 * loadData and the refresh gestures call getData, which posts the keyword and page number and
 * passes the rows to a SearchTmAdapter created on first success. Tapping a row stores it in the
 * static dataBean, saves the row's id through ExamBean with the label 题目搜索, and opens ExamActivity
 * with the row's title, with no request in between.
 */
package com.dralarex.bankexam.ui.home.search;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.HttpParams;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.SearchTmAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.SearchTmBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class SearchInnerTmFragment extends BaseLazyLoadFragment {
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Page to request next. Refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again. Example: on page 3, load-more sets 4; an error returns it
     * to 3, so the next pull-up asks for 4 again.
     */
    private int pageNum=1;
    private SearchTmAdapter searchTmAdapter;
    /**
     * Holds the row tapped most recently and is set just before ExamActivity starts. Because it is
     * static, it is reachable without this fragment instance and outlives it.
     */
    public static SearchTmBean.ResponseBean.RowsBean dataBean;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_inner_tm;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View viewRoot) {
        rv=viewRoot.findViewById(R.id.rv);
        refresh=viewRoot.findViewById(R.id.refresh);
        ll_null_layout=viewRoot.findViewById(R.id.ll_null_layout);

        //竖向
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //分割
        rv.addItemDecoration(new RvItemHeight(0,0,0,DensityUtil.dip2px(getContext(),12)));

        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Fetches only when the inherited isLoadDataCompleted flag is true.
        if (isLoadDataCompleted) {
            getData(true);
        }
    }

    public static SearchInnerTmFragment newInstance() {
        return new SearchInnerTmFragment();
    }


    /**
     * Pull-down reloads page 1; pull-up moves to the next page and appends through the same
     * getData path.
     */
    private void initRefresh(){
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                pageNum+=1;
                getData(false);
            }
        });
    }

    /**
     * isRefresh true forces page 1, false keeps the page loadMore already raised. The keyword is
     * read fresh on each call.
     */
    private void getData(final boolean isRefresh){
        if (isRefresh){
            pageNum=1;
        }
        // The cast requires HomeSearchActivity as the host; any other activity throws
        // ClassCastException.
        String searchName=((HomeSearchActivity)getActivity()).getSearchName();
        // An empty keyword sends no request; the list is hidden and the empty layout is shown.
        if (Apputils.isEmpty(searchName)){
            refresh.setVisibility(View.GONE);
            ll_null_layout.setVisibility(View.VISIBLE);
            return;
        }
        HttpParams httpParams=new HttpParams();
        httpParams.put("sessionKey",UserUtils.getSessionkey(getActivity()));
        httpParams.put("name",searchName);
        httpParams.put("pageNo",pageNum);
        httpParams.put("pageSize",10);
        // Tagging with this fragment groups the request under one tag that OkGo can cancel by.
        OkGo.<ResponseDataModel<SearchTmBean>>post(HttpAddress.SEARCH_TM)
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<ResponseDataModel<SearchTmBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SearchTmBean>> response) {
                        // Both finish calls run because either gesture may have started this
                        // request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body()!=null&&response.body().code==200){
                            // The adapter and its click callback are built only once; later
                            // responses just pass rows to it.
                            if (searchTmAdapter==null){
                                searchTmAdapter=new SearchTmAdapter(getContext(),new ArrayList<SearchTmBean.ResponseBean.RowsBean>());
                                searchTmAdapter.setClickCallback(new SearchTmAdapter.ClickCallback() {
                                    @Override
                                    public void clcikItem(SearchTmBean.ResponseBean.RowsBean data) {
                                        dataBean=data;
                                        // The row's own id is passed as both id arguments, so the
                                        // exam screen is opened for this one question without
                                        // fetching a list first.
                                        ExamBean.saveExamSearchIdsList(data.id,data.id,"题目搜索");
                                        ExamActivity.startExamActivity(getActivity(),data.title);
                                    }
                                });
                                rv.setAdapter(searchTmAdapter);
                            }
                            //设置搜索结果数量
                            ((HomeSearchActivity)getActivity()).setSearchNum(response.body().data.response.count);
                            // isRefresh is forwarded so the adapter can tell a first page from a
                            // following one.
                            searchTmAdapter.refreshData(response.body().data.response.rows,isRefresh);
                            // Visibility depends on the adapter's total item count, so an empty
                            // later page keeps the existing list on screen.
                            refresh.setVisibility(searchTmAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_layout.setVisibility(searchTmAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                        }else {
                            // A non-200 answer on load-more undoes the page increment; the toast
                            // uses the server's first message if present, else null.
                            if (!isRefresh) pageNum-=1;
                            String message=null;
                            if (response.body()!=null&&response.body().messages.size()>0){
                                message=response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(message);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SearchTmBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A failed request gets the same rollback as a non-200 answer, and a toast
                        // with no server message.
                        if (!isRefresh) pageNum-=1;
                        Apputils.toastApiError(null);
                    }
                });
    }

    private void getExamSjQues(final String id) {
        HttpParams httpParams=new HttpParams();
        httpParams.put("sessionKey", UserUtils.getSessionkey(getActivity()));
        httpParams.put("examId",id);
        OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        if (response.body()!=null&&response.body().code==200){
                            if (response.body().data.response.count==0){
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            ExamBean.saveExamIdsList(id,response.body().data.response.rows,"搜索");
                        }else {
                            String message=null;
                            if (response.body()!=null&&response.body().messages.size()>0){
                                message=response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(message);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
