/*
 * Shows a paged list of practice categories fetched from the server, lets the user pick one, then
 * starts a practice session for it and opens the exam screen. initView sets up the list and makes
 * the first load through getData, which handles both pull-to-refresh (page 1, list replaced) and
 * load-more (next page, appended). The shared pageNum field tracks paging and is stepped back when
 * a load-more fails. Submitting chains three steps in order: the adapter's selected name goes to
 * startSpecalExam, its returned practice id goes to getAllQuesList, and that call stores the
 * questions in ExamBean before launching ExamActivity.
 */
package com.dralarex.bankexam.ui.home.specialexam;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.SpecialExamAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.SpecialexerisesBean;
import com.dralarex.bankexam.entity.StartZxExamBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.exam.ExamActivity;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.utils.rv.RvItemHeight;
import com.dralarex.bankexam.view.ShadowContainer;

import java.util.ArrayList;

//专项练习
public class SpecialExamActivity extends BaseTitleActivity {
    private TextView tv_submit;
    private RecyclerView rv;
    private SpecialExamAdapter specialExamAdapter;
    private PullToRefreshLayout refresh;
    private ShadowContainer shadow_bottom;
    private LinearLayout ll_null_layout;
    /**
     * Page index sent as pageNo. A refresh resets it to 1, and a load-more raises it before the
     * request and lowers it again if that request fails, so after a failure it points back at the
     * last page that loaded.
     */
    private int pageNum = 1;

    @Override
    protected int getViewId() {
        return R.layout.activity_zx_exam;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        tv_submit = findViewById(R.id.tv_submit);
        refresh = findViewById(R.id.refresh);
        shadow_bottom = findViewById(R.id.shadow_bottom);
        ll_null_layout = findViewById(R.id.ll_null_layout);
        rv = findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(this));
        rv.addItemDecoration(new RvItemHeight(0, 0, 0, DensityUtil.dip2px(this, 10)));
        initRefresh();
        // The first load runs as a refresh, so paging starts at page 1 and the adapter is created
        // when that response arrives.
        getData(true);
    }

    @Override
    protected String setTitle() {
        return "专项练习";
    }

    @Override
    protected void click() {
        tv_submit.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The adapter holds the selected category name. An empty name means nothing is
                // picked, so only a toast is shown and no request is sent.
                String name = specialExamAdapter.getName();
                if (Apputils.isEmpty(name)) {
                    ToastUtils.showShort("请选择专项练习类型");
                    return;
                }
                startSpecalExam(name);
            }
        });
    }

    private void initRefresh() {
        // Both gestures go through getData: refresh asks for page 1 again and load-more asks for
        // the next page.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // Raised before the call so getData sends the next page. For example, with pages 1
                // and 2 loaded pageNum is 2, load-more requests 3, and a failure sets it back to
                // 2.
                pageNum++;
                getData(false);
            }
        });
    }


    /**
     * isRefresh true resets to page 1 and replaces the list; false requests pageNum and appends.
     * The page size is fixed at 10, and the same category string is sent as zujuanType, ptype and
     * keyword.
     */
    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        // tag(this) links the request to this activity so it can be cancelled by that tag.
        OkGo.<ResponseDataModel<SpecialexerisesBean>>post(HttpAddress.SPECIALEXERCISES)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("pageNo", pageNum)
                .params("pageSize", 10)
                .params("zujuanType", "专项练习")
                .params("ptype", "专项练习")
                .params("keyword", "专项练习")
                .execute(new DialogCallback<ResponseDataModel<SpecialexerisesBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<SpecialexerisesBean>> response) {
                        // Both indicators are stopped whichever gesture started the call, and this
                        // happens before the result is checked, so an error reply also ends the
                        // spinner.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // A missing body or any code other than 200 counts as a failure. A
                        // load-more rolls back its page, and the first server message is toasted
                        // if there is one, otherwise the generic error.
                        if (response.body() == null || response.body().code != 200) {
                            if (!isRefresh) pageNum--;
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // The adapter is created on the first successful response, not in
                        // initView.
                        if (specialExamAdapter == null) {
                            specialExamAdapter = new SpecialExamAdapter(SpecialExamActivity.this, new ArrayList<>());
                            rv.setAdapter(specialExamAdapter);
                        }
                        // Passes this page's rows together with isRefresh so the adapter can tell
                        // a replacement from an append.
                        specialExamAdapter.refreshData(response.body().data.response.rows, isRefresh);

                        // All three views switch on the total item count. At zero the list, the
                        // bottom bar and the refresh layout are hidden and the empty layout is
                        // shown. With items the reverse applies.
                        shadow_bottom.setVisibility(specialExamAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        refresh.setVisibility(specialExamAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                        ll_null_layout.setVisibility(specialExamAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<SpecialexerisesBean>> response) {
                        // On failure the indicators are still stopped. The list is left unchanged
                        // and a load-more's pageNum is stepped back.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    //开始专项练习
    private void startSpecalExam(String qpoint) {
        // Sends the chosen name as QPoint. Only a 200 reply goes on to fetch the questions with
        // the returned practiceInfoId, so the two requests always run one after the other.
        OkGo.<ResponseDataModel<StartZxExamBean>>post(HttpAddress.START_ZX_EXAM)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("QPoint", qpoint)
                .execute(new DialogCallback<ResponseDataModel<StartZxExamBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<StartZxExamBean>> response) {
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        getAllQuesList(response.body().data.response.practiceInfoId, "专项练习");
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<StartZxExamBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * @param practiceInfoId 练习id
     * @param pageTitle      标题
     * @description //开始练习获取所有题目
     */
    private void getAllQuesList(String practiceInfoId, String pageTitle) {
        // Fetches the questions for the practice id. A count of 0 ends with a toast, and the exam
        // screen is not opened.
        OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("practiceid", practiceInfoId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        if (response.body().data.response.count == 0) {
                            ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                            return;
                        }
                        // The rows are saved under the practice id before ExamActivity is started
                        // with the page title.
                        ExamBean.savePracticeList(practiceInfoId, response.body().data.response.rows, "专项练习");
                        ExamActivity.startExamActivity(SpecialExamActivity.this, pageTitle);
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
