/*
 * Turns a list of rubbish results into detail rows for a list view, with position n showing the
 * nth model. Rows are inflated from the result item layout only when none is recycled. The five
 * text views are cached in a holder attached as the view's tag. Four text fields come straight
 * from the model, and the integer type is mapped to a category label.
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

public class RubbishResultAdapter extends BaseAdapter {

    private String TAG = "RubbishResultAdapter";

    private Context mContext = null;
    /**
     * The list passed in is kept by reference; later changes to it show after the view refreshes.
     */
    private ArrayList<RubbishResultModel> mLists = null;

    public RubbishResultAdapter(Context context, ArrayList<RubbishResultModel> list) {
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
        // Reaching this branch means no reusable row exists, so the layout is inflated and its
        // views are looked up and cached once.
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.rubbish_result_itemview, null);
            viewHolder = new ViewHolder();
            viewHolder.nameTv = convertView.findViewById(R.id.search_name_tv);
            viewHolder.typeTv = convertView.findViewById(R.id.search_type_tv);
            viewHolder.explainTv = convertView.findViewById(R.id.explain_tv);
            viewHolder.containTv = convertView.findViewById(R.id.contain_tv);
            viewHolder.tipTv = convertView.findViewById(R.id.tip_tv);
            convertView.setTag(viewHolder);
        } else {
            // The tag holds the holder set at creation, so a recycled row needs no lookups.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTv.setText(item.getName());
        viewHolder.explainTv.setText(item.getExplain());
        viewHolder.containTv.setText(item.getContain());
        viewHolder.tipTv.setText(item.getTip());
        // Type codes 0, 1, 2 and 3 map to the four category labels in that order. Anything else,
        // such as 7, gets the fallback label rather than being left blank.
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
     * Keeps the five row views together so each bind only sets text.
     */
    private class ViewHolder {
        TextView nameTv;
        TextView typeTv;
        TextView explainTv;
        TextView containTv;
        TextView tipTv;
    }

}
