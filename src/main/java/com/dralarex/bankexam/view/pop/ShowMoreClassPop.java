/*
 * Shows a full-screen popup of category tags and lets the user pick one and confirm it. showPop
 * stores the preselected id and the list. addTagView then builds one tag per row; the tag whose id
 * equals selectId gets blue text and a highlighted background. Tapping a tag updates selectId and
 * rebuilds every tag, so the selection lives only in that field. Confirm passes selectId to the
 * callback unless it is empty. This popup does not change the host window's alpha.
 */
package com.dralarex.bankexam.view.pop;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.TypeDataBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.Apputils;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.ToastUtils;
import com.dralarex.bankexam.view.GroupLayoutGroup;

import java.lang.ref.WeakReference;
import java.util.List;

public class ShowMoreClassPop {

    private WeakReference<Context> weakReference;
    private PopupWindow popWindow;
    private View popView;
    private ClickCallback clickCallback;
    private GroupLayoutGroup group;
    private List<TypeDataBean.ResponseBean.RowsBean> listType;
    /**
     * An empty string means nothing is selected, and confirm refuses to go on while it stays
     * empty.
     */
    private String selectId = "";

    public ShowMoreClassPop(Context context) {
        if (weakReference != null) {
            weakReference.clear();
            weakReference = null;
        }
        weakReference = new WeakReference<>(context);
    }

    /**
     * selectId must not be null, since equals is called on it; pass an empty string for no
     * preselection. Returns null if the context has been collected.
     */
    public PopupWindow showPop(String selectId, List<TypeDataBean.ResponseBean.RowsBean> list, ClickCallback clickCallback) {
        this.selectId = selectId;
        this.listType = list;
        this.clickCallback = clickCallback;
        Context context = weakReference.get();
        if (null != context) {
            popView = LayoutInflater.from(context).inflate(R.layout.pop_pay_class, null, false);

            popView.findViewById(R.id.tv_bg_top).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();
                }
            });

            popView.findViewById(R.id.tv_cancel).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    dismissPop();

                }
            });

            group = popView.findViewById(R.id.group);
            addTagView();

            popView.findViewById(R.id.tv_true).setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (null != ShowMoreClassPop.this.clickCallback) {
                        // Shows a toast and keeps the popup open until a tag has been tapped or
                        // preselected.
                        if (ShowMoreClassPop.this.selectId.equals("")) {
                            ToastUtils.showShort("请先选择科目分类");
                        } else {
                            ShowMoreClassPop.this.clickCallback.clickCallback(ShowMoreClassPop.this.selectId);
                            dismissPop();
                        }
                    }
                }
            });

            popWindow = new PopupWindow(popView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true); //必须设置才能获取焦点
            popWindow.setFocusable(true);   //PopupWindow处于弹出状态时，是否拦截返回键和menu
            popWindow.setOutsideTouchable(true);
            popWindow.showAtLocation(popView, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
        }
        return popWindow;
    }

    private void addTagView() {
        // Clearing first lets each tap call this method again without duplicating tags.
        if (group.getChildCount() > 0) {
            group.removeAllViews();
        }
        // Tag width is (screen width − 49dp) / 3 in integer pixels. For example, a 1080px screen
        // at density 3 gives (1080 − 147) / 3 = 311px.
        int width = (Apputils.getScreenWidth(MyApp.getInstance()) - DensityUtil.dip2px(MyApp.getInstance(), 49)) / 3;
        for (int i = 0; i < listType.size(); i++) {
            // Each row id is compared with selectId. A match gets blue text and the highlighted
            // background; every other tag is grey on the light background.
            TextView textView = Apputils.creatTextview(weakReference.get(), listType.get(i).catName, 0, 14, Color.parseColor(selectId.equals(listType.get(i).id) ? "#1682EC" : "#666666"),
                    selectId.equals(listType.get(i).id) ? weakReference.get().getResources().getDrawable(R.drawable.shape_15_corner_1682ec_a15) : weakReference.get().getResources().getDrawable(R.drawable.shape_15_corner_f9f9f9));
            group.addView(textView, new ViewGroup.LayoutParams(width, DensityUtil.dip2px(MyApp.getInstance(), 30)));
            // Copy of the loop index, because the anonymous listener can capture only an
            // effectively final variable.
            int finalI = i;
            textView.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // Only moves the highlight. Nothing reaches the callback until confirm.
                    selectId = listType.get(finalI).id;
                    addTagView();
                }
            });
        }
    }

    public void dismissPop() {
        if (popWindow.isShowing()) {
            popWindow.dismiss();
            popWindow = null;
        }
    }

    /**
     * 点击回调
     **/
    public interface ClickCallback {
        /**
         * Receives the chosen id, which is never empty.
         */
        void clickCallback(String id);
    }
}
