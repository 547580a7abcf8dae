/*
 * Shows an answer report for one exam: a grid of every question, plus actions to retry or review
 * the answers. initView reads the ids, title, type and error rows from the Intent extras and
 * copies type into the static ExamBean.jumpType. getAllQuesList then picks one of three id-list
 * requests based on jumpType and the ids. A successful, non-empty list is saved into ExamBean.
 * getAllQuesDetails then fetches the questions for ExamBean.getIds(), stores them in
 * ExamBean.listQuesData and binds them to the grid. The buttons pass the extras' error rows to
 * ExamBean methods, and only the retry action closes this screen.
 */
package com.dralarex.bankexam.ui.allques.errorexam;

import android.util.Log;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.adapter.AnswerErrorCardAdapter;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.ErrorHisDetailsBean;
import com.dralarex.bankexam.entity.ExamYypeInnerListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.MyGridView;

import java.util.List;

public class ErrorQuesInfoShowActivity extends BaseTitleActivity {

    private MyGridView gridview;
    /**
     * Question details from the last successful details request; the same list is also placed in
     * ExamBean.listQuesData.
     */
    private List<AllQuesDetailsBean.ResponseBean.RowsBean> listAllData;
    private LinearLayout ll_bottom_back, rl_re_error_ques;
    private TextView tv_error_analyse, tv_all_analyse;
    /**
     * Error rows handed in by the caller under beanlist. This class never fetches or changes them
     * and only forwards them to ExamBean.
     */
    private List<ErrorHisDetailsBean.ResponseBean.RowsBean> listErrorData;
    /**
     * -1 is the value reAnswerErrorQues refuses to run with.
     */
    private int type = -1;
    private String examPraticeId = "";
    private String lastExamOutlineInfoId = "";
    private String name = "";//错题重练的页面title
    private boolean isErrorZjExam = false;

    @Override
    protected int getViewId() {
        return R.layout.activity_error_ques_info_show;
    }

    @Override
    protected String setTitle() {
        return "答题报告";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return false;
    }

    @Override
    protected void initView() {
        // These keys match the ones written by ErrorExamInnerFragment.getDetails.
        examPraticeId = getIntent().getExtras().getString("examPraticeId");
        lastExamOutlineInfoId = getIntent().getExtras().getString("lastExamOutlineInfoId");
        name = getIntent().getExtras().getString("name");
        // Sets the field and the static ExamBean.jumpType in one step. This must happen before
        // getAllQuesList, because both its branch choice and the later URL choice in
        // getAllQuesDetails read the static value.
        ExamBean.jumpType = type = getIntent().getExtras().getInt("type");
        // Unchecked cast of the list stored under beanlist, which holds the rows from the
        // error-details response.
        listErrorData = (List<ErrorHisDetailsBean.ResponseBean.RowsBean>) getIntent().getExtras().getSerializable("beanlist");

        rl_re_error_ques = findViewById(R.id.rl_re_error_ques);
        tv_error_analyse = findViewById(R.id.tv_error_analyse);
        tv_all_analyse = findViewById(R.id.tv_all_analyse);
        gridview = findViewById(R.id.gridview);
        ll_bottom_back = findViewById(R.id.ll_bottom_back);
        // Starts the id-list request, then the details request; the grid stays empty until both
        // succeed.
        getAllQuesList();
    }

