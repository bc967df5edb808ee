/*
 * Lists rubbish items by name and category, one row per model in the constructor's list at the
 * same index. A new row inflates the by-class layout and caches its name and type views in a
 * holder kept as the view's tag. Recycled rows reuse that holder instead of searching again. Only
 * the name is copied as-is; the numeric type becomes a category label.
 */
package com.bralera.rubbish.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.model.RubbishResultModel;

import java.util.ArrayList;

public class RubbishListByClassAdapter extends BaseAdapter {

    private String TAG = "RubbishListByClassAdapter";

    private Context mContext = null;
    /**
     * Shared with the caller rather than copied, so getCount and getView always read its current
     * state.
     */
    private ArrayList<RubbishResultModel> mLists = null;

    public RubbishListByClassAdapter(Context context, ArrayList<RubbishResultModel> list) {
        mContext = context;
        mLists = list;
    }


    @Override
    public int getCount() {
        return mLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        RubbishResultModel item = mLists.get(position);
        ViewHolder viewHolder;
        // Inflation and findViewById happen only for a fresh row; otherwise the holder attached
        // below is read back from the tag.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.rubbish_list_byclass_itemview, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = convertView.findViewById(R.id.search_name_tv);
            viewHolder.typeTv = convertView.findViewById(R.id.search_type_tv);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTv.setText(item.getName());

        // Codes 0 to 3 pick the four category labels. Every other code, for example 5, shows the
        // generic fallback label.
        if (item.getType() == 0) {
            viewHolder.typeTv.setText("可回收垃圾");
        } else if (item.getType() == 1) {
            viewHolder.typeTv.setText("有害垃圾");
        } else if (item.getType() == 2) {
            viewHolder.typeTv.setText("厨余(湿)垃圾");
        } else if (item.getType() == 3) {
            viewHolder.typeTv.setText("其他(干)垃圾");
        } else {
            viewHolder.typeTv.setText("其他");
        }
        return convertView;
    }

    /**
     * Caches just the two views this layout needs.
     */
    private class ViewHolder {
        TextView nameTv;
        TextView typeTv;
    }

}
