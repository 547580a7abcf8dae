/*
 * Shows a tree-shaped outline passed in through the intent extras and opens the exam screen for a
 * clicked item. initView reads the "tag_list" extra, switches to the empty layout when it is null
 * or empty, and otherwise loads the adapter with data built by TreeQueryUtils. The adapter's click
 * callback passes the item's oid and name to getAllQuesList. That method posts the oid with the
 * session key, stores the returned rows in ExamBean, then launches ExamActivity with the item name
 * as its title.
 */
package com.dralarex.bankexam.ui.allques.examlist;

import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.ExamListAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.DoGetFirstHisBean;
import com.dralarex.bankexam.entity.GetZjInnerListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.tree.TreeQueryUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 章节练习目录列表，点击条目进入答题
 */
public class ZjExamListTypeActivity extends BaseTitleActivity {

    private RecyclerView rv;
    private ExamListAdapter examListAdapter;
    private List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo> mList;
    private LinearLayout ll_null_layout ;

    @Override
    protected int getViewId() {
        return R.layout.activity_zj_exam_list_type;
    }

    @Override
    protected String setTitle() {
        // The title comes from the "TABNAME" extra, so this screen must be started with a non-null
        // extras bundle.
        return getIntent().getExtras().getString("TABNAME") ;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
         // Unchecked cast: the "tag_list" extra must hold a serializable List of ListOutLineInfo,
         // or this throws at runtime.
         mList = (List<DoGetFirstHisBean.ResponseBean.ListOutLineInfo>) getIntent().getExtras().getSerializable("tag_list");
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setHasFixedSize(false);
        rv.setLayoutManager(new LinearLayoutManager(this));
        // The adapter is built once with an empty list and its click callback set before any data
        // arrives, so the early return below still leaves a valid adapter attached.
        if (examListAdapter == null) {
            examListAdapter = new ExamListAdapter(this, new ArrayList<>());
            examListAdapter.setClickCallBack(new ExamListAdapter.ClickCallBack() {
                @Override
                public void clickItem(String oid, String name) {
                    getAllQuesList(oid, name);
                }
            });
            rv.setAdapter(examListAdapter);
        }
        // A null or empty list hides the RecyclerView, shows the placeholder layout and returns
        // without loading the adapter.
        if (mList == null || mList.size() == 0) {
            rv.setVisibility(View.GONE);
            ll_null_layout.setVisibility(View.VISIBLE);
            return;
        }
        rv.setVisibility(View.VISIBLE);
        ll_null_layout.setVisibility(View.GONE);
        // The full converted tree is saved first because refreshShowDate displays rows derived
        // from getAllSaveData(); reversing these calls would derive rows from stale or empty data.
        examListAdapter.saveAllData(TreeQueryUtils.dealResultData(mList));
        examListAdapter.refreshShowDate(TreeQueryUtils.getAdapterInitData(examListAdapter.getAllSaveData()));
    }

    @Override
    protected void click() {

    }

    /**
     * 根据id获取大题下的所有题目
     */
    public void getAllQuesList(String oid, final String allQuesTitle) {
        PostRequest<ResponseDataModel<GetZjInnerListBean>> request =
                OkGo.<ResponseDataModel<GetZjInnerListBean>>post(HttpAddress.GET_SINGLE_ML_INNER_SJ_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(this))
                        .params("OID", oid);
        request.execute(new DialogCallback<ResponseDataModel<GetZjInnerListBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<GetZjInnerListBean>> response) {
                // Success needs a non-null body and code 200. Otherwise the first server message,
                // or null when there is none, goes to toastApiError.
                if (response.body() != null && response.body().code == 200) {
                    // A count of 0 shows a toast and returns, so nothing is stored and no exam
                    // opens.
                    if (response.body().data.response.count == 0){
                        ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                        return;
                    }
                    // The rows are stored under the clicked oid, with a fixed practice label,
                    // before ExamActivity is launched.
                    ExamBean.saveZjlxList(oid,response.body().data.response.rows,"章节练习");
                    ExamActivity.startExamActivity(ZjExamListTypeActivity.this,allQuesTitle);
                }else{
                    String message = null;
                    if(response.body() != null && response.body().messages.size()>0){
                        message = response.body().messages.get(0).message ;
                    }
                    Apputils.toastApiError(message);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<GetZjInnerListBean>> response) {
                // Transport or parse failures carry no server message, so the generic error toast
                // gets null.
                Apputils.toastApiError(null);
            }

        });
    }
}
