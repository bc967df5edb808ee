/*
 * Hosts four screens in a TabHost, and the ActivityGroup's local activity manager runs each tab as
 * its own activity. initView builds each tab from an inflated indicator layout and keeps that
 * indicator's icon and label. It sets the first tab's indicator to the pressed look and selects
 * it. On every switch, onTabChanged repaints all four indicators: the chosen tab gets its pressed
 * drawable and theme color, and the other three get their unpressed drawable and gray. The tab
 * tags given in initView are the strings onTabChanged compares, so the two must be changed
 * together.
 */
package com.bralera.rubbish.app.activity;

import android.app.ActivityGroup;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.bralera.rubbish.app.R;

/**
 * MainTab activity.
 */
public class MainTabActivity extends ActivityGroup implements TabHost.OnTabChangeListener {
    private static final String TAG = "MainTabActivity";

    /**
     * Set up in initView; the activity listens to its tab changes.
     */
    private TabHost mTabHost = null;

    /**
     * Each tab has an icon and a label kept as fields, so onTabChanged can restyle an indicator
     * without looking it up again.
     */
    private ImageView mTabRecognThingsImageView = null;
    private TextView mTabRecognThingsTextView = null;

    private ImageView mTabRubbishImageView = null;
    private TextView mTabRubbishTextView = null;

    private ImageView mTabRubbishTestImageView = null;
    private TextView mTabRubbishTestTextView = null;

