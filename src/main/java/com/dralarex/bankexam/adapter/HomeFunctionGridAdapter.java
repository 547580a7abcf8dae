/*
 * Feeds a grid of shortcut menu cells, each showing an icon that GlideUtils loads from the item's
 * path, plus the item's title. getView builds a fresh cell from the layout on each call and fixes
 * its height at 80dp. refreshData swaps in the new list reference and redraws.
 */
package com.dralarex.bankexam.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dralarex.bankexam.MyApp;
import com.dralarex.bankexam.R;
import com.dralarex.bankexam.entity.HomeApiBean;
import com.dralarex.bankexam.utils.DensityUtil;
import com.dralarex.bankexam.utils.GlideUtils;

import java.util.List;

public class HomeFunctionGridAdapter extends BaseAdapter {
    private List<HomeApiBean.ResponseBean.FastMenusBean> list;
    private LayoutInflater layoutInflater;
    private ViewGroup.LayoutParams vp;

    public HomeFunctionGridAdapter(Context context, List<HomeApiBean.ResponseBean.FastMenusBean> list) {
        this.list = list;
        this.layoutInflater = LayoutInflater.from(context);
        // Each cell fills its column's width and is 80dp tall; this is computed once for every
        // cell.
        vp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dip2px(context, 80));
    }

    public void refreshData(List<HomeApiBean.ResponseBean.FastMenusBean> list) {
        // Replaces the reference instead of copying, so later edits to the caller's list show in
        // the grid after the next redraw.
        this.list = list;
        notifyDataSetChanged();
    }

    public List<HomeApiBean.ResponseBean.FastMenusBean> getList() {
        return list;
    }

    @Override
    public int getCount() {
        // A null list counts as an empty grid.
        return list == null ? 0 : list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View view = layoutInflater.inflate(R.layout.item_grideview_home_function_layout, null);
        view.setLayoutParams(vp);
        ImageView img_icon = view.findViewById(R.id.img_icon);
        TextView tv_name = view.findViewById(R.id.tv_name);
        // Uses the application instance as the image-loading context, not the adapter's context.
        GlideUtils.glideNormalImage(MyApp.getInstance(), list.get(position).path, img_icon);
        tv_name.setText(list.get(position).title);
        return view;
    }
}
