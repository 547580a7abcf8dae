/*
 * Shows one saved note's question in detail, reading every field from the static MyBjActivity.bean
 * that the list screen sets just before starting this activity. initView fills in the stem and
 * material, builds one row per answer option with a colour mode, and fills the answer, analysis
 * and statistics panels. Three header tabs switch which panel is visible, and choosing the note
 * tab fetches the note from the server each time. Tapping the note text opens InputBjPop, whose
 * addBj callback posts the new text and shows it once the server returns code 200.
 */
package com.dralarex.bankexam.ui.my.bj;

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

public class BjDetailsActivity extends BaseTitleActivity {
    /**
     * Web views for the material, the question stem and the analysis. Each is filled through
     * Apputils.loadWebSetting with HTML from the bean.
     */
    private LollipopFixedWebView web_des,web_content,tv_ana_content;
    private TextView tv_ques_type,tv_title;
    private GroupLayoutGroup group_answer;
    private RelativeLayout rl_answer,rl_analyse,rl_bj;
    private TextView tv_answer,tv_analyse,tv_bj;
    private TextView tv_answer_line,tv_analyse_line,tv_bj_line;
    private LinearLayout ll_answer;
    private TextView tv_true_answer,tv_bad_answer;
    private TextView tv_use_time,tv_all_ques_num,tv_all_ok_num,tv_all_error_num;
    /**
     * Holds the note text. It is both the note tab's panel and the tap target for editing the
     * note.
     */
    private TextView et_bj;
    @Override
    protected int getViewId() {
        return R.layout.activity_bj_details;
    }

    @Override
    protected String setTitle() {
        return "笔记详情";
    }

    @Override
    protected boolean useBlackTitleBarColor() {
        return true;
    }

    @Override
    protected void initView() {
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

        // These three calls need the bean already set and every view above bound. changeTab is not
        // called here, so the first visible panel comes from the layout.
        showSingleQuesData();

        initAnswerGroup();

        initTabData();
    }

