/*
 * Shows paper-search results for the keyword held by the host HomeSearchActivity as a paged
 * pull-to-refresh list, ten rows per request. initViews sets up the list and the refresh listener.
 * loadData and the refresh gestures call getData, which posts the keyword and page number and
 * passes the rows to a SearchSjAdapter created on first success. Tapping a row calls
 * getExamSjQues, which fetches that exam's question ids, saves them and then opens ExamActivity.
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
import com.dralarex.bankexam.adapter.SearchSjAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.SearchSjBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.util.ArrayList;

public class SearchInnerSjFragment extends BaseLazyLoadFragment {
    private RecyclerView rv;
    private PullToRefreshLayout refresh;
    private LinearLayout ll_null_layout;
    /**
     * Page to request next. Refresh resets it to 1, load-more raises it before the request, and a
     * failed load-more lowers it again so the same page is retried. Example: on page 2, load-more
     * sets 3; an error sets it back to 2, so the next load-more asks for 3 again.
     */
    private int pageNum=1;
    /**
     * Created on the first successful response rather than in initViews, so the list has no
     * adapter until data arrives.
     */
    private SearchSjAdapter searchSjAdapter;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_search_inner_sj;
    }

    @Override
    public void initViews(Bundle savedInstanceState, View viewRoot) {
        rv=viewRoot.findViewById(R.id.rv);
        refresh=viewRoot.findViewById(R.id.refresh);
        ll_null_layout=viewRoot.findViewById(R.id.ll_null_layout);

        //竖向
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        //分割
        rv.addItemDecoration(new RvItemHeight(0,0,0,DensityUtil.dip2px(getContext(),10)));

        initRefresh();
    }

    @Override
    public void initClick() {

    }

    @Override
    public void loadData() {
        // Fetches only when the inherited isLoadDataCompleted flag is true; otherwise this call
        // requests nothing.
        if (isLoadDataCompleted) {
            getData(true);
        }
    }

    public static SearchInnerSjFragment newInstance() {
        return new SearchInnerSjFragment();
    }


    /**
     * Pull-down restarts from page 1 and pull-up asks for the following page; both go through
     * getData.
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
     * isRefresh true loads page 1, false loads the page already set by loadMore. The keyword is
     * read again on every call, so each request uses the current search text.
     */
    private void getData(final boolean isRefresh){
        if (isRefresh){
            pageNum=1;
        }
        // The cast requires the hosting activity to be HomeSearchActivity; any other host throws
        // ClassCastException.
        String searchName=((HomeSearchActivity)getActivity()).getSearchName();
        // With no keyword no request is sent; the list is hidden and the empty layout is shown
        // instead.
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
        // Both requests in this class are tagged with the fragment, which lets OkGo cancel them
        // together by that tag.
        OkGo.<ResponseDataModel<SearchSjBean>>post(HttpAddress.SEARCH_SJ)
                .tag(this)
                .params(httpParams)
                .execute(new DialogCallback<ResponseDataModel<SearchSjBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SearchSjBean>> response) {
                        // Both finish calls run because the response may answer either a pull-down
                        // or a pull-up gesture.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body()!=null&&response.body().code==200){
                            if (searchSjAdapter==null){
                                searchSjAdapter=new SearchSjAdapter(getContext(),new ArrayList<>());
                                searchSjAdapter.setClickCallback(new SearchSjAdapter.ClickCallback() {
                                    @Override
                                    public void clickSj(String id, String title) {
                                        getExamSjQues(id,title);
                                    }
                                });
                                rv.setAdapter(searchSjAdapter);
                            }
                            //设置搜索结果数量
                            ((HomeSearchActivity)getActivity()).setSearchNum(response.body().data.response.count);
                            // isRefresh is forwarded so the adapter knows whether these rows are
                            // page 1 or a later page.
                            searchSjAdapter.refreshData(response.body().data.response.rows,isRefresh);
                            // Visibility follows the adapter's total item count, not this page's
                            // rows. An empty later page therefore leaves the list shown, and only
                            // an empty total shows the empty layout.
                            refresh.setVisibility(searchSjAdapter.getItemCount()>0?View.VISIBLE:View.GONE);
                            ll_null_layout.setVisibility(searchSjAdapter.getItemCount()>0?View.GONE:View.VISIBLE);
                        }else {
                            // A non-200 answer on load-more undoes the page increment. The toast
                            // uses the server's first message when there is one, else null.
                            if (!isRefresh) pageNum-=1;
                            String message=null;
                            if (response.body()!=null&&response.body().messages.size()>0){
                                message=response.body().messages.get(0).message;
                            }
                            Apputils.toastApiError(message);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SearchSjBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A failed request gets the same page rollback as a non-200 answer, and a
                        // toast with no server message.
                        if (!isRefresh) pageNum-=1;
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Runs when a result row is tapped. It posts the exam id, and on success with at least one
     * question saves the returned ids under that id with the label 搜索 before opening ExamActivity
     * with the row's title.
     */
    private void getExamSjQues(final String id, final String pageTitle) {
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
                            // A count of 0 only shows a toast; no ids are saved and ExamActivity
                            // is not opened.
                            if (response.body().data.response.count==0){
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }
                            ExamBean.saveExamIdsList(id,response.body().data.response.rows,"搜索");
                            ExamActivity.startExamActivity(getActivity(),pageTitle);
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
