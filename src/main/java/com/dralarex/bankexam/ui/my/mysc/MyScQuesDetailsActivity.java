/*
 * Shows one collected question in full: its type, stem, optional material, options marked right or
 * wrong, and three switchable panels for answer stats, analysis and the user's note. initView
 * reads the intent extras, binds views and requests the detail; on success the first row goes into
 * bean, and showSingleQuesData, initAnswerGroup and initTabData render it, each reading bean.
 * click wires the panel headers to changeTab, which shows one panel and refetches the note
 * whenever the note panel opens. A double click on the note opens InputBjPop, whose text addQuesBj
 * posts and shows once the server accepts it.
 */
package com.dralarex.bankexam.ui.my.mysc;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseTitleActivity;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.entity.GetBjBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.GroupLayoutGroup;
import com.dralarex.bankexam.view.LollipopFixedWebView;
import com.dralarex.bankexam.view.pop.InputBjPop;

public class MyScQuesDetailsActivity extends BaseTitleActivity {

    private String id = "", linkId = "";
    // 答案、解析、笔记
    private TextView tv_answer, tv_analyse, tv_bj, tv_answer_line, tv_analyse_line, tv_bj_line;
    private RelativeLayout rl_answer, rl_analyse, rl_bj;
    // 题型和题干
    private TextView tv_ques_type, tv_title;
    /**
     * tv_ana_content is also a web view; it renders the analysis HTML in panel 1.
     */
    private LollipopFixedWebView web_content, web_des, tv_ana_content;
    // 选项
    private GroupLayoutGroup group_answer;
    private LinearLayout ll_answer;
    /**
     * In this class the text of et_bj is set only by getQuesBj and addQuesBj; the user edits it
     * through InputBjPop.
     */
    private TextView tv_true_answer, tv_bad_answer, tv_use_time, tv_all_ques_num, tv_all_ok_num, tv_all_error_num, et_bj;

    /**
     * Static, so one value is shared by every instance of this screen. It is replaced only when
     * the detail request returns at least one row. Both notes requests send this screen's linkId
     * as titleInfoID.
     */
    public static AllQuesDetailsBean.ResponseBean.RowsBean bean;
    private boolean isSjType = true;  // true：试卷题目 false：历史题目


