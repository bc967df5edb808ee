/*
 * Lists every rubbish entry from a Bmob table with the newest first, loading one page at a time
 * into a swipe-refresh list. onCreate builds the views, then initData wires the adapter to the
 * shared mLists and runs the first query. Refresh and load-more post messages to MyHandler, which
 * calls getInitData to rebuild or extend mLists and shows or hides the loading dialog around each
 * query. Tapping a row opens a web search for the item name, and the back key must be pressed
 * twice within two seconds to close the screen.
 */
package com.bralera.rubbish.app.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.widget.SwipeRefreshLayout;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.adapter.RubbishListAdapter;
import com.bralera.rubbish.app.constants.Constants;
import com.bralera.rubbish.app.model.RubbishList;
import com.bralera.rubbish.app.model.RubbishResultModel;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 查看所有的垃圾列表
 */
public class RubbishListsActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener {
    private static final String TAG = "RubbishListsActivity";

    /**
     * SwipeRefreshView
     */
    private SwipeRefreshView mSwipeRefreshView = null;

    /**
     * 垃圾列表view
     */
    private ListView mListView = null;

    /**
     * 垃圾列表适配器
     */
    private RubbishListAdapter mRubbishListAdapter = null;

    /**
     * 垃圾列表数据
     */
    private ArrayList<RubbishResultModel> mLists = null;

    /**
     * handler
     */
    private MyHandler mMyHandler = null;

    /**
     * Dialog
     */
    private Dialog mLoadProgressDialog = null;

