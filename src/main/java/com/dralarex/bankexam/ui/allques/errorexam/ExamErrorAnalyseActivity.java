/*
 * Shows a paged, read-only analysis of exam or practice questions for a wrong-question review,
 * with a summary of time spent and right and wrong counts. initView reads the intent extras and
 * gets question ids one of two ways: from the "beanlist" extra, or, in all-analyse mode, from one
 * of three list endpoints chosen by ExamBean.jumpType, examPraticeId and lastExamOutlineInfoId.
 * getAllQuesDetails then loads the full rows into listAllData and ExamBean.listQuesData, and
 * initExamVp builds one page per row. The public setQuseData fills the summary views once, caching
 * the strings in fields guarded by hasCalNum. The answer card, the fix-error dialog and the page
 * listener all read listAllData and currentIndex, so these only work once the details request has
 * succeeded.
 */
package com.dralarex.bankexam.ui.allques.errorexam;

import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.AllQuesIdListByExamIdBean;
import com.dralarex.bankexam.entity.AllQuesIdListZxlxBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.ErrorHisDetailsBean;
import com.dralarex.bankexam.entity.ExamYypeInnerListBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.listener.MyPageChnageListtener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.pop.AnalyseAnswerCardPop;
import com.dralarex.bankexam.view.pop.FixErrorAnswerPop;

import java.util.ArrayList;
import java.util.List;

public class ExamErrorAnalyseActivity extends BaseTitleActivity {


    private ViewPager vp_exam;
    /**
     * Index of the page on screen, kept current by the page listener in click(); fixErrorApi uses
     * it to pick which row of listAllData to report. It starts at 0, which matches the first page
     * the adapter shows.
     */
    private int currentIndex = 0;

    /**
     * Holds one fragment per row of listAllData, at the same index. It is never cleared, so each
     * call to initExamVp appends a further set.
     */
    private List<Fragment> listFragment = new ArrayList<>();

    //练习id
    private String examPraticeId = "";
    /**
     * Read only when examPraticeId equals "1"; a non-empty value then selects the outline-based
     * list endpoint instead of the per-exam one.
     */
    private String lastExamOutlineInfoId = "";

    /**
     * Intent extra key. When true, the full question list is fetched from the server; when false,
     * the ids come from the serialized "beanlist" extra.
     */
    public static final String IS_ALL_ANALYSE = "is_all_analyse";

    /**
     * Stays null until getAllQuesDetails succeeds. The answer card and the fix-error dialog both
     * read it, and ExamBean.listQuesData refers to the same list once it is loaded.
     */
    public List<AllQuesDetailsBean.ResponseBean.RowsBean> listAllData;

    /**
     * Taken from the "beanlist" extra. It is only used to build the id string when is_all_analyse
     * is false.
     */
    public List<ErrorHisDetailsBean.ResponseBean.RowsBean> listOutData;

    /**
     * Set as the first step of calQuseDataAndSet, before any parsing. After that, setQuseData only
     * redraws the cached strings and makes no new calculation or request.
     */
    private boolean hasCalNum = false;
    /**
     * Cached summary texts. They stay empty until calQuseDataAndSet fills them, so views bound
     * before then show blank text.
     */
    private String allQuesNum = "";
    private String formatUseTime = "";
    private String trueNum = "";
    private String falseNum = "";

    /**
     * Filled in the same order as listAllData, so index i in each list matches row i. Each
     * successful details load appends to them without clearing.
     */
    public List<String> UserTimeList = new ArrayList<>();
    public List<String> RightCountList = new ArrayList<>();
    public List<String> TotalCountList = new ArrayList<>();
    public List<String> ErrCountList = new ArrayList<>();


    private ImageView img_answer_card;
    private ImageView img_share;
    private ImageView img_exam_more;
    private ImageView img_fix_error;
    //是否是全部解析
    private boolean is_all_analyse = false;

    @Override
    protected String setTitle() {
        // Hides the title view, and the empty return gives the base class no title text.
        findViewById(R.id.tv_title_name).setVisibility(View.GONE);
        return "";
    }

