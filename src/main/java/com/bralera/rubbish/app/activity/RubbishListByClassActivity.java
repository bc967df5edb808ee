/*
 * Shows the rubbish items of one category, fetched page by page from a Bmob table with the newest
 * first. onCreate builds the views, then initData reads the category from the launching intent,
 * sets the title and runs the first query. Pull-to-refresh and load-more post messages to
 * MyHandler, which calls getInitData to rebuild or extend the shared mLists and also shows and
 * hides the loading dialog around each query. Tapping a row opens a web search for that item's
 * name.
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
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.bmob.v3.BmobQuery;
import cn.bmob.v3.exception.BmobException;
import cn.bmob.v3.listener.FindListener;

import com.bralera.rubbish.app.R;
import com.bralera.rubbish.app.adapter.RubbishListByClassAdapter;
import com.bralera.rubbish.app.constants.Constants;
import com.bralera.rubbish.app.model.RubbishAnsList;
import com.bralera.rubbish.app.model.RubbishResultModel;
import com.bralera.rubbish.app.tools.LoadProgress;
import com.bralera.rubbish.app.view.SwipeRefreshView;

import java.util.ArrayList;
import java.util.List;

/**
 * 分类查看所有的垃圾列表
 */
public class RubbishListByClassActivity extends Activity implements AdapterView.OnItemClickListener, SwipeRefreshLayout.OnRefreshListener, SwipeRefreshView.OnLoadMoreListener, View.OnClickListener {
    private static final String TAG = "RubbishListByClass";
    private ImageView mBackImageView = null;
    private TextView mTitleTextView = null;

