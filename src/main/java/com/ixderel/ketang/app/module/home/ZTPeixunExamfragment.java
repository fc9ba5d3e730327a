/*
 * Shows one exam question with its options and records which options the user picks. setView reads
 * the question's zero-based position and its test-paper item from the arguments and draws a
 * numbered title whose type tag is coloured. loadData lists the options, each labelled with a
 * letter, and toggles their choose flags on click. Those flags live on the item's own question
 * objects, so getData later reads them back into an answer fragment.
 */
package com.ixderel.ketang.app.module.home;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseFragment;
import com.ixderel.ketang.app.module.home.bean.ZTExamStartBean;

import java.util.ArrayList;
import java.util.List;

public class ZTPeixunExamfragment extends BaseFragment {

    private TextView text_title;
    private RecyclerView recycle;
    /**
     * Zero-based; the title shows position + 1.
     */
    private int position = 0;
    private ZTExamStartBean.DataBean.TestPaperItemsBean bean;
    private BaseQuickAdapter<ZTExamStartBean.DataBean.TestPaperItemsBean.QuestionsBean, BaseViewHolder> mAdapter;
    /**
     * Labels are taken by row position, so only the first fourteen options (A to N) have one.
     */
    private List<String> listString = new ArrayList<>();


    /**
     * The bundle must carry an int "position" and a Serializable "bean" of the test-paper item
     * type.
     */
    public static ZTPeixunExamfragment getInstance(Bundle bundle) {
        ZTPeixunExamfragment fragment = new ZTPeixunExamfragment();
        fragment.setArguments(bundle);
        return fragment;
    }


    @Override
    protected int getContentViewId() {
        return R.layout.fragment_examing_zt;
    }

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        position = getArguments().getInt("position");
        bean = (ZTExamStartBean.DataBean.TestPaperItemsBean) getArguments().getSerializable("bean");
        text_title = bindView(R.id.text_title);
        recycle = bindView(R.id.recycle);
        listString.add("A");
        listString.add("B");
        listString.add("C");
        listString.add("D");
        listString.add("E");
        listString.add("F");
        listString.add("G");
        listString.add("H");
        listString.add("I");
        listString.add("J");
        listString.add("K");
        listString.add("L");
        listString.add("M");
        listString.add("N");
        String type;
        // Only the exact type "choice" is tagged multiple; every other value is treated as single
        // choice.
        if (bean.getType().equals("choice")) type = "[多选]";
        else type = "[单选]";
        // Only literal <p> and </p> tags are stripped; any other markup stays in the text.
        String content = (position + 1) + "." + type + bean.getStem().replace("<p>", "").replace("</p>", "");
        SpannableString spannableString = new SpannableString(content);
        ForegroundColorSpan yellowSpan = new ForegroundColorSpan(Color.parseColor("#E79820"));
        // The colour covers only the type tag: for position 2 the prefix "3." has length 2 and
        // "[单选]" has length 4, so characters 2 to 6 are coloured.
        spannableString.setSpan(yellowSpan, (position + 1 + ".").length(), (position + 1 + ".").length() + type.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        text_title.setText(spannableString);
    }

    @Override
    protected void loadData() {

        // The adapter is backed by the item's own question list, so flags set on click are the
        // same objects getData reads.
        mAdapter = new BaseQuickAdapter<ZTExamStartBean.DataBean.TestPaperItemsBean.QuestionsBean, BaseViewHolder>(R.layout.item_exam_choose_zt, bean.getQuestions()) {
            @Override
            protected void convert(BaseViewHolder helper, ZTExamStartBean.DataBean.TestPaperItemsBean.QuestionsBean item) {
                ImageView img = helper.getView(R.id.img_choose);
                TextView text_content = helper.getView(R.id.text_content);

                String stem = item.getStem().replace("<p>", "").replace("</p>", "");
                text_content.setText(listString.get(helper.getAdapterPosition()) + ". " + stem);
                // Multiple-choice items use checkbox icons and single-choice items use radio
                // icons, each in a chosen and unchosen form.
                if (bean.getType().equals("choice")) {
                    if (item.isChoose())
                        img.setImageResource(R.drawable.ic_choice_choose_zt);
                    else
                        img.setImageResource(R.drawable.ic_choice_unchoosez_zt);
                } else {
                    if (item.isChoose())
                        img.setImageResource(R.drawable.ic_choose_zt);
                    else
                        img.setImageResource(R.drawable.ic_unchoose_zt);
                }
            }
        };
        mAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // In single mode every flag is cleared first, so tapping an already chosen option
                // clears it and then sets it again, leaving it chosen.
                if (!bean.getType().equals("choice")) {
                    for (ZTExamStartBean.DataBean.TestPaperItemsBean.QuestionsBean bean : bean.getQuestions()) {
                        bean.setChoose(false);
                    }
                }
                if (bean.getQuestions().get(position).isChoose()) {
                    bean.getQuestions().get(position).setChoose(false);
                } else {
                    bean.getQuestions().get(position).setChoose(true);
                }
                // A full refresh is needed because single mode may have changed rows other than
                // the tapped one.
                mAdapter.notifyDataSetChanged();
            }
        });


        recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
        recycle.setAdapter(mAdapter);
    }

    /**
     * Joins the zero-based indexes of chosen options: with options 0 and 2 chosen and item id 57
     * it returns "result57":{"questionId":57,"answer":[0,2],"seq":1}, a key and value without
     * enclosing braces; with nothing chosen it returns "".
     */
    public String getData() {
        int a = 0;
        String s = "";
        for (ZTExamStartBean.DataBean.TestPaperItemsBean.QuestionsBean bean : bean.getQuestions()) {
            if (bean.isChoose()) {
                s = s + "," + a;
            }
            a++;
        }
        if (!TextUtils.isEmpty(s)) {
            //用户答案
            return "\"result" + bean.getId() + "\":{\"questionId\":" + bean.getId() + ",\"answer\":[" + s.substring(1) + "],\"seq\":1}";
        }
        return "";
    }


}