    @Override
    protected int getViewId() {
        return R.layout.activity_exam_error_analyse;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
        // examPraticeId is sent as "practiceid" when jumpType is TYPE_ZXLX and as "examId"
        // otherwise, so its meaning depends on ExamBean.jumpType at launch.
        examPraticeId = getIntent().getExtras().getString("examPraticeId");
        lastExamOutlineInfoId = getIntent().getExtras().getString("lastExamOutlineInfoId");
        // Unchecked cast of a Serializable extra. A list of any other element type would only fail
        // later, when its rows are read.
        listOutData = (List<ErrorHisDetailsBean.ResponseBean.RowsBean>) getIntent().getExtras().getSerializable("beanlist");
        is_all_analyse = getIntent().getExtras().getBoolean(IS_ALL_ANALYSE);
        img_answer_card = findViewById(R.id.img_answer_card);
        img_share = findViewById(R.id.img_share);
        img_exam_more = findViewById(R.id.img_exam_more);
        img_fix_error = findViewById(R.id.img_fix_error);
        vp_exam = findViewById(R.id.vp_exam);
        // Both branches end in getAllQuesDetails. The all-analyse branch first needs a network
        // round trip to learn the ids.
        if (is_all_analyse) getAllQuesList();
        else
            getAllQuesDetails(Apputils.getListIds(listOutData));
    }