    @Override
    protected void click() {
        ll_bottom_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        rl_re_error_ques.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                reAnswerErrorQues();
            }
        });

        tv_error_analyse.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Passes ifAll false, while the tv_all_analyse button below passes true.
                analyseQues(false);
            }
        });

        tv_all_analyse.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                analyseQues(true);
            }
        });
    }

    /**
     * Checks TYPE_ZXLX first and fetches by practice id. Otherwise, an examPraticeId of "1" with a
     * non-empty outline id uses the outline list, and anything else uses the exam-id list. Each
     * success path saves its rows with its own ExamBean save method, then requests details.
     */
    private void getAllQuesList() {
        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {
            OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(ErrorQuesInfoShowActivity.this))
                    .params("practiceid", examPraticeId)
                    .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(ErrorQuesInfoShowActivity.this) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            if (response.body() != null && response.body().code == 200) {
                                // A zero count ends the chain with a toast, so no details request
                                // is made and the grid gets no adapter.
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                } else {
                                    // The save must stay before ExamBean.getIds(), which is read
                                    // right after it to build the details request.
                                    ExamBean.savePracticeList(examPraticeId, response.body().data.response.rows, "错题本");
                                    getAllQuesDetails(ExamBean.getIds());
                                }
                            } else {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        } else if (examPraticeId.equals("1") && !Apputils.isEmpty(lastExamOutlineInfoId)) {
            OkGo.<ResponseDataModel<ExamYypeInnerListBean>>post(HttpAddress.EXAM_TYPE_INNER_LIST)
                    .tag(this)
                    .isSpliceUrl(true)
                    .isMultipart(true)
                    .params("sessionKey", UserUtils.getSessionkey(ErrorQuesInfoShowActivity.this))
                    .params("outlineInfoID", lastExamOutlineInfoId)
                    .params("examinationInfoID", "1")
                    .execute(new DialogCallback<ResponseDataModel<ExamYypeInnerListBean>>(ErrorQuesInfoShowActivity.this) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                            if (response.body() != null && response.body().code == 200) {
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                } else {
                                    // This branch saves through saveZjlxExamIdsList, unlike the
                                    // other two, with the same label string.
                                    ExamBean.saveZjlxExamIdsList(examPraticeId, response.body().data.response.rows, "错题本");
                                    getAllQuesDetails(ExamBean.getIds());
                                }
                            } else {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        } else {
            // Default branch: the list is fetched by examId and saved with saveExamIdsList.
            OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(ErrorQuesInfoShowActivity.this))
                    .params("examId", examPraticeId)
                    .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(ErrorQuesInfoShowActivity.this) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                            if (response.body() != null && response.body().code == 200) {
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                } else {
                                    ExamBean.saveExamIdsList(examPraticeId, response.body().data.response.rows, "错题本");
                                    getAllQuesDetails(ExamBean.getIds());
                                }
                            } else {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            }
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        }

    }

    /**
     * Posts the ids string as aIDs. On success it replaces listAllData, ExamBean.listQuesData and
     * the grid adapter.
     */
    private void getAllQuesDetails(String ids) {
        Log.e("getAllQuesDetails: ", "ids=" + ids);
        String url = "";
        // The endpoint follows the static jumpType: TYPE_ZXLX uses the history-details address and
        // TYPE_EXAM uses the exam-inner address.
        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {
            url = HttpAddress.GET_HIS_QUES_DETAILS;
        } else if (ExamBean.jumpType == ExamBean.TYPE_EXAM) {
            url = HttpAddress.GET_EXAM_INNER_QUES_ALL;
        }

        OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(url)
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(ErrorQuesInfoShowActivity.this))
                .params("aIDs", ids)
                .execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(ErrorQuesInfoShowActivity.this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            listAllData = response.body().data.response.rows;
                            // The list is kept both here and in the static field, and a later
                            // success overwrites both.
                            ExamBean.listQuesData = listAllData;

                            // A new adapter is built on each success instead of updating an
                            // existing one.
                            AnswerErrorCardAdapter adapter = new AnswerErrorCardAdapter(ErrorQuesInfoShowActivity.this, listAllData);
                            gridview.setAdapter(adapter);
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Hands the error rows, type and title to ExamBean, then closes this screen.
     */
    private void reAnswerErrorQues() {
        // Shows a toast and returns, leaving the screen open.
        if (type == -1) {
            ToastUtils.showShort("数据异常，请退出重新");
            return;
        }
        // finishSelf runs right after the handoff, so this report closes when a retry starts.
        ExamBean.reAnswerErrorQuesCardReport(this,listErrorData,type,name);
        finishSelf();
    }

    /**
     * Unlike reAnswerErrorQues, this does not check type and leaves the screen open. It also
     * passes examPraticeId and lastExamOutlineInfoId.
     */
    private void analyseQues(boolean ifAll) {
        ExamBean.analyseQuesCardReport(this,ifAll,listErrorData,examPraticeId,lastExamOutlineInfoId);
    }
}