    /**
     * 当前分页
     */
    private int mCurrentPage = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature has to run before setContentView, or the framework throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rubbish_list);
        initView();
        initData();
    }

    /**
     * initView
     */
    private void initView() {
        mSwipeRefreshView = findViewById(R.id.swipeRefreshView);
        mSwipeRefreshView.setColorSchemeResources(R.color.color_theme, android.R.color.holo_blue_bright,
                R.color.colorPrimaryDark, android.R.color.holo_orange_dark,
                android.R.color.holo_red_dark, android.R.color.holo_purple);
        //“上拉加载”的ListView的ItemCount  20为每页的数量
        mSwipeRefreshView.setItemCount(Constants.LIST_LOAD_NUMBER);
        mSwipeRefreshView.measure(0, 0);
        //设置下拉刷新监听
        mSwipeRefreshView.setOnRefreshListener(this);
        //设置上拉加载监听
        mSwipeRefreshView.setOnLoadMoreListener(this);
        //实例化ListView
        mListView = findViewById(R.id.listView);
        mListView.setOnItemClickListener(this);
    }

    /**
     * initData
     */
    private void initData() {
        // The dialog is created once and then only shown or dismissed through handler messages
        // 1002 and 1003.
        mLoadProgressDialog = LoadProgress.createDialog(RubbishListsActivity.this, RubbishListsActivity.this.getString(R.string.loading));
        mMyHandler = new MyHandler();
        mLists = new ArrayList<RubbishResultModel>();
        // The adapter holds this same mLists instance, so the callback fills the list in place and
        // then calls notifyDataSetChanged.
        mRubbishListAdapter = new RubbishListAdapter(this, mLists);
        mListView.setAdapter(mRubbishListAdapter);
        getInitData(false);
    }

    /**
     * 获取垃圾列表
     */
    private void getInitData(final boolean isMore) {
        // Posting 1002 shows the dialog when the main-thread handler processes it, not within this
        // call.
        Message message = new Message();
        message.arg1 = 1002;
        mMyHandler.sendMessage(message);
        // A refresh restarts at page 1; a load-more keeps the current count.
        if (!isMore) {
            mCurrentPage = 1;
        }
        BmobQuery<RubbishList> bmobQuery = new BmobQuery<RubbishList>();
        //按时间降序查询
        bmobQuery.order("-createdAt");
        //每页查询20条数据
        bmobQuery.setLimit(Constants.LIST_LOAD_NUMBER);
        // With page size N and mCurrentPage 1, the first load-more skips N rows and fetches rows N
        // to 2N-1; on success the page becomes 2, so the next one skips 2N. A fresh load sets no
        // skip and reads rows 0 to N-1.
        if (isMore) {
            //跳过
            bmobQuery.setSkip(mCurrentPage * Constants.LIST_LOAD_NUMBER);
        }
        // There is no type filter here, so the query walks the whole table.
        bmobQuery.findObjects(new FindListener<RubbishList>() {
            @Override
            public void done(List<RubbishList> list, BmobException e) {
                // The dismiss message is sent before the result is checked, so the dialog closes
                // on success, on an empty result and on failure.
                Message message = new Message();
                message.arg1 = 1003;
                mMyHandler.sendMessage(message);
                if (e == null) {
                    // An empty page leaves mLists and mCurrentPage untouched, so a refresh keeps
                    // the old rows and a repeated load-more at the end asks for the same skip.
                    if (list.size() > 0) {
                        // The old rows are cleared only once new ones have arrived, so a refresh
                        // never shows a blank list between the query and its answer.
                        if (isMore) {
                            mCurrentPage = mCurrentPage + 1;
                        } else {
                            mLists.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Explain, contain and tip are copied as well as name and type, for
                            // this screen's adapter.
                            RubbishResultModel rubbishResultModel = new RubbishResultModel();
                            rubbishResultModel.setName(list.get(i).getName());
                            rubbishResultModel.setType(list.get(i).getType());
                            rubbishResultModel.setExplain(list.get(i).getExplain());
                            rubbishResultModel.setContain(list.get(i).getContain());
                            rubbishResultModel.setTip(list.get(i).getTip());
                            mLists.add(rubbishResultModel);
                        }
                        //更新UI
                        mRubbishListAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failure is only logged; the list stays as it was.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }

        });
    }

    @Override
    public void onRefresh() {
        // The spinner stops at once, and the loading dialog shows progress while the handler runs
        // the query.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // The loading flag is cleared at once; message 1001 starts the next-page query.
        Message message = new Message();
        message.arg1 = 1001;
        mMyHandler.sendMessage(message);
        mSwipeRefreshView.setLoading(false);
    }

    /**
     * 列表子项点击事件
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Subtracting the header count maps the tap onto mLists; the bounds check ignores headers
        // and rows past the end.
        int index = position - mListView.getHeaderViewsCount();//得到实际的position
        if (!mLists.isEmpty() && mLists.size() > index && index > -1) {
            RubbishResultModel rubbishResultModel = mLists.get(index);
            if (rubbishResultModel != null) {
                Intent intent = new Intent();
                //指定intent的action
                intent.setAction(Intent.ACTION_VIEW);
                //指定intent的data
                intent.setData(Uri.parse("https://www.baidu.com/s?wd=垃圾分类 "+rubbishResultModel.getName()));
                // Any app that handles ACTION_VIEW for https links opens the search for the item
                // name.
                startActivity(intent);
            }
        }
    }


    /**
     * 自定义handler
     */
    private class MyHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The codes are 1000 refresh, 1001 load-more, 1002 show dialog and 1003 dismiss
            // dialog, read from arg1.
            switch (msg.arg1) {
                case 1000:
                    getInitData(false);
                    break;
                case 1001:
                    getInitData(true);
                    break;
                case 1002:
                    // The dialog is not shown while finishing, since a window cannot be added for
                    // an activity that is closing.
                    if (!RubbishListsActivity.this.isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1003:
                    // The isShowing check makes a late dismiss do nothing.
                    if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
                        mLoadProgressDialog.dismiss();
                    }
                    break;
                default:
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from leaking if a query is still in flight.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        System.gc();
    }

    /**
     * Time of the last back press that showed the exit hint. Starting at 0 makes the first press
     * always more than 2000 ms later, so the first press only shows the hint.
     */
    private long exitTime = 0;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            case KeyEvent.KEYCODE_HOME:
                // A press more than 2 seconds after the last hint shows the hint again and
                // restarts the window; a press within 2 seconds finishes the activity. Both paths
                // return true, so the default back handling never runs.
                if ((System.currentTimeMillis() - exitTime) > 2000) {
                    Toast.makeText(getApplicationContext(), "再按一次退出程序", Toast.LENGTH_SHORT).show();
                    exitTime = System.currentTimeMillis();
                } else {
                    finish();
                }
                return true;
        }
        return super.onKeyDown(keyCode, keyEvent);
    }
}
