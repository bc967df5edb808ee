/*
 * Dialog that lists the names of an ad's filter words and reports which one is tapped. The
 * constructor copies each word's name into a string list for a simple ArrayAdapter, so list
 * position i maps to words.get(i). The click handler uses that index to pass the original
 * FilterWord to the listener set through setOnDislikeItemClick, then dismisses.
 */
package com.bralera.rubbish.app.tools.toutiaoAD;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.bytedance.sdk.openadsdk.FilterWord;

import java.util.ArrayList;
import java.util.List;

/**
 * 自定义的“不喜欢”弹框：列出广告的过滤词，点击后回调并关闭
 */
public class DislikeDialog extends Dialog {

    public interface OnDislikeItemClick {
        void onItemClick(FilterWord filterWord);
    }

    private OnDislikeItemClick mOnDislikeItemClick = null;

    public DislikeDialog(Context context, final List<FilterWord> words) {
        super(context);
        List<String> names = new ArrayList<>();
        for (FilterWord word : words) {
            names.add(word.getName());
        }
        ListView listView = new ListView(context);
        listView.setAdapter(new ArrayAdapter<>(context, android.R.layout.simple_list_item_1, names));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mOnDislikeItemClick != null) {
                    mOnDislikeItemClick.onItemClick(words.get(position));
                }
                // Dismisses even when no listener is set, so every tap closes the dialog.
                dismiss();
            }
        });
        setContentView(listView);
    }

    public void setOnDislikeItemClick(OnDislikeItemClick onDislikeItemClick) {
        mOnDislikeItemClick = onDislikeItemClick;
    }
}
