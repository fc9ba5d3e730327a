/*
 * Adapts a training catalogue to the course video screen. loadData turns the catalogue extra into
 * one flat ZTCourseCatelogBean, puts it back under the same key, and then hands over to the
 * parent's loadData.
 */
package com.ixderel.ketang.app.module.home;

import com.ixderel.ketang.app.module.home.bean.ZTCourseCatelogBean;
import com.ixderel.ketang.app.module.home.bean.ZTPeixunCatelogBean;

import java.util.ArrayList;

/**
 * Plays a training project's video task: the course video screen over the tasks of all the
 * project's courses, in catalogue order. Result 1 makes the catalogue reload its progress.
 */
public class ZTPeixunVideoActivity extends ZTCouseVideoActivity {

    @Override
    protected void loadData() {
        // The "bean" extra must be a ZTPeixunCatelogBean; anything else throws ClassCastException,
        // and a missing extra throws NullPointerException on getData().
        ZTPeixunCatelogBean catalogue = (ZTPeixunCatelogBean) getIntent().getSerializableExtra("bean");
        ZTCourseCatelogBean tasks = new ZTCourseCatelogBean();
        tasks.data = new ArrayList<>();
        // Items with null course tasks are skipped. For example, items holding 2, null and 3 tasks
        // give a list of 5, kept in catalogue order.
        for (ZTPeixunCatelogBean.DataBean item : catalogue.getData()) {
            if (item.getCourseTasks() != null) {
                tasks.data.addAll(item.getCourseTasks());
            }
        }
        // Overwritten before super.loadData runs, so any later read of "bean" in this activity
        // gets the flattened bean, not the catalogue.
        getIntent().putExtra("bean", tasks);
        // Set up front, so result 1 is returned however the screen is closed, unless later code
        // changes it.
        setResult(1);
        super.loadData();
    }
}