    @Override
    protected void click() {
        // Tracks the visible page so that a correction submitted from the fix-error dialog refers
        // to the question on screen.
        vp_exam.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                currentIndex = position;
            }
        });


        img_fix_error.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Until the questions have loaded there is no question on screen to correct.
                if (listAllData == null || listAllData.isEmpty()) return;
                FixErrorAnswerPop pop = new FixErrorAnswerPop();
                // The text the user enters in the dialog becomes the "intro" parameter of the
                // correction request.
                pop.setClickCallback(intro -> fixErrorApi(intro));
                pop.show(getSupportFragmentManager(), "fixerror");
            }
        });

        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                finishSelf();
            }
        });

        img_answer_card.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Shows the answer card from listAllData, which is still null if the details
                // request has not finished.
                AnalyseAnswerCardPop pop = new AnalyseAnswerCardPop();
                pop.showAnswerAnalyseData(listAllData);
                pop.setClickCallback(new AnalyseAnswerCardPop.ClickCallback() {
                    @Override
                    public void clickItem(int pos) {
                        // Only jumps when the tapped position exists in the loaded list, so a
                        // position beyond the last page is ignored.
                        if (vp_exam != null && pos < listAllData.size()) {
                            vp_exam.setCurrentItem(pos);
                        }
                    }
                });
                pop.show(getSupportFragmentManager(), "answercard");
            }
        });
    }

    /**
     * Creates a fragment for each position, passing only the index. Row data is read back from
     * this activity's public lists rather than handed over.
     */
    private void initExamVp() {

        for (int i = 0; i < listAllData.size(); i++) {
            listFragment.add(ExamErrorAnalyseFragment.newInstance(i));
        }

        // The offscreen limit equals the page count, so the ViewPager keeps every page alive once
        // created. With 20 questions the limit is 20, and all pages are retained instead of the
        // default one on each side.
        vp_exam.setOffscreenPageLimit(listFragment.size());

        vp_exam.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment));

    }

    /**
     * Public entry point that receives the four summary TextViews. It shows the cached texts at
     * once, and on the first call it also starts the calculation.
     */
    public void setQuseData(List<AllQuesDetailsBean.ResponseBean.RowsBean> list, TextView tvUseTime, TextView tvAllQuesNum, TextView tvAllOkNum, TextView tvAllErrorNum) {

        // In all-analyse mode the passed list already holds every question, so it is counted
        // directly. Otherwise listAllData holds only the ids from "beanlist", and
        // getAllQuesListCal refetches the whole exam or practice so the totals cover all of its
        // questions. Until that fetch finishes hasCalNum stays false, so each further call starts
        // another fetch.
        if (!hasCalNum) {
            //计算答题时间及对错
            if (is_all_analyse)
                calQuseDataAndSet(list, tvUseTime, tvAllQuesNum, tvAllOkNum, tvAllErrorNum);
            else
                getAllQuesListCal(tvUseTime, tvAllQuesNum, tvAllOkNum, tvAllErrorNum);
        }

        // On the asynchronous path these lines write the still-empty cached strings.
        // calQuseDataAndSet later writes the real values into the same views.
        tvUseTime.setText(formatUseTime);
        tvAllQuesNum.setText(allQuesNum);
        tvAllOkNum.setText(trueNum);
        tvAllErrorNum.setText(falseNum);
    }

    private void calQuseDataAndSet(List<AllQuesDetailsBean.ResponseBean.RowsBean> list, TextView tvUseTime, TextView tvAllQuesNum, TextView tvAllOkNum, TextView tvAllErrorNum) {
        // Set before the loop, so a parse failure below still marks the calculation as done and it
        // is not retried.
        hasCalNum = true;
        //计算答题时间及对错
        int userTime = 0;
        int trueNumTemp = 0;
        int emptyAnswer = 0;

        try {
            for (int i = 0; i < list.size(); i++) {
                // UserTime is a per-question numeric string summed into one total. A non-numeric
                // value throws inside the try, and the catch then leaves all four cached strings
                // and views as they were.
                if (!Apputils.isEmpty(list.get(i).UserTime))

                    userTime += Integer.parseInt(list.get(i).UserTime);

                // A question counts as correct only when isOK equals "是" and an answer was given.
                // A row marked correct but with an empty Answer is counted as unanswered instead.
                if (!Apputils.isEmpty(list.get(i).isOK) && list.get(i).isOK.equals("是"))

                    if (!Apputils.isEmpty(list.get(i).Answer))
                        trueNumTemp++;

                // Unanswered rows are counted separately so they are excluded from the wrong count
                // below.
                if (Apputils.isEmpty(list.get(i).Answer))
                    emptyAnswer++;
            }

            // The summed value goes to Apputils.getAllUseTime. For rows with UserTime "30" and
            // "45", it receives 75.
            formatUseTime = Apputils.getAllUseTime(userTime);
            allQuesNum = String.valueOf(list.size());
            trueNum = String.valueOf(trueNumTemp);
            // Wrong equals total minus correct minus unanswered. With 10 rows, 6 correct and 2
            // without an answer, falseNum is 10 - 6 - 2 = 2.
            falseNum = String.valueOf(list.size() - trueNumTemp - emptyAnswer);

            tvUseTime.setText(formatUseTime);
            tvAllQuesNum.setText(allQuesNum);
            tvAllOkNum.setText(trueNum);
            tvAllErrorNum.setText(falseNum);

            // Debug logging of the computed strings; it has no effect on the views.
            Log.e("测试数据: ", "formatUseTime=" + formatUseTime);
            Log.e("测试数据: ", "allQuesNum=" + allQuesNum);
            Log.e("测试数据: ", "trueNum=" + trueNum);
            Log.e("测试数据: ", "falseNum=" + falseNum);
        } catch (Exception e) {

        }
    }

    private void fixErrorApi(String intro) {
        // ftype and the two title ids switch together on jumpType. A value of 1 sends ftype 2 with
        // practiceTitleId; any other value sends ftype 1 with examTitleId. The unused id goes as
        // an empty string. currentIndex points into the loaded listAllData.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FIX_QUES_ANSWER)
                .tag(this)
                .isMultipart(true)
                .isSpliceUrl(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ftype", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? 2 : 1)
                .params("intro", intro)
                .params("examTitleId", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? "" : listAllData.get(currentIndex).ID)
                .params("practiceTitleId", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? listAllData.get(currentIndex).ID : "")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        // Code 200 is the only success. Otherwise the first server message, or
                        // null when there is no body or no message, is passed to toastApiError.
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // The dialog closes on its own; a toast is the only feedback on success.
                        ToastUtils.showShort("纠错内容提交成功");
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Chooses one of three id-list endpoints by jumpType and the ids, saves the returned rows
     * through ExamBean, then requests the details for the ids ExamBean.getIds() returns.
     */
    private void getAllQuesList() {
        // The TYPE_ZXLX branch lists a practice by its id; every other jumpType falls to the exam
        // branches.
        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {
            OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(this))
                    .params("practiceid", examPraticeId)
                    .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(this) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            if (response.body() == null || response.body().code != 200) {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                return;
                            }
                            // An empty list stops here with a toast. No details request is made,
                            // so listAllData stays null and no pages are built.
                            if (response.body().data.response.count == 0) {
                                ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                return;
                            }

                            //保存练习试题的ids
                            ExamBean.savePracticeList(examPraticeId, response.body().data.response.rows, "错题本");
                            getAllQuesDetails(ExamBean.getIds());
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        } else {
            // The exam id "1" together with an outline id selects the per-outline listing, which
            // sends a fixed examinationInfoID of "1".
            if (examPraticeId.equals("1") && !Apputils.isEmpty(lastExamOutlineInfoId)) {//专节类型的考试
                OkGo.<ResponseDataModel<ExamYypeInnerListBean>>post(HttpAddress.EXAM_TYPE_INNER_LIST)
                        .tag(this)
                        .isSpliceUrl(true)
                        .isMultipart(true)
                        .params("sessionKey", UserUtils.getSessionkey(this))
                        .params("outlineInfoID", lastExamOutlineInfoId)
                        .params("examinationInfoID", "1")
                        .execute(new DialogCallback<ResponseDataModel<ExamYypeInnerListBean>>(this) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                if (response.body() == null || response.body().code != 200) {
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                    return;
                                }
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                    return;
                                }


                                //保存练习试题的ids
                                ExamBean.saveZjlxExamIdsList(examPraticeId, response.body().data.response.rows, "错题本");
                                getAllQuesDetails(ExamBean.getIds());
                            }
                            @Override
                            public void onError(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            } else {
                // Default exam branch: lists the questions by examId.
                OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(this))
                        .params("examId", examPraticeId)
                        .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(this) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                                if (response.body() == null || response.body().code != 200) {
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                    return;
                                }
                                if (response.body().data.response.count == 0) {
                                    ToastUtils.showShort("暂无试题，快去看看其它试卷吧~");
                                    return;
                                }


                                //保存练习试题的ids
                                ExamBean.saveExamIdsList(examPraticeId, response.body().data.response.rows, "错题本");
                                getAllQuesDetails(ExamBean.getIds());
                            }
                            @Override
                            public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            }


        }
    }

    /**
     * Fetches the full rows for a comma-joined id string sent as "aIDs". The URL follows jumpType:
     * TYPE_ZXLX uses the history details endpoint, TYPE_EXAM the exam one, and any other value
     * gives an empty URL.
     */
    private void getAllQuesDetails(String ids) {
        Log.e("getAllQuesDetails: ", "ids=" + ids);
        OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(ExamBean.jumpType == ExamBean.TYPE_ZXLX ? HttpAddress.GET_HIS_QUES_DETAILS : ExamBean.jumpType == ExamBean.TYPE_EXAM ? HttpAddress.GET_EXAM_INNER_QUES_ALL : "")
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("aIDs", ids)
                .execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // The same list object goes to both the activity and
                        // ExamBean.listQuesData, so a change made through either reference is seen
                        // through the other.
                        listAllData = response.body().data.response.rows;
                        ExamBean.listQuesData = listAllData;
                        // Copies the four per-row counters into the parallel public lists in row
                        // order, so index i matches page i.
                        for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                            RightCountList.add(response.body().data.response.rows.get(i).RightCount);
                            TotalCountList.add(response.body().data.response.rows.get(i).TotalCount);
                            ErrCountList.add(response.body().data.response.rows.get(i).ErrCount);
                            UserTimeList.add(response.body().data.response.rows.get(i).UserTime);
                        }
                        // The pager is built only here, after the rows exist. Pages never exist
                        // while listAllData is still null.
                        initExamVp();
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * Mirrors getAllQuesList's three-way endpoint choice, but only to compute the summary. It
     * joins the ids itself, skips the zero-count check, and saves nothing to ExamBean.
     */
    private void getAllQuesListCal(TextView tv_use_time, TextView tv_all_ques_num, TextView tv_all_ok_num, TextView tv_all_error_num) {

        if (ExamBean.jumpType == ExamBean.TYPE_ZXLX) {
            OkGo.<ResponseDataModel<AllQuesIdListZxlxBean>>post(HttpAddress.GET_PRATICE_EXAM_LIST)
                    .tag(this)
                    .params("sessionKey", UserUtils.getSessionkey(this))
                    .params("practiceid", examPraticeId)
                    .execute(new DialogCallback<ResponseDataModel<AllQuesIdListZxlxBean>>(this) {
                        @Override
                        public void onSuccess(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            if (response.body() == null || response.body().code != 200) {
                                Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                return;
                            }

                            //获取所有试题ids
                            String ids = "";
                            for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                                // Appends each id followed by a comma. Ids 12 and 15 give "12,15,"
                                // and the trim below turns that into "12,15".
                                ids = ids + response.body().data.response.rows.get(i).id + ",";
                            }

                            // The check prevents trimming when there are no rows. An empty list
                            // leaves ids as an empty string, which is still sent on.
                            if (ids.endsWith(","))
                                ids = ids.substring(0, ids.length() - 1);//去除最后一个逗号

                            getAllQuesDetailsCal(ids, tv_use_time, tv_all_ques_num, tv_all_ok_num, tv_all_error_num);
                        }

                        @Override
                        public void onError(Response<ResponseDataModel<AllQuesIdListZxlxBean>> response) {
                            Apputils.toastApiError(null);
                        }
                    });
        } else {
            if (examPraticeId.equals("1") && !Apputils.isEmpty(lastExamOutlineInfoId)) {//专节类型的考试
                OkGo.<ResponseDataModel<ExamYypeInnerListBean>>post(HttpAddress.EXAM_TYPE_INNER_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(this))
                        .params("outlineInfoID", lastExamOutlineInfoId)
                        .params("examinationInfoID", "1")
                        .execute(new DialogCallback<ResponseDataModel<ExamYypeInnerListBean>>(this) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                if (response.body() == null || response.body().code != 200) {
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                    return;
                                }

                                //获取所有试题ids
                                String ids = "";
                                // Same join as above, taking the lowercase id field of the
                                // outline-list rows.
                                for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                                    ids = ids + response.body().data.response.rows.get(i).id + ",";
                                }

                                if (ids.endsWith(","))
                                    ids = ids.substring(0, ids.length() - 1);//去除最后一个逗号

                                getAllQuesDetailsCal(ids, tv_use_time, tv_all_ques_num, tv_all_ok_num, tv_all_error_num);
                            }
                            @Override
                            public void onError(Response<ResponseDataModel<ExamYypeInnerListBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            } else {
                OkGo.<ResponseDataModel<AllQuesIdListByExamIdBean>>post(HttpAddress.GET_EXAM_INNER_SJ_LIST)
                        .tag(this)
                        .params("sessionKey", UserUtils.getSessionkey(this))
                        .params("examId", examPraticeId)
                        .execute(new DialogCallback<ResponseDataModel<AllQuesIdListByExamIdBean>>(this) {
                            @Override
                            public void onSuccess(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                                if (response.body() == null || response.body().code != 200) {
                                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                                    return;
                                }

                                //获取所有试题ids
                                String ids = "";
                                for (int i = 0; i < response.body().data.response.rows.size(); i++) {
                                    // This row type exposes the id as ID rather than id, so this
                                    // loop reads a different field from the other two branches.
                                    ids = ids + response.body().data.response.rows.get(i).ID + ",";
                                }

                                if (ids.endsWith(","))
                                    ids = ids.substring(0, ids.length() - 1);//去除最后一个逗号

                                getAllQuesDetailsCal(ids, tv_use_time, tv_all_ques_num, tv_all_ok_num, tv_all_error_num);
                            }
                            @Override
                            public void onError(Response<ResponseDataModel<AllQuesIdListByExamIdBean>> response) {
                                Apputils.toastApiError(null);
                            }
                        });
            }
        }
    }

    /**
     * Sends the same details request as getAllQuesDetails, but the rows only feed
     * calQuseDataAndSet. listAllData, ExamBean.listQuesData and the pages are left untouched.
     */
    private void getAllQuesDetailsCal(String ids, TextView tv_use_time, TextView tv_all_ques_num, TextView tv_all_ok_num, TextView tv_all_error_num) {
        OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(ExamBean.jumpType == ExamBean.TYPE_ZXLX ? HttpAddress.GET_HIS_QUES_DETAILS : ExamBean.jumpType == ExamBean.TYPE_EXAM ? HttpAddress.GET_EXAM_INNER_QUES_ALL : "")
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("aIDs", ids)
                .execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        if (response.body() == null || response.body().code != 200) {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                            return;
                        }
                        // The TextViews captured from setQuseData are written here once the
                        // response arrives, replacing the empty texts shown at first.
                        calQuseDataAndSet(response.body().data.response.rows, tv_use_time, tv_all_ques_num, tv_all_ok_num, tv_all_error_num);
                    }


                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }


}
