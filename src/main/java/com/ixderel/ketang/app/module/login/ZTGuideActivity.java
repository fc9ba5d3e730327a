/*
 * Shows four onboarding pages in a ViewPager; setView inflates all of them up front and hands them
 * to MyPagerAdatper. The last page uses a different layout. Its tv_do view records the guide as
 * seen through UserProfile, opens ZTLoginActivity and finishes this activity.
 */
package com.ixderel.ketang.app.module.login;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;

import java.util.ArrayList;
import java.util.List;

public class ZTGuideActivity extends BaseActivity {
    private List<View> list = new ArrayList<>();
    private ViewPager viewpager;
    private LayoutInflater layoutInflater;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_guide_zt);
        viewpager = bindView(R.id.viewpager);
        layoutInflater = getLayoutInflater();
        // Inflated with a null parent so the adapter can later add each view to the pager
        // container itself.
        View view1 = layoutInflater.inflate(R.layout.layout_guide_item_zt, null);
        ((ImageView) view1.findViewById(R.id.img)).setBackgroundResource(R.drawable.guide1_zt);

        View view2 = layoutInflater.inflate(R.layout.layout_guide_item_zt, null);
        ((ImageView) view2.findViewById(R.id.img)).setBackgroundResource(R.drawable.guide2_zt);

        View view3 = layoutInflater.inflate(R.layout.layout_guide_item_zt, null);
        ((ImageView) view3.findViewById(R.id.img)).setBackgroundResource(R.drawable.guide3_zt);

        View view4 = layoutInflater.inflate(R.layout.layout_guide_item_zt_other, null);
        ImageView img4 = view4.findViewById(R.id.img);
        TextView tv = view4.findViewById(R.id.tv_do);
        img4.setBackgroundResource(R.drawable.guide5_zt);

        list.add(view1);
        list.add(view2);
        list.add(view3);
        list.add(view4);

        viewpager.setAdapter(new MyPagerAdatper(list, this));

        tv.setOnClickListener(v -> {
            // Stores "1" as the guide value before leaving. finish removes this screen, so back
            // does not return to it.
            UserProfile.getInstance().setGuide("1");
            startActivity(new Intent(ZTGuideActivity.this, ZTLoginActivity.class));
            finish();
        });
    }

    @Override
    protected boolean needControlView() {
        return false;
    }

    @Override
    protected void loadData() {
    }


    /**
     * Serves the prebuilt views directly. instantiateItem adds the view at a position and returns
     * it as the page key, and isViewFromObject compares by identity. destroyItem removes that same
     * view, so pages are reused rather than inflated again.
     */
    class MyPagerAdatper extends PagerAdapter {
        private List<View> list;
        private Context context;

        private MyPagerAdatper(List<View> list, Context context) {
            this.list = list;
            this.context = context;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(list.get(position));
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            container.addView(list.get(position));
            return list.get(position);
        }

    }

}
