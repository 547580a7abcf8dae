/*
 * Runs a timed question-answering screen. It posts the session key and ExamBean.getIds() to load
 * question details, restores any saved progress for ExamBean.linkId, builds one ExamFragment per
 * question in vp_exam and starts a one-second timer. State is shared through static ExamBean
 * fields (listQuesData, listAnswer, list, linkId, jumpType) and ExamSaveBean. Buttons, the answer
 * card and swipes all move vp_exam, and its page listener keeps currentIndex and the favourite
 * icon in sync. Exiting saves progress and closes the screen, while submitting posts the answers,
 * clears saved history and opens ExamEndInfoShowActivity.
 */
package com.dralarex.bankexam.ui.exam;

import android.view.KeyEvent;
import android.view.View;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.lzy.okgo.request.PostRequest;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.base.BaseExamActivity;
import com.dralarex.bankexam.config.ExamBean;
import com.dralarex.bankexam.config.ExamSaveBean;
import com.dralarex.bankexam.config.HttpAddress;
import com.dralarex.bankexam.config.UserUtils;
import com.dralarex.bankexam.entity.AllQuesDetailsBean;
import com.dralarex.bankexam.entity.BaseBean;
import com.dralarex.bankexam.http.ResponseDataModel;
import com.dralarex.bankexam.http.callback.DialogCallback;
import com.dralarex.bankexam.http.callback.JsonCallback;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.listener.MyFragmentPagerAdapter;
import com.dralarex.bankexam.listener.MyPageChnageListtener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.GlideUtils;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.ExamDeakPop;
import com.dralarex.bankexam.view.pop.AnswerCardPop;
import com.dralarex.bankexam.view.pop.AnswerDrawPop;
import com.dralarex.bankexam.view.pop.FixErrorAnswerPop;
import com.dralarex.bankexam.view.pop.PouseAnswerPop;
import com.dralarex.bankexam.view.pop.ScOrCancelPop;
import com.dralarex.bankexam.view.pop.TrueDealPop;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The views, timer, handler, currentIndex and listFragment used here are inherited from
 * BaseExamActivity.
 */
public class ExamActivity extends BaseExamActivity {

    /**
     * Elapsed answering time in seconds. Each timer tick adds one, a saved session restores it,
     * and submitAnswer reports it as ExamBean.allUseTime.
     */
    protected int currentNum = 0;

    /**
     * Stays empty until getAllQuesDetails replaces it with the server rows, which are also stored
     * in ExamBean.listQuesData. The favourite click uses its emptiness to detect that nothing is
     * loaded yet.
     */
    protected List<AllQuesDetailsBean.ResponseBean.RowsBean> listQuesData=new ArrayList<>();

    @Override
    public void initQuesData() {
        getAllQuesDetails();
    }

