/*
 * Shows a read-only review of exam questions, one per ViewPager page: either every question or
 * only the wrongly answered ones, depending on the IS_ALL_ANALYSE extra. On first resume it builds
 * listQuesData from the shared ExamBean state, fills the header counters, and posts one request
 * for full question details. Only when that request succeeds are the rows merged back and the
 * pages built. Each ExamAnalyseFragment then reads its row and statistics from this activity's
 * public lists by page index. The error-report popup and the answer-card popup both act on the
 * page tracked in currentIndex.
 */
package com.dralarex.bankexam.ui.exam;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.BaseBean;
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

public class ExamAnalyseActivity extends BaseTitleActivity {
    public static final String IS_ALL_ANALYSE = "is_all_analyse";

    private ImageView img_answer_card;
    private ImageView img_share;
    private ImageView img_exam_more;
    private TextView tv_percent;
    private TextView tv_all_percent;
    private TextView tv_percent_name;
    private ImageView img_fix_error;
    private ViewPager vp_exam;
    /**
     * Page currently shown, kept up to date by the page-change listener; fixErrorApi uses it to
     * pick which question the report is about.
     */
    private int currentIndex = 0;
    private List<Fragment> listFragment = new ArrayList<>();
    /**
     * Guards initQuesData so it runs only on the first onResume; in wrong-answer mode a second run
     * would append the same questions to listQuesData again.
     */
    private boolean isShowData = false;

    private boolean is_all_analyse;//过来方式是否是从全部解析直接过来的

    /**
     * Questions in page order; page i shows entry i. After the detail fetch, each entry is
     * replaced by the fetched row with the same ID.
     */
    public List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData = new ArrayList<>();

    /**
     * These four lists are parallel to listQuesData. Entry i of each comes from the fetched row of
     * page i's question, and each fragment reads them with the same index it uses for listQuesData.
     */
    public List<String> UserTimeList = new ArrayList<>();
    public List<String> RightCountList = new ArrayList<>();
    public List<String> TotalCountList = new ArrayList<>();
    public List<String> ErrCountList = new ArrayList<>();

    @Override
    protected int getViewId() {
        return R.layout.activity_exam_analyse;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        findViewById(R.id.tv_title_name).setVisibility(View.GONE);
        return "";
    }

    @Override
    protected void initView() {
        // Read before anything else, because initQuesData branches on it; getExtras() must be
        // non-null, so the caller has to pass the flag.
        is_all_analyse = getIntent().getExtras().getBoolean(IS_ALL_ANALYSE);
        img_answer_card = findViewById(R.id.img_answer_card);
        img_share = findViewById(R.id.img_share);
        img_exam_more = findViewById(R.id.img_exam_more);
        tv_percent = findViewById(R.id.tv_percent);
        tv_all_percent = findViewById(R.id.tv_all_percent);
        img_fix_error = findViewById(R.id.img_fix_error);
        tv_percent_name = findViewById(R.id.tv_percent_name);
        vp_exam = findViewById(R.id.vp_exam);
    }



    @Override
    protected void onResume() {
        super.onResume();
        if (!isShowData) {
            initQuesData();
            isShowData = true;
        }
    }

