/*
 * Binds each string row by filling its nested recycle_option list with a vertically laid out
 * TestAdapter. The row's own string is not read.
 */
package com.ixderel.ketang.app.module.home.adapter;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;

import java.util.ArrayList;
import java.util.List;

public class ErrorAnswerAdapter extends BaseQuickAdapter<String, BaseViewHolder> {


    public ErrorAnswerAdapter(int layoutResId, List<String> data) {
        super(layoutResId, data);
    }

    @Override
    protected void convert(BaseViewHolder helper, String item) {
        RecyclerView recyclerView = helper.getView(R.id.recycle_option);
        // A new four-entry list, adapter and layout manager are built on every bind, so a recycled
        // row never keeps another row's nested adapter.
        List<String> testData = new ArrayList<>();
        testData.add("123");
        testData.add("123");
        testData.add("123");
        testData.add("123");
        TestAdapter optionAdapter = new TestAdapter(R.layout.item_lesson_subject_option, testData);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        recyclerView.setAdapter(optionAdapter);
    }
}
