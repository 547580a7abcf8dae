/*
 * Lists one infoType's error records page by page and, when a row is tapped, fetches that record's
 * details and hands them to the report screen. getData posts to the error-list endpoint with the
 * shared pageNum, which a refresh resets to 1 and a load-more advances. It fills an adapter that
 * is created on the first success, and that adapter's click callback calls getDetails. getDetails
 * posts the tapped exam id with the same infoType, then packs the returned rows and the tap's ids
 * into a Bundle for ErrorQuesInfoShowActivity. Both requests are tagged with this fragment, and
 * both report failures through Apputils.toastApiError.
 */
package com.dralarex.bankexam.ui.allques.errorexam;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jwenfeng.library.pulltorefresh.BaseRefreshListener;
import com.jwenfeng.library.pulltorefresh.PullToRefreshLayout;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.ErrorExamInnerAdapter;
import com.dralarex.bankexam.base.BaseLazyLoadFragment;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.ErrorExamBean;
import com.dralarex.bankexam.entity.ErrorHisDetailsBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.rv.RvItemHeight;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One tab of the error-question list for a single infoType. Rows load ten per page.
 * Tapping a row fetches that exam's error details and opens ErrorQuesInfoShowActivity.
 */
public class ErrorExamInnerFragment extends BaseLazyLoadFragment {

    /**
     * Bundle keys that newInstance writes and initViews reads back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String infoType;
    private int type;

    private PullToRefreshLayout refresh;
    private RecyclerView rv;
    /**
     * Sent as pageNo. It starts at 1 and is reset to 1 on refresh. Load-more increments it, and a
     * failed load-more rolls it back.
     */
    private int pageNum = 1;
    /**
     * Created in the first successful list response rather than here, so the click callback is
     * attached only once.
     */
    private ErrorExamInnerAdapter errorExamInnerAdapter;
    /**
     * Empty-state view, shown in place of the list when the adapter holds no rows.
     */
    private LinearLayout ll_null_layout;

    /**
     * infoType is sent on both requests and forwarded as "typeName". type is only forwarded as
     * "type" to the report screen.
     */
    public static ErrorExamInnerFragment newInstance(String infoType, int type) {
        ErrorExamInnerFragment fragment = new ErrorExamInnerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, infoType);
        args.putInt(ARG_PARAM2, type);
        fragment.setArguments(args);
        return fragment;
    }

    public ErrorExamInnerFragment() {
        // Required empty public constructor
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_error_exam_inner;
    }

    @Override
    public void initViews(Bundle state, View rootView) {
        // Without arguments, infoType stays null and type stays 0.
        if (getArguments() != null) {
            infoType = getArguments().getString(ARG_PARAM1);
            type = getArguments().getInt(ARG_PARAM2);
        }

        ll_null_layout = rootView.findViewById(R.id.ll_null_layout);
        refresh = rootView.findViewById(R.id.refresh);
        rv = rootView.findViewById(R.id.rv);
        rv.setLayoutManager(new LinearLayoutManager(getContext()));
        // Adds an RvItemHeight decoration whose last argument is 10dp converted to pixels for this
        // screen's density.
        rv.addItemDecoration(new RvItemHeight(0,0,
                0, DensityUtil.dip2px(getContext(),10)));
        // Must run after refresh is looked up above, because initRefresh calls methods on it.
        initRefresh();
    }

    @Override
    public void loadData() {
        // The first load always asks for page 1.
        getData(true);
    }

    @Override
    public void initClick() {

    }

    private void initRefresh() {
        // Enables load-more so that loadMore below can fire.
        refresh.setCanLoadMore(true);
        refresh.setRefreshListener(new BaseRefreshListener() {
            @Override
            public void refresh() {
                getData(true);
            }

            @Override
            public void loadMore() {
                // The page is advanced before the request, and the failure paths undo it. Example:
                // on page 2, a load-more sends pageNo 3. If that fails, pageNum returns to 2, so
                // the next load-more asks for 3 again.
                pageNum++;
                getData(false);
            }
        });
    }

    private void getData(boolean isRefresh) {
        if (isRefresh) {
            pageNum = 1;
        }
        OkGo.<ResponseDataModel<ErrorExamBean>>post(HttpAddress.ERROR_LIST)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .params("infoType",infoType)
                .params("pageNo",pageNum)
                .params("pageSize",10)
                .execute(new DialogCallback<ResponseDataModel<ErrorExamBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ErrorExamBean>> response) {
                        // Both indicators are stopped, whichever gesture started the request.
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        if (response.body() != null && response.body().code == 200) {
                            if (errorExamInnerAdapter == null) {
                                errorExamInnerAdapter = new ErrorExamInnerAdapter(getContext(),new ArrayList<>());
                                errorExamInnerAdapter.setClickCallback(new ErrorExamInnerAdapter.ClickCallback() {
                                    @Override
                                    public void examHisItemClick(String examPraticeId, String lastExamOutlineInfoId, String name) {
                                        getDetails(examPraticeId,lastExamOutlineInfoId,name);
                                    }
                                });
                                rv.setAdapter(errorExamInnerAdapter);
                            }
                            // isRefresh is forwarded, so the adapter gets the same first-page flag
                            // that reset pageNum.
                            errorExamInnerAdapter.refreshData(response.body().data.response.rows,isRefresh);
                            // With zero rows, the pull-to-refresh layout itself is hidden along
                            // with the list, and the empty view takes its place.
                            refresh.setVisibility(errorExamInnerAdapter.getItemCount() > 0 ? View.VISIBLE : View.GONE);
                            ll_null_layout.setVisibility(errorExamInnerAdapter.getItemCount() > 0 ? View.GONE : View.VISIBLE);
                        } else {
                            if (!isRefresh) pageNum--;
                            // Shows the first server message when the body carries one; otherwise
                            // it passes null.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ErrorExamBean>> response) {
                        refresh.finishRefresh();
                        refresh.finishLoadMore();
                        // Same rollback as the non-200 path, so a failed load-more does not skip a
                        // page. A failed refresh leaves pageNum at 1.
                        if (!isRefresh) pageNum--;
                        Apputils.toastApiError(null);
                    }
                });
    }

    public void getDetails(String examPraticeId, String lastExamOutlineInfoId, String name) {
        // Multipart request whose parameters are also spliced into the URL. It sends the tapped
        // row's exam id along with this tab's infoType.
        OkGo.<ResponseDataModel<ErrorHisDetailsBean>>post(HttpAddress.ERROR_EXAM_DETAILS)
                .tag(this)
                .isMultipart(true)
                .isSpliceUrl(true)
                .params("infoType",infoType)
                .params("examId",examPraticeId)
                .params("sessionKey", UserUtils.getSessionkey(getActivity()))
                .execute(new DialogCallback<ResponseDataModel<ErrorHisDetailsBean>>(getActivity()) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<ErrorHisDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            Bundle bundle = new Bundle();
                            // These keys must match what ErrorQuesInfoShowActivity.initView reads:
                            // examPraticeId, lastExamOutlineInfoId, name, type and beanlist are
                            // read there.
                            bundle.putString("typeName",infoType);
                            bundle.putInt("type",type);
                            bundle.putString("examPraticeId",examPraticeId);
                            bundle.putString("lastExamOutlineInfoId",lastExamOutlineInfoId);
                            bundle.putString("name",name);
                            // The cast throws ClassCastException unless the server's rows list is
                            // Serializable at runtime.
                            bundle.putSerializable("beanlist", (Serializable) response.body().data.response.rows);
                            changeAct(bundle, ErrorQuesInfoShowActivity.class);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<ErrorHisDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }
}