    @Override
    protected void click() {
        // Tracks the visible page so a later error report goes to the question on screen.
        vp_exam.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                currentIndex = position;
            }
        });
        img_fix_error.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                FixErrorAnswerPop pop = new FixErrorAnswerPop();
                // The popup hands back the text the user entered, which is posted for the current
                // page's question.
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
                AnalyseAnswerCardPop pop = new AnalyseAnswerCardPop();
                // The card gets the same list the pager uses, so a card index equals a page index.
                pop.showAnswerAnalyseData(listQuesData);
                pop.setClickCallback(new AnalyseAnswerCardPop.ClickCallback() {
                    @Override
                    public void clickItem(int index) {
                        // The bounds check stops the pager being sent to an index that has no
                        // page.
                        if (vp_exam != null && index < listQuesData.size()) {
                            vp_exam.setCurrentItem(index);
                        }
                    }
                });
                pop.show(getSupportFragmentManager(), "answercard");
            }
        });
    }

    /**
     * Builds listQuesData, sets the header and starts the detail fetch; the pager is not built
     * here but in the fetch callback.
     */
    public void initQuesData() {
        if (is_all_analyse) {//点击按钮进入需要全部解析的题目
            // Assigns the shared list itself, not a copy, so the later set() calls in
            // getAllQuesDetails also replace entries in ExamBean.listQuesData.
            listQuesData = ExamBean.listQuesData;
            tv_percent.setText(ExamBean.finishQuesNum);
            // The header reads as finished / total, for example finishQuesNum "7" and 20 questions
            // gives "7" and "/20".
            tv_all_percent.setText("/" + ExamBean.listQuesData.size());
        } else {//点击按钮进入的是错题解析
            // Keeps a question only if its saved answer has isOK "否" and a non-empty Answer, so
            // unanswered questions are left out; matches are added in the order of listAnswerSave.
            for (int i = 0; i < ExamBean.listAnswerSave.size(); i++) {
                if (ExamBean.listAnswerSave.get(i).isOK.equals("否")
                        && !Apputils.isEmpty(ExamBean.listAnswerSave.get(i).Answer)) {
                    for (int j = 0; j < ExamBean.listQuesData.size(); j++) {
                        if (ExamBean.listAnswerSave.get(i).ID.equals(ExamBean.listQuesData.get(j).ID)) {
                            listQuesData.add(ExamBean.listQuesData.get(j));
                        }
                    }
                }
            }
            tv_percent_name.setText("错题：");
            // In this mode the header shows just the wrong-answer count, for example 3 wrong
            // questions gives "错题：3" with an empty total.
            tv_percent.setText(String.valueOf(listQuesData.size()));
            tv_all_percent.setText("");
        }
        getAllQuesDetails();
    }

    /**
     * Creates one fragment per question and passes only its index; each fragment looks up its data
     * in listQuesData. It must run after the fetch has merged the rows.
     */
    private void initExamVp() {
        for (int i = 0; i < listQuesData.size(); i++) {
            listFragment.add(ExamAnalyseFragment.newInstance(i));
        }
        // A limit equal to the page count keeps every page's fragment in memory once created, so
        // fragments are not destroyed and rebuilt while swiping.
        vp_exam.setOffscreenPageLimit(listFragment.size());
        MyFragmentPagerAdapter myAdapter = new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment);
        vp_exam.setAdapter(myAdapter);
    }

    /**
     * Sends the error report for the question on the current page. The question type decides which
     * ID field is filled: ZXLX sends ftype 2 with practiceTitleId set and examTitleId empty; any
     * other type sends ftype 1 with examTitleId set. For example, page 3 in exam mode sends
     * examTitleId = listQuesData.get(3).ID.
     */
    private void fixErrorApi(String intro) {
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.FIX_QUES_ANSWER)
                .tag(this)
                .isMultipart(true)
                .isSpliceUrl(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ftype", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? 2 : 1)
                .params("intro", intro)
                .params("examTitleId", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? "" : listQuesData.get(currentIndex).ID)
                .params("practiceTitleId", ExamBean.jumpType == ExamBean.TYPE_ZXLX ? listQuesData.get(currentIndex).ID : "")
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            ToastUtils.showShort("纠错内容提交成功");
                        } else {
                            // Shows the first server message when there is one; otherwise passes
                            // null so the default error toast is shown.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    /**
     * The endpoint depends on ExamBean.jumpType (ZXLX history details or exam questions), and the
     * request asks for the IDs from ExamBean.getIds().
     */
    private void getAllQuesDetails() {
        OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(ExamBean.jumpType == ExamBean.TYPE_ZXLX
                ? HttpAddress.GET_HIS_QUES_DETAILS
                : ExamBean.jumpType == ExamBean.TYPE_EXAM ? HttpAddress.GET_EXAM_INNER_QUES_ALL : "")
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("aIDs", ExamBean.getIds())
                .execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // Each page's question takes its fetched row, found by ID, so the
                            // pages and the four lists follow the page order.
                            for (int i = 0; i < listQuesData.size(); i++) {
                                for (AllQuesDetailsBean.ResponseBean.RowsBean row : response.body().data.response.rows) {
                                    if (row.ID.equals(listQuesData.get(i).ID)) {
                                        listQuesData.set(i, row);
                                        RightCountList.add(row.RightCount);
                                        TotalCountList.add(row.TotalCount);
                                        ErrCountList.add(row.ErrCount);
                                        UserTimeList.add(row.UserTime);
                                    }
                                }
                            }
                            // Built only on success, so on any failure the pager stays empty and
                            // only a toast appears.
                            initExamVp();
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

}
