/*
 * Shows a tree of chapter exam items up to three levels deep, using each node's leavl as its view
 * type. It keeps two lists: allSaveData is every node, and datasAdapterShow is only the rows
 * currently visible. Tapping the open icon on a level 1 or level 2 row flips that node's
 * isNodeOpen flag in allSaveData. TreeQueryUtils.getDataWhenNodeChanged then builds a new visible
 * list, which refreshShowDate puts in place and redraws. The start icon on a row of any level
 * reports its ID and Name through ClickCallBack.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.listener.DoubleClickListener;
import com.dralarex.bankexam.utils.tree.TreeQueryUtils;
import com.dralarex.bankexam.utils.tree.ZjExamItemBean;

import java.util.List;

public class ExamListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Level 1 holder. The three holder classes have the same fields and differ only in the layout
     * they are inflated from.
     */
    protected class ViewOneHolder extends RecyclerView.ViewHolder {
        protected ImageView img_zjlx_start;
        protected TextView tv_name;
        protected ImageView img_open;
        protected TextView tv_line;
        protected LinearLayout rl_layout;
        protected TextView tv_left_percent;
        protected TextView tv_all_percent;

        public ViewOneHolder(View view) {
            super(view);
            img_zjlx_start = view.findViewById(R.id.img_zjlx_start);
            tv_name = view.findViewById(R.id.tv_name);
            img_open = view.findViewById(R.id.img_open);
            tv_line = view.findViewById(R.id.tv_line);
            rl_layout = view.findViewById(R.id.rl_layout);
            tv_left_percent = view.findViewById(R.id.tv_left_percent);
            tv_all_percent = view.findViewById(R.id.tv_all_percent);
        }
    }

    protected class ViewTwoHolder extends RecyclerView.ViewHolder {
        protected ImageView img_zjlx_start;
        protected TextView tv_name;
        protected ImageView img_open;
        protected TextView tv_line;
        protected LinearLayout rl_layout;
        protected TextView tv_left_percent;
        protected TextView tv_all_percent;

        public ViewTwoHolder(View view) {
            super(view);
            img_zjlx_start = view.findViewById(R.id.img_zjlx_start);
            tv_name = view.findViewById(R.id.tv_name);
            img_open = view.findViewById(R.id.img_open);
            tv_line = view.findViewById(R.id.tv_line);
            rl_layout = view.findViewById(R.id.rl_layout);
            tv_left_percent = view.findViewById(R.id.tv_left_percent);
            tv_all_percent = view.findViewById(R.id.tv_all_percent);
        }
    }

    protected class ViewThreeHolder extends RecyclerView.ViewHolder {
        protected ImageView img_zjlx_start;
        protected TextView tv_name;
        protected ImageView img_open;
        protected TextView tv_line;
        protected LinearLayout rl_layout;
        protected TextView tv_left_percent;
        protected TextView tv_all_percent;

        public ViewThreeHolder(View view) {
            super(view);
            img_zjlx_start = view.findViewById(R.id.img_zjlx_start);
            tv_name = view.findViewById(R.id.tv_name);
            img_open = view.findViewById(R.id.img_open);
            tv_line = view.findViewById(R.id.tv_line);
            rl_layout = view.findViewById(R.id.rl_layout);
            tv_left_percent = view.findViewById(R.id.tv_left_percent);
            tv_all_percent = view.findViewById(R.id.tv_all_percent);
        }
    }


    private Context mContext;
    /**
     * Null until saveAllData is called, and getAllSaveData returns it as it is, so before that
     * call it returns null.
     */
    private List<ZjExamItemBean> allSaveData;
    /**
     * The rows on screen; a null list is treated as empty by getItemCount. refreshShowDate
     * replaces it whole.
     */
    private List<ZjExamItemBean> datasAdapterShow;

    public ExamListAdapter(Context context, List<ZjExamItemBean> showData) {
        mContext = context;
        datasAdapterShow = showData;
        vpOne = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        vpTwo = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);

        vpThree = new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Must be called before any expand toggle, because controlNodeExpand walks this list. It is
     * kept by reference, so toggles write into the caller's nodes.
     */
    public void saveAllData(List<ZjExamItemBean> dataAssemble) {
        allSaveData = dataAssemble;
    }

    /**
     * Takes the given list by reference and redraws every row. Each expand toggle comes back
     * through here with a freshly computed list.
     */
    public void refreshShowDate(List<ZjExamItemBean> data) {
        datasAdapterShow = data;
        notifyDataSetChanged();
    }

    public List<ZjExamItemBean> getAllSaveData() {
        return allSaveData;
    }

    @Override
    public int getItemCount() {
        return datasAdapterShow == null ? 0 : datasAdapterShow.size();
    }

    @Override
    public int getItemViewType(int position) {//节点层级作为视图类型
        // Only leavl 1 and 2 have their own layouts; any other value, such as 0, 3 or 4, falls to
        // the level three layout in onCreateViewHolder.
        ZjExamItemBean node = datasAdapterShow.get(position);
        return node.leavl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_list, parent, false);
            return new ViewOneHolder(view);
        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_list_two, parent, false);
            return new ViewTwoHolder(view);
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_exam_list_three, parent, false);
            return new ViewThreeHolder(view);
        }
    }

    private ViewGroup.LayoutParams vpOne;
    private ViewGroup.LayoutParams vpTwo;
    private ViewGroup.LayoutParams vpThree;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Marks this holder so that RecyclerView will not reuse it for another position.
        holder.setIsRecyclable(false);
        ZjExamItemBean bean = datasAdapterShow.get(position);

        if (holder instanceof ViewOneHolder) {
            ViewOneHolder viewOneHolder = (ViewOneHolder) holder;
            viewOneHolder.rl_layout.setLayoutParams(vpOne);
            viewOneHolder.tv_name.setText(bean.Name);
            viewOneHolder.tv_left_percent.setText(bean.DoCount);
            viewOneHolder.tv_all_percent.setText("/" + bean.TCount);
            viewOneHolder.img_open.setImageResource(
                    bean.isNodeOpen == true ? R.mipmap.img_fb_is_close : R.drawable.img_fb_is_open);

            // The lambda reads bean.isNodeOpen when the tap happens, not at bind time. For
            // example, a closed node (false) sets its matching entry in allSaveData to true, and
            // the visible list is then rebuilt and redrawn.
            viewOneHolder.img_open.setOnClickListener(view -> {
                refreshShowDate(controlNodeExpand(bean.Name, bean.ID, bean.isNodeOpen));
            });
            viewOneHolder.img_zjlx_start.setOnClickListener(new DoubleClickListener() {
                @Override
                public void clickCallback() {
                    if (clickCallBack != null) {
                        clickCallBack.clickItem(bean.ID, bean.Name);
                    }
                }
            });
        } else {
            if (holder instanceof ViewTwoHolder) {
                ViewTwoHolder viewTwoHolder = (ViewTwoHolder) holder;
                viewTwoHolder.rl_layout.setLayoutParams(vpTwo);
                viewTwoHolder.tv_name.setText(bean.Name);
                viewTwoHolder.tv_left_percent.setText(bean.DoCount);
                viewTwoHolder.tv_all_percent.setText("/" + bean.TCount);
                viewTwoHolder.rl_layout.setLayoutParams(vpOne);

                viewTwoHolder.img_open.setImageResource(
                        bean.isNodeOpen == true ? R.mipmap.img_fb_is_close : R.drawable.img_fb_is_open);

                viewTwoHolder.img_open.setOnClickListener(view -> {
                    refreshShowDate(controlNodeExpand(bean.Name, bean.ID, bean.isNodeOpen));
                });
                viewTwoHolder.img_zjlx_start.setOnClickListener(new DoubleClickListener() {
                    @Override
                    public void clickCallback() {
                        if (clickCallBack != null) {
                            clickCallBack.clickItem(bean.ID, bean.Name);
                        }
                    }
                });
            } else {//只有三级才显示此
                // Rows at this level get no expand listener; only the start icon is wired.
                if (holder instanceof ViewThreeHolder) {
                    ViewThreeHolder viewThreeHolder = (ViewThreeHolder) holder;
                    viewThreeHolder.rl_layout.setLayoutParams(vpThree);
                    viewThreeHolder.tv_name.setText(bean.Name);
                    viewThreeHolder.tv_left_percent.setText(bean.DoCount);
                    viewThreeHolder.tv_all_percent.setText("/" + bean.TCount);
                    viewThreeHolder.img_zjlx_start.setOnClickListener(new DoubleClickListener() {
                        @Override
                        public void clickCallback() {
                            if (clickCallBack != null) {
                                clickCallBack.clickItem(bean.ID, bean.Name);
                            }
                        }
                    });
                }
            }


        }
    }

    /**
     * A linear search over allSaveData that needs both Name and ID to match. Only the first match
     * is changed. If no node matches, nothing is flipped, but the visible list is still rebuilt
     * from allSaveData.
     */
    private List<ZjExamItemBean> controlNodeExpand(String name, String id, boolean openIsOpen) {
        for (int i = 0; i < allSaveData.size(); i++) {
            if (allSaveData.get(i).Name.equals(name) && allSaveData.get(i).ID.equals(id)) {
                // Sets the flag to the opposite of the value the tapped row passed in, instead of
                // flipping whatever is stored, so the new state follows what the row showed.
                allSaveData.get(i).isNodeOpen = !openIsOpen;
                break;
            }
        }
        return TreeQueryUtils.getDataWhenNodeChanged(allSaveData);
    }

    /**
     * Null until setClickCallBack is called; taps on the start icon do nothing while it is null.
     */
    private ClickCallBack clickCallBack;

    public void setClickCallBack(ClickCallBack clickCallBack) {
        this.clickCallBack = clickCallBack;
    }

    public interface ClickCallBack {
        void clickItem(String id, String title);
    }
}
