/*
 * Feeds a RecyclerView with a course's video list, showing each video's title and formatted
 * length, a marker on the row whose id equals HomeClassFragment.lastStudyId, and a study-state
 * label that depends on whether the row is the current video. currentVideoId is the one piece of
 * selection state. A row tap, refreshData and getVideoId each set it and then rebind every row
 * through notifyDataSetChanged, so the current-row styling follows it. Taps are passed out through
 * ClickCallback, and getVideoId lets the host step to the previous or next video, wrapping at both
 * ends.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.KcPlayBean;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.ui.allclass.HomeClassFragment;
import com.dralarex.bankexam.utils.Apputils;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description： （课程播放列表适配器）
 */

public class KcPlayListAdapter extends RecyclerView.Adapter<KcPlayListAdapter.ViewHolder> {


    /**
     * Backing list shared by binding, refreshData and getVideoId. When it is non-null, refreshData
     * clears and appends to this same object, so the list handed to the constructor is changed in
     * place.
     */
    private List<KcPlayBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    private ViewGroup.LayoutParams vp;

    public KcPlayListAdapter(Context context, List<KcPlayBean.ResponseBean.RowsBean> list) {
        mContext = context;
        mList = list;
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    /**
     * Id of the video treated as current when binding; it holds an empty string until a tap,
     * refreshData or getVideoId sets it.
     */
    private String currentVideoId = "";

    private ClickCallback clickCallback;

    public void setClickCallback(ClickCallback clickCallback) {
        this.clickCallback = clickCallback;
    }

    @Override
    public int getItemCount() {
        return mList.size() ;
    }

    @Override
    public KcPlayListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_kc_list_play, parent, false);
        return new KcPlayListAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final KcPlayListAdapter.ViewHolder holder, final int position) {
        if (holder instanceof KcPlayListAdapter.ViewHolder) {
            final KcPlayBean.ResponseBean.RowsBean bean = mList.get(position);
            holder.tv_title.setText(bean.name);
            // Apputils.getAllUseTime turns vtime into display text, which follows the duration
            // label.
            holder.tv_time.setText("时长："+Apputils.getAllUseTime(bean.vtime)+"");
            //默认与最后一个学习的Id
            holder.rl_last_study.setVisibility(HomeClassFragment.lastStudyId.equals(bean.id) ? View.VISIBLE : View.GONE);
            //设置视频学习状态
            Apputils.setKcVideoStudyState(bean.id.equals(currentVideoId),bean.isStudy,holder.tv_study_state);
            holder.rl_layout.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    // The selection only moves when a callback is set. The id is stored and all
                    // rows are rebound before the host is told, so the tapped row takes the
                    // current-video state on the next bind as well as being reported.
                    if (clickCallback != null) {
                        currentVideoId = bean.id;
                        notifyDataSetChanged();
                        clickCallback.clickItem(bean.id);
                    }
                }
            });
        }
    }

    /**
     * Holds the five views looked up once per inflated row, so binding does no findViewById calls.
     */
    protected class ViewHolder extends RecyclerView.ViewHolder {
        protected RelativeLayout rl_last_study;
        protected RelativeLayout rl_layout;
        protected TextView tv_study_state,tv_title,tv_time;

        public ViewHolder(View view) {
            super(view);
            this.rl_last_study = view.findViewById(R.id.rl_last_study);
            this.rl_layout = view.findViewById(R.id.rl_layout);
            this.tv_study_state = view.findViewById(R.id.tv_study_state);
            this.tv_title = view.findViewById(R.id.tv_title);
            this.tv_time = view.findViewById(R.id.tv_time);
        }
    }

    /**
     * Receives the id of the tapped video.
     */
    public interface ClickCallback {
        void clickItem(String videoId);
    }

    /**
     * isRefresh true clears the rows before adding, as for a reload; false appends, as for a
     * further page. The current id is set first so the rebind shows the right study state, and
     * list must be non-null because addAll is called on it.
     */
    public void refreshData(List<KcPlayBean.ResponseBean.RowsBean> list, boolean isRefresh,String currentVideoId) {
        this.currentVideoId = currentVideoId;
        if (mList == null) {
            mList = new ArrayList<>();
        }
        if (isRefresh) {
            mList.clear();
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /*isPrevious是否为上一课*/
    public String getVideoId(boolean isPrevious,String videoId){
        /*当前视频在列表里的位置*/
        int currentPos =-1;
        // Linear search for videoId's position; currentPos stays -1 when it is absent, and videoId
        // must be non-null since equals is called on it.
        for (int i = 0; i < mList.size(); i++) {
            /*遍历找到此条数据*/
            if (videoId.equals(mList.get(i).id)){
                currentPos = i;
                break;
            }
        }
        // A single-item list always returns that item, and an empty one the id it was given; neither
        // changes currentVideoId or rebinds the rows.
        if (mList.size() <= 1)  return mList.isEmpty() ? videoId : mList.get(0).id;
        /*isPrevious是否为上一课*/
        // An id not among the loaded rows goes back to the last row and on to the first.
        if (isPrevious){
            // Example with 5 rows: current at 3 gives row 2, and current at 0 wraps to row 4.
            if (currentPos <= 0) currentVideoId = mList.get(mList.size()-1).id;
            else currentVideoId = mList.get(currentPos - 1).id;
        }
        else{
            // Example with 5 rows: current at 2 gives row 3, and current at 4 wraps to row 0; a
            // missing id (-1) also gives row 0, since -1 + 1 = 0.
            if (currentPos == mList.size()-1) currentVideoId = mList.get(0).id;
            else currentVideoId = mList.get(currentPos + 1).id;
        }
        // Rebinds so the study-state label moves to the new row; the returned id is the same one
        // now kept as currentVideoId.
        notifyDataSetChanged();
        return currentVideoId;
    }
}
