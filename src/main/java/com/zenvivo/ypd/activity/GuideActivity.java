/*
 * Shows a full-screen, swipeable sequence of guide pages whose backgrounds come from the
 * guide_images array resource, with indicator dots in ll. One adapter both supplies the pages and
 * listens for page changes. It moves the selected dot and, once the last page is reached, arms a
 * touch on it that marks first start as done and opens the login screen.
 */
package com.zenvivo.ypd.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zenvivo.ypd.R;
import com.zenvivo.ypd.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 引导界面
 */

public class GuideActivity extends Activity {

    /**
     * Last inflated page. After setup it is the final page, which is where onPageSelected attaches
     * the exit touch listener.
     */
    private View view;
    private LinearLayout ll;
    /**
     * Index of the currently selected dot, starting at 0 to match the dot selected during setup.
     */
    private int beforeSelectedIndex;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_guide);
        initViews();
        initViewPagerAndNavigationDots();
    }

    private void initViews() {
        ll = (LinearLayout) findViewById(R.id.ll);
    }

    private void initViewPagerAndNavigationDots() {
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        final TypedArray ta = getResources().obtainTypedArray(R.array.guide_images);
        List<View> mViewList = new ArrayList<>();
        LayoutInflater inflater  = LayoutInflater.from(this);
        // One page per array entry, each a guide_item view with that entry's drawable as
        // background. An entry with no resource yields 0, which leaves that page without a
        // background.
        for (int index = 0; index < ta.length(); index++) {
            // 指定资源图片
            view = inflater.inflate(R.layout.guide_item, null);
            int resId = ta.getResourceId(index, 0);
            view.setBackgroundResource(resId);
            mViewList.add(view);
        }
        // Dots are only touched when ll has children, so the guide still works with an empty
        // indicator.
        if (ll.getChildCount() > 0) {
            ll.getChildAt(0).setSelected(true);
        }
        MyViewPageAdapter adapter = new MyViewPageAdapter(mViewList);
        viewPager.setOnPageChangeListener(adapter);
        viewPager.setAdapter(adapter);
        // The typed array is recycled only after every id has been read from it.
        ta.recycle();
    }

    /**
     * Viewpager的适配器
     */
    private class MyViewPageAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
        private final List<View> mViewList;  //需要加载的所有子视图

        public MyViewPageAdapter(List<View> viewList) {
            this.mViewList = viewList;
        }

        @Override
        public int getCount() {
            return mViewList.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object o) {
            return view == o;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            // Pages are held by the list and added to or removed from the container on demand. The
            // view itself is the key object, which isViewFromObject compares by identity.
            container.addView(mViewList.get(position), 0);
            return mViewList.get(position);
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView(mViewList.get(position));
        }

        @Override
        public void onPageScrolled(int i, float v, int i1) {
        }

        @Override
        public void onPageSelected(int i) {
            if (ll.getChildCount() > 0) {
                // Clears the previous dot before selecting the new one; this relies on ll holding
                // one dot per page.
                ll.getChildAt(beforeSelectedIndex).setSelected(false);
                ll.getChildAt(i).setSelected(true);
                beforeSelectedIndex = i;
            }
            // On the last page, a touch (once released) records is_first_start as false and opens
            // the login screen with flag "GuideActivity".
            if (i==mViewList.size()-1){

                view.setOnTouchListener((v, event) -> {
                    if (event.getAction() != MotionEvent.ACTION_UP) return true;
                    SpUtil.put("is_first_start",false);
                    Intent intent = new Intent(GuideActivity.this, LoginAndRegisterActivity.class);
                    intent.putExtra("flag", "GuideActivity");
                    startActivity(intent);
                    finish();
                    return true;
                });
            }
        }

        @Override
        public void onPageScrollStateChanged(int i) {
        }
    }
}
