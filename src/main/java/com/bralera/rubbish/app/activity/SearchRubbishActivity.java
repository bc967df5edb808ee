/*
 * Looks up the sorting category of an item by name and lists the matches. onCreate reads the name
 * from the intent extra, shows it as the title and starts gotoSearch. gotoSearch queries the
 * classification web API on a background thread, parses the JSON into RubbishResultModel rows and
 * hands them to the UI thread. The adapter is bound to mLists, so new rows appear only after they
 * are appended to that same list and notifyDataSetChanged is called.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.adapter.RubbishResultAdapter;
import com.bralera.rubbish.app.constants.Constants;
import com.bralera.rubbish.app.model.RubbishResultModel;
import com.bralera.rubbish.app.network.HttpUtil;
import com.bralera.rubbish.app.tools.LoadProgress;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 按名称查询垃圾分类
 */
public class SearchRubbishActivity extends Activity implements View.OnClickListener {

    private ImageView mBackImageView = null;
    private TextView mTitleTextView = null;
    private ListView mResultListView = null;
    private Dialog mLoadProgressDialog = null;
    /**
     * Backing list shared with the adapter. Change its contents but never the reference, or the
     * adapter keeps showing the old list.
     */
    private ArrayList<RubbishResultModel> mLists = new ArrayList<>();
    private RubbishResultAdapter mRubbishResultAdapter = null;
    private String mName = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_search_rubbish);
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.title_tv);
        mResultListView = findViewById(R.id.result_listview);
        mRubbishResultAdapter = new RubbishResultAdapter(this, mLists);
        mResultListView.setAdapter(mRubbishResultAdapter);
        mLoadProgressDialog = LoadProgress.createDialog(this, getString(R.string.loading));

        mName = getIntent().getStringExtra("PREFERENCES_GLOBAL_REC_RESULT_NAME");
        mTitleTextView.setText(mName);
        gotoSearch();
    }

    private void gotoSearch() {
        mLoadProgressDialog.show();
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Uri.encode escapes the name so that non-ASCII text such as Chinese survives in
                // the query string. An empty result means the request failed.
                String result = HttpUtil.GetRequest(SearchRubbishActivity.this,
                        "http://api.tianapi.com/txapi/lajifenlei/index?key=" + Constants.TIANXING_KEY
                                + "&word=" + Uri.encode(mName));
                // Rows are collected in a local list on this thread and merged into mLists only on
                // the UI thread, so the adapter's list changes only on the main thread.
                final ArrayList<RubbishResultModel> lists = new ArrayList<>();
                String errMsg = "";
                if (!TextUtils.isEmpty(result)) {
                    try {
                        JSONObject jsonObject = new JSONObject(result);
                        // A code of 200 means success, with the rows in newslist. Any other code,
                        // including a missing code read as 0, puts the msg text into a toast
                        // instead.
                        if (jsonObject.optInt("code", 0) == 200) {
                            JSONArray jsonArray = jsonObject.optJSONArray("newslist");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject item = jsonArray.optJSONObject(i);
                                RubbishResultModel model = new RubbishResultModel();
                                model.setName(item.optString("name", ""));
                                // type is the numeric category; optInt gives 0 when the field is
                                // absent.
                                model.setType(item.optInt("type"));
                                model.setExplain(item.optString("explain", ""));
                                model.setContain(item.optString("contain", ""));
                                model.setTip(item.optString("tip", ""));
                                lists.add(model);
                            }
                        } else {
                            errMsg = jsonObject.optString("msg", "");
                        }
                    } catch (JSONException e) {
                        // Malformed JSON leaves the list empty and sets no message, so the screen
                        // simply shows no rows.
                        e.printStackTrace();
                    }
                }
                // Copied into a final local so the UI-thread runnable can capture it.
                final String msg = errMsg;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mLoadProgressDialog.dismiss();
                        if (!TextUtils.isEmpty(msg)) {
                            Toast.makeText(SearchRubbishActivity.this, msg, Toast.LENGTH_SHORT).show();
                        }
                        // Appends rather than replaces, so each call adds its rows after any rows
                        // already shown.
                        mLists.addAll(lists);
                        mRubbishResultAdapter.notifyDataSetChanged();
                    }
                });
            }
        }).start();
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.go_back_imageView) {
            finish();
        }
    }
}
