/*
 * Shows a single-choice list of rows, each with a name and a select icon, inside a RecyclerView.
 * Tapping a row's icon stores its position in selectIndex and rebinds every row, so only the
 * chosen row shows the selected icon and the stroked background. Callers read the choice back
 * through getName and getNameId, which return null until a row is picked. Calling refreshData with
 * refresh true also clears the choice.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.SpecialexerisesBean;

import java.util.ArrayList;
import java.util.List;

public class SpecialExamAdapter extends RecyclerView.Adapter<SpecialExamAdapter.ViewHolder>{

    private List<SpecialexerisesBean.ResponseBean.RowsBean> mList;
    private Context mContext;
    /**
     * Position of the chosen row in mList, or -1 for none; onBindViewHolder compares each position
     * against it, and getName and getNameId index mList with it.
     */
    private int selectIndex =-1;


    public SpecialExamAdapter(Context context,List<SpecialexerisesBean.ResponseBean.RowsBean> data) {
        this.mContext=context;
        this.mList=data;
    }

    /**
     * With refresh true the rows are replaced and the selection is cleared; otherwise list is
     * appended and the selection kept. list must not be null.
     */
    public void refreshData(List<SpecialexerisesBean.ResponseBean.RowsBean> list, boolean refresh){
        // A null list from the constructor is replaced here, so addAll has a target.
        if (mList==null){
            mList=new ArrayList<>();
        }
        if (refresh) {
            mList.clear();
            // The old index would point into the new rows: with selectIndex 5 and three new rows,
            // getName would throw IndexOutOfBoundsException.
            selectIndex = -1;
        }
        mList.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Returns the chosen row's name, or null when nothing is chosen, including right after a
     * replacing refresh.
     */
    public String getName(){
        if (selectIndex==-1){
            return null;
        }
        return mList.get(selectIndex).name;
    }

    /**
     * Returns the chosen row's id under the same null rule as getName.
     */
    public String getNameId(){
        if (selectIndex==-1){
            return null;
        }
        return mList.get(selectIndex).id;
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    @NonNull
    @Override
    public SpecialExamAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_zx_exam, parent, false);

        return new SpecialExamAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SpecialExamAdapter.ViewHolder holder, int position) {
        if (holder instanceof SpecialExamAdapter.ViewHolder) {
            SpecialexerisesBean.ResponseBean.RowsBean item = mList.get(position);
            holder.tv_title.setText(item.name);
            // With selectIndex 2, only row 2 gets the select icon and the stroked shape; every
            // other row gets the plain circle and the white shape.
            holder.img_select.setImageResource(selectIndex==position?R.mipmap.img_zx_exam_select:R.mipmap.img_circle_no);
            holder.rl_layout.setBackground(mContext.getResources().getDrawable(selectIndex==position?R.drawable.shape_10_stroke_1682ec_solid_white:R.drawable.shape_10_corner_white));
            holder.img_select.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A full notify is needed so the previously chosen row also rebinds and loses
                    // its highlight.
                    selectIndex=position;
                    notifyDataSetChanged();
                }
            });

        }
    }

    protected class ViewHolder extends RecyclerView.ViewHolder {

        protected TextView tv_title;
        protected RelativeLayout rl_layout;
        protected ImageView img_select;

        public ViewHolder(@NonNull View itemView) {
            super(itemView);

            tv_title =  itemView.findViewById(R.id.tv_title);
            rl_layout =  itemView.findViewById(R.id.rl_layout);
            img_select =  itemView.findViewById(R.id.img_select);

        }
    }

}