    @Override
    protected int getViewId() {
        return R.layout.activity_my_sc_ques_details;
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected String setTitle() {
        return "收藏详情";
    }

    @Override
    protected void initView() {
        // getExtras() must be non-null here. isSjType picks the detail endpoint, and linkId is
        // sent as aIDs and as the notes' titleInfoID.
        isSjType = getIntent().getExtras().getBoolean("isSjType");
        id = getIntent().getExtras().getString("id");
        linkId = getIntent().getExtras().getString("linkId");

        web_des = findViewById(R.id.web_des);
        tv_ques_type = findViewById(R.id.tv_ques_type);
        tv_title = findViewById(R.id.tv_title);
        web_content = findViewById(R.id.web_content);
        group_answer = findViewById(R.id.group_answer);
        rl_answer = findViewById(R.id.rl_answer);
        tv_answer = findViewById(R.id.tv_answer);
        tv_answer_line = findViewById(R.id.tv_answer_line);
        et_bj = findViewById(R.id.et_bj);
        rl_analyse = findViewById(R.id.rl_analyse);
        tv_analyse = findViewById(R.id.tv_analyse);
        tv_analyse_line = findViewById(R.id.tv_analyse_line);
        rl_bj = findViewById(R.id.rl_bj);
        tv_bj = findViewById(R.id.tv_bj);
        tv_bj_line = findViewById(R.id.tv_bj_line);
        tv_true_answer = findViewById(R.id.tv_true_answer);
        tv_bad_answer = findViewById(R.id.tv_bad_answer);
        tv_use_time = findViewById(R.id.tv_use_time);
        tv_all_ques_num = findViewById(R.id.tv_all_ques_num);
        tv_all_ok_num = findViewById(R.id.tv_all_ok_num);
        tv_all_error_num = findViewById(R.id.tv_all_error_num);
        ll_answer = findViewById(R.id.ll_answer);
        tv_ana_content = findViewById(R.id.tv_ana_content);
        // web视图不使用离屏图层
        web_des.setLayerType(View.LAYER_TYPE_NONE,null);
        web_content.setLayerType(View.LAYER_TYPE_NONE,null);

        // Issued last, after every view is bound, because the success callback writes into those
        // views.
        getAnalyseQuesData();

    }

    @Override
    protected void click() {
        // Indexes passed to changeTab: 0 answer stats, 1 analysis, 2 note.
        rl_answer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(0);
            }
        });
        rl_analyse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(1);
            }
        });
        rl_bj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeTab(2);
            }
        });
        // 笔记编辑
        et_bj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // A fresh popup is built on each callback, and its callback hands the entered text
                // to addQuesBj.
                InputBjPop inputBjPop = new InputBjPop();
                inputBjPop.setClickCallback(new InputBjPop.ClickCallback() {
                    @Override
                    public void addBj(String content) {
                        // 添加笔记接口
                        addQuesBj(content);
                    }
                });
                inputBjPop.show(getSupportFragmentManager(), "addbj");
            }
        });
    }

    // 切换标题栏(答案，解析，笔记)
    private void changeTab(int type) {
        // Each of the three blocks compares type with its own index. The matching header gets
        // #333333 bold text, its underline and its content, and the others get grey normal text
        // with underline and content gone. For type 1, only the analysis header is dark and only
        // tv_ana_content shows.
        tv_answer.setTextColor(Color.parseColor(type == 0 ? "#333333" : "#a8b0b8"));
        tv_answer.setTypeface(Typeface.defaultFromStyle(type == 0 ? Typeface.BOLD : Typeface.NORMAL));
        tv_answer_line.setVisibility(type == 0 ? View.VISIBLE : View.GONE);
        ll_answer.setVisibility(type == 0 ? View.VISIBLE : View.GONE);

        tv_analyse.setTextColor(Color.parseColor(type == 1 ? "#333333" : "#a8b0b8"));
        tv_analyse.setTypeface(Typeface.defaultFromStyle(type == 1 ? Typeface.BOLD : Typeface.NORMAL));
        tv_analyse_line.setVisibility(type == 1 ? View.VISIBLE : View.GONE);
        tv_ana_content.setVisibility(type == 1 ? View.VISIBLE : View.GONE);

        tv_bj.setTextColor(Color.parseColor(type == 2 ? "#333333" : "#a8b0b8"));
        tv_bj.setTypeface(Typeface.defaultFromStyle(type == 2 ? Typeface.BOLD : Typeface.NORMAL));
        tv_bj_line.setVisibility(type == 2 ? View.VISIBLE : View.GONE);
        et_bj.setVisibility(type == 2 ? View.VISIBLE : View.GONE);

        // The note is fetched again on every switch to panel 2, so it reflects the server state
        // after each add.
        if (type == 2) getQuesBj();

    }

    // 展示题目数据
    private void showSingleQuesData() {
        // Requires bean to be set; it is called only from the detail callback after a row has
        // arrived.
        tv_ques_type.setText("【" + bean.QType + "】");
        tv_title.setText(bean.Content + " (" + bean.QPoint + ")");
        // Material is shown only when non-empty; otherwise web_des keeps the visibility the layout
        // gives it.
        if (!Apputils.isEmpty(bean.material)) {
            web_des.setVisibility(View.VISIBLE);
            Apputils.loadWebSetting(web_des, bean.material);
        }
        Apputils.loadWebSetting(web_content, bean.Title);
    }

    // 初始化答案
    private void initAnswerGroup() {
        // Clears option views from an earlier render, so a repeated call does not duplicate them.
        if (group_answer.getChildCount() > 0) {
            group_answer.removeAllViews();
        }
        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String solution = bean.Solution;
        String bad_answer = bean.BadAnswer;
        if (bean.list_TitleList != null) {
            for (int i = 0; i < bean.list_TitleList.size(); i++) {
                // Inflated without a parent, so the row's width comes from lp (MATCH_PARENT) when
                // it is added.
                View view = LayoutInflater.from(this).inflate(R.layout.group_layout_answer, null, false);
                String tag = bean.list_TitleList.get(i).Single;
                TextView tv_answer_index = view.findViewById(R.id.tv_answer_index);
                tv_answer_index.setText(tag);
                int type = 3;  // 普通选项
                // Matching is by substring, and correct wins over wrong: with Solution "AC" and
                // BadAnswer "B", tag "C" gets 1, "B" gets 2 and "D" gets 3. Solution and BadAnswer
                // must be non-null here.
                if (solution.contains(tag)) {
                    type = 1;  // 正确答案
                } else if (bad_answer.contains(tag)) {
                    type = 2;  // 错误答案
                }
                Apputils.setAnswerAnalyseMode(tv_answer_index, type, this);
                // This local web view belongs to the option row and hides the field of the same
                // name.
                LollipopFixedWebView web_content = view.findViewById(R.id.web_content);
                Apputils.loadWebSetting(web_content, bean.list_TitleList.get(i).sList);
                group_answer.addView(view, lp);
            }
        }
    }

    // 初始化tab数据
    private void initTabData() {
        tv_true_answer.setText(bean.Solution);
        tv_bad_answer.setText(bean.BadAnswer); // 错误答案
        // UserTime is a string. Empty gives a fixed zero; otherwise it must parse as an int, which
        // Apputils.getAllUseTime formats, and a non-numeric value throws NumberFormatException.
        if (Apputils.isEmpty(bean.UserTime)) {
            tv_use_time.setText("0分0秒");
        } else {
            int time = Integer.parseInt(bean.UserTime);
            tv_use_time.setText(Apputils.getAllUseTime(time));
        }
        tv_all_ques_num.setText(bean.TotalCount);
        tv_all_ok_num.setText(bean.RightCount);
        tv_all_error_num.setText(bean.ErrCount);
        Apputils.loadWebSetting(tv_ana_content,bean.analysis);
    }

    // 获取笔记内容
    private void getQuesBj() {
        // Sends the session key with linkId as titleInfoID, and reads the note from
        // data.response.row.note.
        OkGo.<ResponseDataModel<GetBjBean>>post(HttpAddress.GET_QUES_BJ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("titleInfoID", linkId)
                .execute(new DialogCallback<ResponseDataModel<GetBjBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<GetBjBean>> response) {
                        // A non-200 code leaves et_bj unchanged and shows no message.
                        if (response.body() != null && response.body().code == 200) {
                            // Any exception while walking data.response.row, such as a missing
                            // row, shows the add-a-note prompt instead; a null note does not throw
                            // and leaves the text empty.
                            try {
                                et_bj.setText(response.body().data.response.row.note);
                            } catch (Exception e) {
                                et_bj.setText("可点击添加笔记内容");
                            }
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<GetBjBean>> response) {
                        // Transport failures pass null as the message.
                        Apputils.toastApiError(null);
                    }
                });
    }

    // 添加笔记
    private void addQuesBj(String content) {
        // Posts the note for linkId as multipart. The entered content is written into et_bj only
        // after a 200 code, without refetching.
        OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.INPUT_QUES_BJ)
                .tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("titleInfoID", linkId)
                .params("note", content)
                .isMultipart(true)
                .isSpliceUrl(true)
                .execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
                    @Override
                    public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            et_bj.setText(content);
                            ToastUtils.showShort("笔记添加成功");
                        } else {
                            // For a rejected request, the first server message is shown if there
                            // is one; otherwise null is passed.
                            Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ? response.body().messages.get(0).message : null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<BaseBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

    // 题目解析
    private void getAnalyseQuesData() {
        // isSjType chooses between the two detail endpoints, and linkId is sent as aIDs.
        OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(
                isSjType ? HttpAddress.GET_EXAM_INNER_QUES_ALL : HttpAddress.GET_HIS_QUES_DETAILS)
                .tag(this)
                .isSpliceUrl(true)
                .isMultipart(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("aIDs",linkId)
                .execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(this){
                    @Override
                    public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        if (response.body() != null && response.body().code == 200) {
                            // Only the first row is used; an empty rows list renders nothing and
                            // shows no message. The three render calls depend on bean being
                            // assigned first.
                            if (response.body().data.response.rows.size()>0) {
                                bean = response.body().data.response.rows.get(0);
                                showSingleQuesData();
                                initAnswerGroup();
                                initTabData();
                            }
                        } else {
                            Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                        }
                    }

                    @Override
                    public void onError(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                        Apputils.toastApiError(null);
                    }
                });
    }

}
