/*
 * Lays out one month as a calendar grid: blank cells for the weekday offset the month starts on,
 * then one cell per day. Each cell's date is compared with today's timestamp to grey out past
 * days. The cell whose year-month-day string equals selectDay is highlighted, showing "今" when
 * that day is today. Tapping a cell stores its date as selectDay, redraws the grid and reports the
 * string to ClickCallback.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.DateBean;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.TimePickUtils;

public class DateContainerAdapter extends BaseAdapter {

    private Context context;

    /**
     * Cells in grid order: the first nullViewNum hold day numbers of zero or less and are drawn
     * blank; the rest hold days 1 up to the month's length.
     */
    private DateBean[] dateBeans;

    private RelativeLayout.LayoutParams vp;
    private int nullViewNum; //每月空出来的日历格子数
    private long todayTimeLong;//今天的时间戳
    private String selectDay = "";
    private int dpHeight;

    private ClickCallback clickCallback;

    public DateContainerAdapter(Context mContext, String mMonth) {
        this.context = mContext;
        // Today is parsed with the same "yyyy-MM-dd" pattern used for each cell, so the
        // comparisons in getView are by calendar day.
        todayTimeLong = TimePickUtils.getTimeStamp(TimePickUtils.getTimeToday_(), "yyyy-MM-dd");
        nullViewNum = TimePickUtils.getDayofWeek(mMonth);
        // Cell count is days in the month plus the blank lead-in. For a 30-day month with an
        // offset of 3 there are 33 cells: i = 1..3 give days -2, -1, 0, and i = 4 gives day 1.
        dateBeans = new DateBean[TimePickUtils.getMontyDay(mMonth) + nullViewNum];
        dpHeight = DensityUtil.dip2px(mContext, 50);

        for (int i = 1; i <= dateBeans.length; i++) {
            // mMonth must be in year-month form; its two dash-separated parts become every cell's
            // year and month, and the day is the plain number i - nullViewNum.
            dateBeans[i - 1] = new DateBean(mMonth.split("-")[0], mMonth.split("-")[1], String.valueOf(i - nullViewNum));
        }

        vp = new RelativeLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,  dpHeight);
    }

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    //刷新数据
    public void refreshAdapter(String mMonth) {
        // Only the cells are rebuilt; selectDay and today's timestamp stay as they were, so a date
        // chosen in another month is highlighted again if that month returns.
        nullViewNum = TimePickUtils.getDayofWeek(mMonth);
        dateBeans = new DateBean[TimePickUtils.getMontyDay(mMonth) + nullViewNum];
        for (int i = 1; i <= dateBeans.length; i++) {
            dateBeans[i - 1] = new DateBean(mMonth.split("-")[0], mMonth.split("-")[1], String.valueOf(i - nullViewNum));
        }
        notifyDataSetChanged();
    }

    public String getSelectDay() {
        return selectDay;
    }

    public void setSelectDay(String selectDay) {
        this.selectDay = selectDay;
    }

    @Override
    public int getCount() {
        return dateBeans.length;
    }

    @Override
    public Object getItem(int i) {
        return dateBeans[i];
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int position, View view, ViewGroup viewGroup) {
        final DateBean dateBean = dateBeans[position];
        // 获取View
        view = LayoutInflater.from(context).inflate(R.layout.item_layout_date, null);
        LinearLayout ll = view.findViewById(R.id.ll_container);
        ll.setLayoutParams(vp);

        TextView tv_date = view.findViewById(R.id.tv_date);

        // Blank lead-in cells keep their space in the grid but show no text.
        if(position<nullViewNum){
            tv_date.setVisibility(View.INVISIBLE);
        }else{
            String dayText = dateBean.day;

            // Turns a two-character day such as "05" into "5"; other values pass through
            // unchanged.
            if (dayText.startsWith("0") && dayText.length() == 2) {
                dayText = dayText.substring(1);
            }
            tv_date.setText(dayText);
        }



        //判断时间与今天多少关系
        final String currentTime = dateBean.year + "-" + dateBean.month + "-" + dateBean.day;
        //转换为时间戳
        long currentTimeLong = TimePickUtils.getTimeStamp(currentTime, "yyyy-MM-dd");
        if (currentTimeLong < todayTimeLong) {
            //表示日历比当前日期还小
            tv_date.setTextColor(Color.parseColor("#C8C9CC"));
        } else {
            tv_date.setTextColor(Color.parseColor("#323233"));
        }

        //选择日期处理
        if (selectDay.equals(currentTime)) {
            tv_date.setTextColor(Color.parseColor("#ffffff"));
            tv_date.setBackground(context.getResources().getDrawable(R.drawable.shape_20_corner_1682ec));
            if(currentTimeLong == todayTimeLong){
                tv_date.setText("今");
            }
        } else {
            // Unselected cells get the plain drawable, so only the selected cell shows the
            // highlight.
            tv_date.setBackground(context.getResources().getDrawable(R.drawable.img_white));
        }
        tv_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // selectDay is set before the redraw so the tapped cell comes back highlighted,
                // and the callback then receives that same string.
                selectDay = currentTime;
                notifyDataSetChanged();
                if(clickCallback!=null){
                    clickCallback.selectTime(selectDay);
                }
            }
        });
        return view;
    }

    public interface ClickCallback{
        void selectTime(String selectDay);
    }

}