    private ImageView mTabPersonImageView = null;
    private TextView mTabPersonTextView = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_main_tab);

        initView();

        initData();
    }

    private void initView() {
        mTabHost = findViewById(R.id.tabHost);
        mTabHost.setup();
        // Tabs whose content is an Intent need a TabHost set up with a LocalActivityManager, which
        // starts and keeps their child activities.
        mTabHost.setup(this.getLocalActivityManager());

        // APP INDEX
        Intent appIndexIntent = new Intent(this, MainActivity.class);
        // The indicator is inflated without a parent and handed to setIndicator as this tab's
        // custom indicator view.
        View view_main = LayoutInflater.from(this).inflate(R.layout.menu_tab_main_layout, null);
        mTabRecognThingsImageView = view_main.findViewById(R.id.tab_main_imageView);
        // This tab starts in the pressed state and the other three start gray, matching the
        // initial selection of tab 0 made below.
        mTabRecognThingsImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_pressed));
        mTabRecognThingsTextView = view_main.findViewById(R.id.tab_main_textView);
        mTabRecognThingsTextView.setTextColor(getResources().getColor(R.color.color_theme));
        // RECOGN_THINGS is the tabId that onTabChanged receives when this tab is selected.
        mTabHost.addTab(mTabHost.newTabSpec("RECOGN_THINGS").setIndicator(view_main).setContent(appIndexIntent)
        );

        // RUBBISH_LIST
        Intent rubbishListIntent = new Intent(this, RubbishListsActivity.class);
        View view_rubbish_list = LayoutInflater.from(this).inflate(R.layout.menu_tab_rubbishlist_layout, null);
        mTabRubbishImageView = view_rubbish_list.findViewById(R.id.tab_rubbishlist_imageView);
        mTabRubbishImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbish_no_pressed));
        mTabRubbishTextView = view_rubbish_list.findViewById(R.id.tab_rubbishlist_textView);
        mTabRubbishTextView.setTextColor(Color.GRAY);
        // Tag RUBBISH_LIST selects the second branch of onTabChanged.
        mTabHost.addTab(mTabHost.newTabSpec("RUBBISH_LIST").setIndicator(view_rubbish_list).setContent(rubbishListIntent));

        // RUBBISH_TEST
        Intent rubbishTestIntent = new Intent(this, RubbishTestActivity.class);
        View view_rubbish_test = LayoutInflater.from(this).inflate(R.layout.menu_tab_rubbishtest_layout, null);
        mTabRubbishTestImageView = view_rubbish_test.findViewById(R.id.tab_rubbishtest_imageView);
        mTabRubbishTestImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbishtest_no_pressed));
        mTabRubbishTestTextView = view_rubbish_test.findViewById(R.id.tab_rubbishtest_textView);
        mTabRubbishTestTextView.setTextColor(Color.GRAY);
        // Tag RUBBISH_TEST selects the third branch of onTabChanged.
        mTabHost.addTab(mTabHost.newTabSpec("RUBBISH_TEST").setIndicator(view_rubbish_test).setContent(rubbishTestIntent));

        // MINE
        Intent personInfoIntent = new Intent(this, MineActivity.class);
        View view_person = LayoutInflater.from(this).inflate(R.layout.menu_tab_mine_layout, null);
        mTabPersonImageView = view_person.findViewById(R.id.tab_person_center_imageView);
        mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
        mTabPersonTextView = view_person.findViewById(R.id.tab_person_center_textView);
        mTabPersonTextView.setTextColor(Color.GRAY);
        // Tag MINE selects the last branch of onTabChanged. Tabs are added in this order, so this
        // tab is index 3.
        mTabHost.addTab(mTabHost.newTabSpec("MINE").setIndicator(view_person).setContent(personInfoIntent));

        // The listener is registered only after this call, so onTabChanged does not run for the
        // first tab. That is why its pressed look is set by hand above.
        mTabHost.setCurrentTab(0);
        mTabHost.setOnTabChangedListener(this);
    }

    @Override
    public void onTabChanged(String tabId) {
        Log.i(TAG, tabId);

        // Each branch sets all four indicators, so the result never depends on which tab was shown
        // before. An unknown tag matches no branch and changes nothing.
        if (tabId.equals("RECOGN_THINGS")) {
            mTabRecognThingsImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_pressed));
            mTabRecognThingsTextView.setTextColor(this.getResources().getColor(R.color.color_theme));

            mTabRubbishImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbish_no_pressed));
            mTabRubbishTextView.setTextColor(Color.GRAY);

            mTabRubbishTestImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbishtest_no_pressed));
            mTabRubbishTestTextView.setTextColor(Color.GRAY);

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(Color.GRAY);

        } else if (tabId.equals("RUBBISH_LIST")) {
            mTabRecognThingsImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabRecognThingsTextView.setTextColor(Color.GRAY);

            mTabRubbishImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbish_pressed));
            mTabRubbishTextView.setTextColor(this.getResources().getColor(R.color.color_theme));

            mTabRubbishTestImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbishtest_no_pressed));
            mTabRubbishTestTextView.setTextColor(Color.GRAY);

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(Color.GRAY);

        } else if (tabId.equals("RUBBISH_TEST")) {
            mTabRecognThingsImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabRecognThingsTextView.setTextColor(Color.GRAY);

            mTabRubbishImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbish_no_pressed));
            mTabRubbishTextView.setTextColor(Color.GRAY);

            mTabRubbishTestImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbishtest_pressed));
            mTabRubbishTestTextView.setTextColor(this.getResources().getColor(R.color.color_theme));

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_no_pressed));
            mTabPersonTextView.setTextColor(Color.GRAY);

        } else if (tabId.equals("MINE")) {
            // This branch sets the test tab before the list tab. The order has no effect, because
            // each view is set on its own.
            mTabRecognThingsImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_main_no_pressed));
            mTabRecognThingsTextView.setTextColor(Color.GRAY);

            mTabRubbishTestImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbishtest_no_pressed));
            mTabRubbishTestTextView.setTextColor(Color.GRAY);

            mTabRubbishImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_rubbish_no_pressed));
            mTabRubbishTextView.setTextColor(Color.GRAY);

            mTabPersonImageView.setImageDrawable(getResources().getDrawable(R.drawable.menu_tab_person_pressed));
            mTabPersonTextView.setTextColor(this.getResources().getColor(R.color.color_theme));
        }
    }

    /**
     * Empty; onCreate still calls it, after initView.
     */
    private void initData() {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
