/*
 * Backs a list view with recognition results, one row per model in the list given at construction.
 * getView reuses recycled rows through a holder stored in the row's tag. Each row shows a keyword
 * beside its score, written as a percentage.
 */
package com.bralera.rubbish.app.adapter;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.model.AdvancedResultModel;

import java.util.ArrayList;

public class RecognAdvancedAdapter  extends BaseAdapter {

    private String TAG = "RecognAdvancedAdapter";

    private Context mContext=null;
    /**
     * Holds the caller's list by reference, so rows follow its current contents.
     */
    private ArrayList<AdvancedResultModel> resultModelsLists=null;


    public RecognAdvancedAdapter(Context context ,ArrayList<AdvancedResultModel> list){
        mContext=context;
        resultModelsLists=list;
    }


    @Override
    public int getCount() {
        return resultModelsLists.size();
    }

    @Override
    public Object getItem(int position) {
        return resultModelsLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        AdvancedResultModel item=resultModelsLists.get(position);
        ViewHolder viewHolder;
        // Only a brand-new row is inflated and searched for its views; a recycled row already
        // carries its holder in the tag set just below.
        if (convertView==null){
            convertView=View.inflate(mContext, R.layout.advanced_item_layout,null);
            viewHolder=new ViewHolder();
            viewHolder.name= convertView.findViewById(R.id.name_TextView);
            viewHolder.similar= convertView.findViewById(R.id.similar_TextView);
            convertView.setTag(viewHolder);
        }else {
            viewHolder=(ViewHolder)convertView.getTag();
        }
        viewHolder.name.setText(item.getKeyword());
        // The score string must parse as a float, or parseFloat throws out of getView. The value
        // is multiplied by 100 before display, so "0.5" is shown as "50.0%".
        float similar = Float.parseFloat(item.getSimilar_score());
        Log.i(TAG, "score is " + similar);
        viewHolder.similar.setText(similar*100+"%");
        return convertView;
    }

    /**
     * Caches the two text views so findViewById runs once per inflated row, not on every bind.
     */
    private class ViewHolder{
        TextView name;
        TextView similar;
    }

}