    /**
     * Category code: 0 to 3 pick one rubbish type and 4 means every type; 4 is also the fallback
     * when the intent holds no such extra.
     */
    private int mSearchType = 4;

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
    private RubbishListByClassAdapter mRubbishListByClassAdapter = null;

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
        // requestWindowFeature has to run before setContentView, or the framework throws; the
        // layout supplies its own title bar with a back button.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_rubbish_list_byclass);
        // initView must run first, because initData writes to mTitleTextView and mListView.
        initView();
        initData();
    }

    /**
     * initView
     */
    private void initView() {
        mBackImageView = findViewById(R.id.go_back_imageView);
        mBackImageView.setOnClickListener(this);
        mTitleTextView = findViewById(R.id.title_tv);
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
        // The dialog is created once here and then only shown or dismissed through handler
        // messages 1002 and 1003.
        mLoadProgressDialog = LoadProgress.createDialog(RubbishListByClassActivity.this, RubbishListByClassActivity.this.getString(R.string.loading));
        mMyHandler = new MyHandler();
        mLists = new ArrayList<RubbishResultModel>();
        // The adapter holds this same mLists instance, so the query callback edits the list in
        // place and then calls notifyDataSetChanged instead of handing over a new list.
        mRubbishListByClassAdapter = new RubbishListByClassAdapter(this, mLists);
        mListView.setAdapter(mRubbishListByClassAdapter);
        //获取页面传递的值
        mSearchType = getIntent().getExtras().getInt("PREFERENCES_GLOBAL_CLASS_RUBBISH_TYPE",4);
        // Only 0 to 3 get a category title. The query filter below excludes only 4, so another
        // value such as 5 shows the generic title but still restricts the query to rows whose type
        // is 5.
        if (mSearchType == 0) {
            mTitleTextView.setText("可回收垃圾");
        } else if (mSearchType == 1) {
            mTitleTextView.setText("有害垃圾");
        } else if (mSearchType == 2) {
            mTitleTextView.setText("厨余(湿)垃圾");
        } else if (mSearchType == 3) {
            mTitleTextView.setText("其他(干)垃圾");
        } else if(mSearchType == 4){
            mTitleTextView.setText("垃圾分类");
        } else {
            mTitleTextView.setText("垃圾分类");
        }
        // The first load is a fresh query, so it starts at page 1 with no skip.
        getInitData(false);
    }

    /**
     * 获取垃圾列表
     */
    private void getInitData(final boolean isMore) {
        // Message 1002 is posted rather than handled at once, so the dialog appears when the
        // main-thread handler reaches it, after this method has started the query.
        Message message = new Message();
        message.arg1 = 1002;
        mMyHandler.sendMessage(message);
        // A refresh restarts paging; a load-more keeps the current page count.
        if (!isMore) {
            mCurrentPage = 1;
        }
        BmobQuery<RubbishAnsList> bmobQuery = new BmobQuery<RubbishAnsList>();
        //按时间降序查询
        bmobQuery.order("-createdAt");
        //每页查询20条数据
        bmobQuery.setLimit(Constants.LIST_LOAD_NUMBER);
        // Skips the rows already on screen. With page size N and mCurrentPage 1, the first
        // load-more skips N rows and fetches rows N to 2N-1; on success the page becomes 2, so the
        // next one skips 2N. A fresh load sets no skip and fetches rows 0 to N-1.
        if (isMore) {
            //跳过
            bmobQuery.setSkip(mCurrentPage * Constants.LIST_LOAD_NUMBER);
        }
        // Type 4 means no filter, so every category is listed.
        if(mSearchType != 4) {
            bmobQuery.addWhereEqualTo("type", mSearchType);
        }
        // findObjects runs asynchronously; done receives either the rows or an exception.
        bmobQuery.findObjects(new FindListener<RubbishAnsList>() {
            @Override
            public void done(List<RubbishAnsList> list, BmobException e) {
                // The dismiss message goes out before the result is checked, so the dialog closes
                // on success, on an empty result and on failure alike.
                Message message = new Message();
                message.arg1 = 1003;
                mMyHandler.sendMessage(message);
                if (e == null) {
                    // An empty result changes nothing. A refresh keeps the old rows, and a
                    // load-more at the end does not advance the page, so the next load-more asks
                    // for the same skip again.
                    if (list.size() > 0) {
                        // The page count grows only when a load-more returned rows. On a refresh
                        // the old rows are cleared only now, so they stay visible until the new
                        // rows arrive.
                        if (isMore) {
                            mCurrentPage = mCurrentPage + 1;
                        } else {
                            mLists.clear();
                        }
                        for (int i = 0; i < list.size(); i++) {
                            // Only name and type are copied, since that is all this screen's
                            // adapter is given.
                            RubbishResultModel rubbishResultModel = new RubbishResultModel();
                            rubbishResultModel.setName(list.get(i).getName());
                            rubbishResultModel.setType(list.get(i).getType());
                            mLists.add(rubbishResultModel);
                        }
                        //更新UI
                        mRubbishListByClassAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A failure is only logged; mLists and mCurrentPage keep their values.
                    Log.e(TAG, "失败：" + e.getMessage() + "," + e.getErrorCode());
                }
            }

        });
    }

    @Override
    public void onClick(View v) {
        // The back image is the only view given this listener.
        switch (v.getId()) {
            case R.id.go_back_imageView:
                this.finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onRefresh() {
        // The query goes through the handler. The swipe spinner stops at once, and the loading
        // dialog shows progress instead.
        Message message = new Message();
        message.arg1 = 1000;
        mMyHandler.sendMessage(message);
        mSwipeRefreshView.setRefreshing(false);
    }

    @Override
    public void onLoadMore() {
        // As in onRefresh, the loading flag is cleared at once, and the dialog covers the query
        // that message 1001 starts.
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
        // Subtracting the header count maps the tap onto mLists. The bounds check ignores taps on
        // headers (a negative index) and on footer rows past the end.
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
            // Dispatch uses arg1, not what: 1000 is a refresh, 1001 a load-more, 1002 shows the
            // dialog and 1003 dismisses it.
            switch (msg.arg1) {
                case 1000:
                    getInitData(false);
                    break;
                case 1001:
                    getInitData(true);
                    break;
                case 1002:
                    // The dialog is not shown while the activity is finishing, because its window
                    // cannot be added for an activity that is going away.
                    if (!RubbishListByClassActivity.this.isFinishing() && mLoadProgressDialog != null) {
                        mLoadProgressDialog.show();
                    }
                    break;
                case 1003:
                    // The isShowing check makes dismiss do nothing when the dialog is already
                    // hidden, for example when a callback arrives after onDestroy.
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
        // Dismissing here keeps the dialog window from leaking if a query is still running when
        // the activity is destroyed.
        if (mLoadProgressDialog != null && mLoadProgressDialog.isShowing()) {
            mLoadProgressDialog.dismiss();
        }
        System.gc();
    }
}