    @Override
    protected void initClick() {
        tv_left_ques.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeNextQues(false);
            }
        });
        tv_next_ques.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                changeNextQues(true);
            }
        });

        // Swipes, arrow buttons and answer-card jumps all end here, so this listener keeps
        // currentIndex equal to the visible page.
        vp_exam.addOnPageChangeListener(new MyPageChnageListtener() {
            @Override
            protected void select(int position) {
                currentIndex = position;
                img_sc.setImageResource(ExamBean.listQuesData.get(currentIndex).isFav ? R.mipmap.img_has_sc : R.mipmap.img_sc_no);
            }
        });

        img_sc.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                if (listQuesData.isEmpty()) return;//试题未加载
                // The current question's local isFav flag decides the request: a favourited
                // question sends the cancel request, any other sends the collect request.
                if (ExamBean.listQuesData.get(currentIndex).isFav) {
                    cancelSj();
                }else {
                    scSj();
                }
            }
        });
        tv_pouse.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // The tag holds a Boolean meaning "currently paused". It must be set before the
                // first click, or the cast fails. A click flips it: when it was true the timer
                // restarts, otherwise the timer is cancelled and nulled and a rest popup opens.
                boolean isNeedTime=(boolean)tv_pouse.getTag();
                tv_pouse.setTag(!isNeedTime);
                if (isNeedTime) {
                    tv_pouse.setText("暂停");
                    startTimerExam();
                }else {
                    tv_pouse.setText("开始");
                    if (timer!=null) {
                        timer.cancel();
                        timer=null;
                    }
                    // The progress text joins the two labels. For example, "3" and "/20" give
                    // "3/20".
                    PouseAnswerPop pop=new PouseAnswerPop("休息一下，答题进度 "+tv_percent.getText().toString()+tv_all_percent.getText().toString());
                    // Resuming from the popup does the same as pressing the button again: the tag
                    // goes back to false and the timer restarts.
                    pop.setClickCallback(()->{
                        tv_pouse.setTag(false);
                        tv_pouse.setText("暂停");
                        startTimerExam();
                    });
                    pop.show(getSupportFragmentManager(),"pouseanswer");
                }
            }
        });
        ll_answer_card.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                AnswerCardPop pop =new AnswerCardPop();
                pop.setClickCallback(new AnswerCardPop.ClickCallback() {
                    @Override
                    public void clickItem(int pos) {
                        // Only the pager is moved here. The page listener then updates
                        // currentIndex and the favourite icon.
                        vp_exam.setCurrentItem(pos);
                    }

                    @Override
                    public void clickSubmit() {
                        trueSubmitAnswer();
                    }
                });
                pop.show(getSupportFragmentManager(),"answercard");

            }
        });
        img_back.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                backAnswerPop();
            }
        });

        img_exam_more.setOnClickListener(new DoubleClickListener() {
            @Override
            public void clickCallback() {
                // Both the helper and the popup it returns are kept in fields so that onKeyDown
                // can close the menu on the back key.
                examDeakPop=new ExamDeakPop(ExamActivity.this);
                popExamDeal= examDeakPop.showPop(currentIndex, new ExamDeakPop.ClickCallback() {
                    @Override
                    public void fixError() {
                        FixErrorAnswerPop pop=new FixErrorAnswerPop();
                        pop.setClickCallback(new FixErrorAnswerPop.ClickCallback() {
                            @Override
                            public void fixError(String errorDetails) {
                                fixErrorApi(errorDetails);
                            }
                        });
                        pop.show(getSupportFragmentManager(), "fixerror");
                    }

                    @Override
                    public void draw() {
                        AnswerDrawPop drawPop=new AnswerDrawPop();
                        drawPop.show(getSupportFragmentManager(),"caogao");
                    }
                });


            }
        });

    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The back key is always consumed on key-down. The first press only closes an open
        // more-menu, and a later press asks whether to leave.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event.getAction() ==KeyEvent.ACTION_DOWN)) {
            if (examDeakPop!=null && popExamDeal!=null && popExamDeal.isShowing()) {
                examDeakPop.dismissPop();
                popExamDeal=null;
                examDeakPop=null;
                return true;
            }
            backAnswerPop();

            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Creates one fragment per question index. The offscreen limit equals the fragment count, so
     * every page stays alive: with 20 questions, all 20 fragments are retained. currentIndex is
     * set directly instead of relying on the page listener, which may not fire for the initial
     * item.
     */
    private void initExamVp(int pos) {
        for (int i = 0; i < ExamBean.listQuesData.size(); i++) {
            listFragment.add(ExamFragment.newInstance(i));
        }
        vp_exam.setOffscreenPageLimit(listFragment.size());
        vp_exam.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager(), listFragment));
        currentIndex=pos;
        vp_exam.setCurrentItem(pos);
    }

    private void startTimerExam() {
        // Any running timer is cancelled first, so at most one timer from this method ticks at a
        // time.
        if (timer!=null) {
            timer.cancel();
            timer=null;
        }
        timer =new Timer();
        // With a delay of 0 the first tick runs at once. Resuming at currentNum 65 therefore shows
        // 66 immediately, and each later second adds one.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                currentNum++;
                // The task runs on the Timer's own thread, so the label update is posted through
                // handler.
                handler.post(()->tv_left_time.setText(Apputils.getCurrentTime(currentNum)));
            }
        },0,1000);
    }

    /**
     * Moves one page within the bounds of listQuesData. Going forward from the last question opens
     * a submit confirmation only when every question is answered; otherwise it shows a "last
     * question" toast. Going back from the first question shows a "first question" toast.
     */
    public void changeNextQues(boolean isNext) {
        if (isNext) {
            if (currentIndex<listQuesData.size()-1) {
                vp_exam.setCurrentItem(currentIndex+1);
            }else {
                if (isAllQuesOk()) {
                    TrueDealPop pop=new TrueDealPop("您的试题已作答完毕，是否\n确认提交答案？");
                    pop.setClickBack(()->{
                        submitAnswer();
                    });
                    pop.show(getSupportFragmentManager(),"submitallques");
                }else {
                    ToastUtils.showShort("当前已为您展示最后一道试题");
                }
            }
        }else {
            if (currentIndex>0) {
                vp_exam.setCurrentItem(currentIndex-1);
            }else {
                ToastUtils.showShort("当前已为您展示第一道试题");
            }
        }
    }

    /**
     * A question counts as answered when its answerMap has at least one key. The method returns
     * true only when the answered count equals listAnswer.size(). An empty list gives 0 == 0,
     * which is true.
     */
    private boolean isAllQuesOk() {
        boolean isOk=false;
        int num=0;
        int allNum=0;
        allNum=ExamBean.listAnswer.size();
        for (int i = 0; i < allNum; i++) {
            boolean isHasAnswer=false;
            for (String temOp : ExamBean.listAnswer.get(i).answerMap.keySet()) {
                isHasAnswer=true;
            }
            if (isHasAnswer) {
                num++;
            }
        }
        if (allNum==num) {
            isOk=true;
        }
        return isOk;
    }

    /**
     * Counts answered questions the same way as isAllQuesOk. tv_percent shows only the count,
     * because tv_all_percent already holds "/N".
     */
    public void setCurrentAnswerPercent() {
        int num=0;
        int allNum=0;
        allNum=ExamBean.listAnswer.size();
        for (int i = 0; i < allNum; i++) {
            boolean isHasAnswer=false;
            for (String temOp : ExamBean.listAnswer.get(i).answerMap.keySet()) {
                isHasAnswer=true;
            }
            if (isHasAnswer) {
                num++;
            }
        }
        tv_percent.setText(String.valueOf(num));
        // The count and total pass through Apputils.multiplyOrDivide, once with false and then
        // with "100" and true. The result is parsed as a float and truncated to an int for the
        // progress bar.
        String percent= ""+Apputils.multiplyOrDivide(String.valueOf(num),String.valueOf(allNum),false);
        percent=""+Apputils.multiplyOrDivide(percent,"100",true);
        progress_current.setProgress((int)(Float.parseFloat(percent)));
    }


    /**
     * A null timer is treated as the paused state. This covers the pause button and the period
     * before questions load. The method shows a resume popup and returns false; otherwise it
     * returns true.
     */
    public boolean judgeCanAnswer() {
        if (timer==null) {
            PouseAnswerPop pop=new PouseAnswerPop("答题休息中，如需答题请点击继续答题。");
            pop.setClickCallback(()->{
                tv_pouse.setTag(false);
                tv_pouse.setText("暂停");
                startTimerExam();
            });
            pop.show(getSupportFragmentManager(), "pouseanswer");
            return false;
        }else {
            return true;
        }
    }

    /**
     * Counts answered questions only to choose the confirmation wording, fully answered or not.
     * Either way, confirming calls submitAnswer.
     */
    private void trueSubmitAnswer() {
        int num=0;
        int allNum=0;
        allNum=ExamBean.listAnswer.size();
        for (int i = 0; i < allNum; i++) {
            boolean isHasAnswer=false;
            for (String temOp : ExamBean.listAnswer.get(i).answerMap.keySet()) {
                isHasAnswer=true;
            }
            if (isHasAnswer) {
                num++;
            }
        }
        String showInfo="";
        if (num==allNum) {
            showInfo="您的试题已作答完毕，是否\n确认提交答案？";
        }else {
            showInfo="您还有试题未完成，是否\n确认提交答案？";
        }
        TrueDealPop pop=new TrueDealPop(showInfo);
        pop.setClickBack(()->{
            submitAnswer();
        });
        pop.show(getSupportFragmentManager(),"submitallques");
    }

    /**
     * Leaving always goes through a confirmation. Confirming saves progress, and dismissing keeps
     * the exam open.
     */
    private void backAnswerPop() {
        TrueDealPop pop=new TrueDealPop("确定要退出练习？退出后未完成的\n练习将被保存。");
        pop.setClickBack(()->{
            saveAnswer();
        });
        pop.show(getSupportFragmentManager(),"submitallques");
    }

    private void saveAnswer() {
        int num=0;
        int allNum=0;
        allNum=ExamBean.listAnswer.size();
        for (int i = 0; i < allNum; i++) {
            boolean isHasAnswer=false;
            for (String temOp : ExamBean.listAnswer.get(i).answerMap.keySet()) {
                isHasAnswer=true;
            }
            if (isHasAnswer) {
                num++;
            }
        }
        // Stores the page index, elapsed seconds, progress-bar value and answered count under
        // ExamBean.linkId, then closes the screen.
        ExamSaveBean.saveExam(currentIndex,ExamBean.linkId,currentNum,progress_current.getProgress(),num);
        finishSelf();
    }

    /**
     * 得到试题详情列表数据
     */
    private void getAllQuesDetails() {
        // ExamBean.jumpType picks the endpoint. tag(this) ties the request to this activity for
        // OkGo's tag-based cancellation.
        PostRequest request= OkGo.<ResponseDataModel<AllQuesDetailsBean>>post(ExamBean.jumpType==ExamBean.TYPE_ZXLX?HttpAddress.GET_HIS_QUES_DETAILS:
                (ExamBean.jumpType==ExamBean.TYPE_EXAM?HttpAddress.GET_EXAM_INNER_QUES_ALL:(""))).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("aIDs",ExamBean.getIds());
        request.execute(new DialogCallback<ResponseDataModel<AllQuesDetailsBean>>(this){

            @Override
            public void onSuccess(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                // Success needs a non-null body with code 200. Anything else falls through to the
                // error toast.
                if (response.body() != null && response.body().code==200) {
                    if (!Apputils.isEmpty(response.body().data.response.bannerUrl)) {
                        img_guide.setVisibility(View.VISIBLE);
                        GlideUtils.glideNormalImage(getApplicationContext(),response.body().data.response.bannerUrl,img_guide);
                    }else {
                        img_guide.setVisibility(View.GONE);
                    }

                    listQuesData=response.body().data.response.rows;
                    ExamBean.listQuesData=listQuesData;
                    // ExamBean.list supplies the ids sent with favourite and error reports by
                    // index. When its size differs from the returned rows,
                    // ExamBean.refreshIdsAndAnswerListSize is called.
                    if (ExamBean.list.size()!=ExamBean.listQuesData.size()) {
                        ExamBean.refreshIdsAndAnswerListSize();
                    }
                    // Guards an empty row list. currentIndex still holds its starting value here,
                    // because the pager is not built yet.
                    if (ExamBean.listQuesData!=null && ExamBean.listQuesData.size()>0) {
                        img_sc.setImageResource(ExamBean.listQuesData.get(currentIndex).isFav?R.mipmap.img_has_sc:R.mipmap.img_sc_no);
                    }
                    tv_percent.setText("0");
                    tv_all_percent.setText("/"+response.body().data.response.rows.size());
                    int startIndex=0;
                    // A saved session is restored only when its answer list has the same length as
                    // the loaded rows. Otherwise answering starts at index 0, and the labels show
                    // "0" and "/N".
                    if (ExamSaveBean.hashMapExamHis.containsKey(ExamBean.linkId) && ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).listAnswer.size()==ExamBean.listQuesData.size()) {
                        ExamBean.listAnswer=ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).listAnswer;
                        startIndex=ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).endAnswerIndex;
                        tv_percent.setText(""+ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).finishNum);
                        progress_current.setProgress(ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).progress);
                        currentNum=ExamSaveBean.hashMapExamHis.get(ExamBean.linkId).timerTime;
                    }
                    // The pager is built before the timer starts. Once the timer is non-null,
                    // judgeCanAnswer lets answering begin.
                    initExamVp(startIndex);
                    startTimerExam();
                } else {
                    // Shows the server's first message when one exists, otherwise null is passed
                    // to toastApiError.
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ?  response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<AllQuesDetailsBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * 收藏试题
     */
    private void scSj() {
        String type="";
        // The collect type depends on jumpType. cancelSj sends the same type.
        type=(ExamBean.jumpType==ExamBean.TYPE_ZXLX?"专项智能":"试题");
        // The question id comes from ExamBean.list at currentIndex, the same index used for
        // listQuesData.
        PostRequest request= OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.SC_PRATICE_SJ).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ftype", type)
                .params("linkid",ExamBean.list.get(currentIndex).id)
                ;
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>(){

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().code==200) {
                    // The popup text is chosen before isFav is flipped. Here isFav was false, so
                    // the success text shows. The icon then follows the flipped local flag, and
                    // nothing is reloaded.
                    new ScOrCancelPop(ExamBean.listQuesData.get(currentIndex).isFav?"已取消收藏":"收藏成功").show(getSupportFragmentManager(),"sc");
                    ExamBean.listQuesData.get(currentIndex).isFav = !ExamBean.listQuesData.get(currentIndex).isFav;
                    img_sc.setImageResource(ExamBean.listQuesData.get(currentIndex).isFav ? R.mipmap.img_has_sc : R.mipmap.img_sc_no);
                } else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ?  response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }
    /**
     * 取消收藏试题
     */
    private void cancelSj() {
        String type="";
        // Uses the same ftype rule as scSj, so the type sent matches the one used when collecting.
        type=(ExamBean.jumpType==ExamBean.TYPE_ZXLX?"专项智能":"试题");
        PostRequest request= OkGo.<ResponseDataModel<BaseBean>>post(HttpAddress.CANCEL_SC_PRATICE_SJ).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ftype", type)
                .params("linkid",ExamBean.list.get(currentIndex).id)
                ;
        request.execute(new JsonCallback<ResponseDataModel<BaseBean>>(){

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                if (response.body() != null && response.body().code==200) {
                    // isFav is still true at this point, so the cancelled text shows before the
                    // flag is flipped back.
                    new ScOrCancelPop(ExamBean.listQuesData.get(currentIndex).isFav?"已取消收藏":"收藏成功").show(getSupportFragmentManager(),"sc");
                    ExamBean.listQuesData.get(currentIndex).isFav = !ExamBean.listQuesData.get(currentIndex).isFav;
                    img_sc.setImageResource(ExamBean.listQuesData.get(currentIndex).isFav ? R.mipmap.img_has_sc : R.mipmap.img_sc_no);
                } else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ?  response.body().messages.get(0).message : null);
                }
            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * 提交答案
     */
    private void submitAnswer() {
        PostRequest request= null;
        // The endpoint depends on jumpType, and the answers are sent as the JSON string from
        // ExamBean.getSubmitJson().
        request = OkGo.<ResponseDataModel<BaseBean>>post(ExamBean.jumpType==ExamBean.TYPE_ZXLX
                ?HttpAddress.PRITICE_ANSWER_CARD_SUBMIT:HttpAddress.SJ_ANSWER_CARD_SUBMIT).tag(this)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("slist",ExamBean.getSubmitJson());
        request.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this){

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {

                if (response.body() != null && response.body().code==200) {
                    // Clearing the saved history stops the next open of this linkId from resuming.
                    // The answered count and elapsed seconds are stored in ExamBean for the result
                    // screen before switching to it and closing this one.
                    ExamSaveBean.clearExamHis(ExamBean.linkId);
                    ExamBean.finishQuesNum=tv_percent.getText().toString().trim();
                    ExamBean.allUseTime=currentNum;
                    changeAct(null,ExamEndInfoShowActivity.class);
                    finishSelf();
                } else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ?  response.body().messages.get(0).message : null);
                }

            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }

    /**
     * 报错
     */
    private void fixErrorApi(String intro) {
        // Sent as multipart, with isSpliceUrl(true) so the parameters are also appended to the
        // URL. ftype is 2 for TYPE_ZXLX and 1 otherwise. The current question id goes into
        // practiceTitleId or examTitleId to match, and the other id is sent empty.
        PostRequest request= OkGo.<ResponseDataModel<BaseBean>>post
                        (HttpAddress.FIX_QUES_ANSWER).tag(this).isMultipart(true).isSpliceUrl(true)
                .params("sessionKey", UserUtils.getSessionkey(this))
                .params("ftype", ExamBean.jumpType==ExamBean.TYPE_ZXLX?2:1)
                .params("intro", intro)
                .params("examTitleId",ExamBean.jumpType==ExamBean.TYPE_ZXLX?"":ExamBean.list.get(currentIndex).id)
                .params("practiceTitleId",ExamBean.jumpType==ExamBean.TYPE_ZXLX?ExamBean.list.get(currentIndex).id:"")
                ;
        request.execute(new DialogCallback<ResponseDataModel<BaseBean>>(this){

            @Override
            public void onSuccess(Response<ResponseDataModel<BaseBean>> response) {
                // Only a 200 code confirms the report with a success toast. Failures show the
                // server's first message or a generic error.
                if (response.body() != null && response.body().code==200) {
                    ToastUtils.showShort("纠错内容提交成功");
                } else {
                    Apputils.toastApiError(response.body() != null && response.body().messages.size() > 0 ?  response.body().messages.get(0).message : null);
                }

            }

            @Override
            public void onError(Response<ResponseDataModel<BaseBean>> response) {
                Apputils.toastApiError(null);
            }
        });
    }
}