    @Override
    protected void click() {
        // Tab indices 0, 1 and 2 map to the answer, analysis and note panels in changeTab.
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

        et_bj.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                InputBjPop pop = new InputBjPop();
                pop.setClickCallback(new InputBjPop.ClickCallback() {
                    @Override
                    public void addBj(String content) {
                        // The popup's text is posted as is. The note label changes only after the
                        // server accepts it.
                        addQuesBj(content);
                    }
                });
                pop.show(getSupportFragmentManager(),"addbj");
            }
        });
    }

    private void showSingleQuesData(){
        tv_ques_type.setText("【"+ MyBjActivity.bean.QType +"】");
        // The title line joins Content with QPoint in parentheses, so Content X and QPoint Y shows
        // "X (Y)".
        tv_title.setText(MyBjActivity.bean.Content+" ("+MyBjActivity.bean.QPoint+")");
        // The material web view stays hidden unless material is non-empty.
        if(!Apputils.isEmpty(MyBjActivity.bean.material)){
            web_des.setVisibility(View.VISIBLE);
            Apputils.loadWebSetting(web_des, MyBjActivity.bean.material);
        }
        // Title goes into the stem web view, while Content above feeds the plain-text title.
        Apputils.loadWebSetting(web_content, MyBjActivity.bean.Title);
    }

    private void initAnswerGroup(){
        // Clearing first keeps a second call from appending a duplicate set of option rows.
        if (group_answer.getChildCount()>0){
            group_answer.removeAllViews();
        }

        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        String responeAnswer = MyBjActivity.bean.Solution;
        for (int i=0; i< MyBjActivity.bean.list_TitleList.size(); i++){
            // The row is inflated without a parent, so its layout params are supplied when it is
            // added to the group below.
            View view = LayoutInflater.from(this).inflate(R.layout.group_layout_answer,null,false);
            String answer = MyBjActivity.bean.list_TitleList.get(i).Single;
            TextView tv = view.findViewById(R.id.tv_answer_index);
            tv.setText(answer);
            int mode;
            // Mode 1 applies when Solution contains the option text as a substring; for example,
            // Solution "AC" marks both A and C. Mode 2 applies when the note's BadAnswer contains
            // it. Every other option gets mode 3.
            if (responeAnswer.contains(answer)){
                mode = 1;
            }else if(MyBjActivity.bean.BadAnswer.contains(answer)){
                mode=2;
            }else{
                mode = 3;
            }
            Apputils.setAnswerAnalyseMode(tv,mode,this);
            // Each row's web view is looked up inside the inflated row, not the activity, so it is
            // separate from the stem's web_content.
            LollipopFixedWebView webView = view.findViewById(R.id.web_content);
            Apputils.loadWebSetting(webView,MyBjActivity.bean.list_TitleList.get(i).sList);
            group_answer.addView(view,params);
        }
    }

    /**
     * Styles all three tabs in one pass. The chosen index gets dark bold text, a visible underline
     * and a visible panel, and the other two get grey normal text with their underline and panel
     * gone. For example, tabIndex 1 leaves only tv_ana_content showing, and any index outside 0 to
     * 2 hides every panel.
     */
    private void changeTab(int tabIndex){
        tv_answer.setTextColor(Color.parseColor(tabIndex==0?"#333333":"#a8b0b8"));
        tv_answer.setTypeface(Typeface.defaultFromStyle(tabIndex==0? Typeface.BOLD: Typeface.NORMAL));
        tv_answer_line.setVisibility(tabIndex==0? View.VISIBLE: View.GONE);
        ll_answer.setVisibility(tabIndex==0? View.VISIBLE: View.GONE);

        tv_analyse.setTextColor(Color.parseColor(tabIndex==1?"#333333":"#a8b0b8"));
        tv_analyse.setTypeface(Typeface.defaultFromStyle(tabIndex==1? Typeface.BOLD: Typeface.NORMAL));
        tv_analyse_line.setVisibility(tabIndex==1? View.VISIBLE: View.GONE);
        tv_ana_content.setVisibility(tabIndex==1? View.VISIBLE: View.GONE);

        tv_bj.setTextColor(Color.parseColor(tabIndex==2?"#333333":"#a8b0b8"));
        tv_bj.setTypeface(Typeface.defaultFromStyle(tabIndex==2? Typeface.BOLD: Typeface.NORMAL));
        tv_bj_line.setVisibility(tabIndex==2? View.VISIBLE: View.GONE);
        et_bj.setVisibility(tabIndex==2? View.VISIBLE: View.GONE);
        // The note is fetched again on every switch to the note tab, so it shows the latest saved
        // text.
        if (tabIndex==2){
            getQuesBj();
        }
    }

    private void initTabData(){
        tv_true_answer.setText(MyBjActivity.bean.Solution);
        tv_bad_answer.setText(MyBjActivity.bean.BadAnswer);
        // An empty UserTime shows zero minutes and zero seconds. Otherwise the value must be a
        // plain integer for parseInt, and its formatting is left to Apputils.getAllUseTime.
        if (Apputils.isEmpty(MyBjActivity.bean.UserTime)){
            tv_use_time.setText("0分0秒");
        }else{
            int allTime = Integer.parseInt(MyBjActivity.bean.UserTime);

            tv_use_time.setText(Apputils.getAllUseTime(allTime));
        }
        // The statistics cover this single question, so the total is fixed at 1. Exactly one of ok
        // or error is 1 when isOK is "是" or "否", and any other value leaves both at 0.
        tv_all_ques_num.setText("1");
        tv_all_ok_num.setText(MyBjActivity.bean.isOK.equals("是")?"1":"0");
        tv_all_error_num.setText(MyBjActivity.bean.isOK.equals("否")?"1":"0");

        Apputils.loadWebSetting(tv_ana_content,MyBjActivity.bean.analysis);
    }

    /**
     * Loads the saved note for this question by its ID and shows it in the note panel.
     */
    private void getQuesBj(){
        PostRequest<ResponseDataModel<GetBjBean>> post = OkGo.<ResponseDataModel<GetBjBean>>post(HttpAddress.GET_QUES_BJ)
                .tag(this);

        post.params("sessionKey", UserUtils.getSessionkey(this));
        post.params("titleInfoID", MyBjActivity.bean.ID);

        post.execute(new DialogCallback<ResponseDataModel<GetBjBean>>(this) {

            @Override
            public void onSuccess(Response<ResponseDataModel<GetBjBean>> response) {
                // A non-200 reply leaves the current note text unchanged and shows no message.
                if (response.body()!=null&&response.body().code == 200){
                    // Any exception while walking data.response.row.note, such as a null link in
                    // the chain, falls back to the prompt text inviting the user to tap and add a
                    // note.
                    try {
                        et_bj.setText(response.body().data.response.row.note);
                    }catch (Exception e){
                        et_bj.setText("可点击添加笔记内容");
                    }
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<GetBjBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * Saves content as the note for this question and, on success, shows it without fetching it
     * again.
     */
    private void addQuesBj(String content){
        PostRequest<ResponseDataModel<BaseBean>> post = OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.INPUT_QUES_BJ)
                .tag(this);

        post.params("sessionKey", UserUtils.getSessionkey(this));
        post.params("titleInfoID", MyBjActivity.bean.ID);
        post.params("note", content);
        // Both flags are set before execute, so they shape how the three params above are sent.
        post.isMultipart(true).isSpliceUrl(true);
        post.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this) {
            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body()!=null&&response.body().code == 200){
                    // The label is set from the posted content rather than from a fresh fetch.
                    et_bj.setText(content);
                    ToastUtils.showShort("笔记添加成功");
                }else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size()>0?response.body().messages.get(0).message:null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

}
