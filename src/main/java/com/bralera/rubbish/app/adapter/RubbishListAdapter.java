/*
 * Fills list rows from rubbish lookup results, mapping each position to the model at that index.
 * getView inflates the detail row layout only when no recycled view is offered. It caches the
 * row's five text views in a holder kept as the view's tag. Name, explanation, contents and tip
 * are copied straight from the model, while the numeric type code is turned into a fixed category
 * label.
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

public class RubbishListAdapter extends BaseAdapter {

    private String TAG = "RubbishListAdapter";

    private Context mContext = null;
    /**
     * Holds the caller's list itself, not a copy, so the count and rows reflect whatever it holds
     * when the view asks.
     */
    private ArrayList<RubbishResultModel> mLists = null;

    public RubbishListAdapter(Context context, ArrayList<RubbishResultModel> list) {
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
        // A recycled row skips inflation and view lookup and takes its cached holder from the tag,
        // which is why setTag must follow creation.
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
            viewHolder = (ViewHolder) convertView.getTag();
        }
        viewHolder.nameTv.setText(item.getName());
        viewHolder.explainTv.setText(item.getExplain());
        viewHolder.containTv.setText(item.getContain());
        viewHolder.tipTv.setText(item.getTip());

        // Codes 0 to 3 each select one category label. Any other value, such as -1 or 4, falls
        // through to the generic fallback label, so an unknown type still renders.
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
     * One holder per inflated row; its fields are filled once and then reused for every position
     * that row displays.
     */
    private class ViewHolder {
        TextView nameTv;
        TextView typeTv;
        TextView explainTv;
        TextView containTv;
        TextView tipTv;
    }

}
