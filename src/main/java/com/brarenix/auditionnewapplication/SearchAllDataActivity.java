/*
 * Shows a four-tab search screen for one keyword and keeps the tabs and the swipeable pages in
 * step. onCreate stores the keyword, titles the screen with it and builds the tabs. It then gives
 * the pager an adapter sized by the tab count.
 */
package com.brarenix.auditionnewapplication;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

/**
 * Search results for the "keyword" extra in four tabs: users, videos, sounds and hashtags. Each
 * tab's fragment reads the keyword from the static field when its view is created.
 */
public class SearchAllDataActivity extends AppCompatActivity {

    /**
     * Each new search screen overwrites this, so the latest onCreate decides the keyword for every
     * reader.
     */
    public static String keyword = "";

    public TabLayout tabLayout;
    public ViewPager viewPager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_all_data);

        keyword = getIntent().getStringExtra("keyword");
        // A missing extra becomes "", so neither the title nor the fragments ever get null.
        if (keyword == null)
            keyword = "";
        setTitle(keyword);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        toolbar.setTitleTextColor(getResources().getColor(android.R.color.black));
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_keyboard_backspace_black_29dp);
        upArrow.setColorFilter(getResources().getColor(R.color.Black), PorterDuff.Mode.SRC_ATOP);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowHomeEnabled(true);

        tabLayout = (TabLayout) findViewById(R.id.tabLayout);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        // Same order as SearchDataTabPagerAdapter's positions.
        tabLayout.addTab(tabLayout.newTab().setText("Users"));
        tabLayout.addTab(tabLayout.newTab().setText("Videos"));
        tabLayout.addTab(tabLayout.newTab().setText("Sounds"));
        tabLayout.addTab(tabLayout.newTab().setText("Hashtags"));

        // The adapter is given the tab count, which is 4 here.
        SearchDataTabPagerAdapter adapter = new SearchDataTabPagerAdapter(this, getSupportFragmentManager(), tabLayout.getTabCount());
        viewPager.setAdapter(adapter);
        // Swiping to a page selects its tab; the listener below moves the pager when a tab is
        // tapped.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                viewPager.setCurrentItem(tab.getPosition());
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Every menu item, the up arrow included, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }
}
