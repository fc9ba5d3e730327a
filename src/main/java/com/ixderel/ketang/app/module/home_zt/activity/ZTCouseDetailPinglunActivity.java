/*
 * Shows one course's comments and lets the user add, delete, like and unlike them.
 * ZTCourseCommentPresenter does the requests and reports back through the ZTCourseCommentViewer
 * callbacks. loadData reads the course id, binds the views and asks for the comment list.
 * showCommentList switches between the list and an empty view, and builds the adapter on the first
 * non-empty result. A like or unlike changes the item and its row at once, before the presenter is
 * told. showAdd reloads the list and clears the input after a comment is added.
 */
package com.ixderel.ketang.app.module.home_zt.activity;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.data.UserProfile;
import com.ixderel.ketang.app.module.home_zt.bean.ZTCouseDetailCommentBean;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCourseCommentPresenter;
import com.ixderel.ketang.app.module.home_zt.presenter.ZTCourseCommentViewer;
import com.ixderel.ketang.app.utils.DialogUtils;
import com.ixderel.ketang.app.utils.ScreenUtils;
import com.yu.common.glide.ImageLoader;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.navigation.StatusBarFontColorUtil;
import com.yu.common.toast.ToastUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

@SuppressLint("SetTextI18n")
public class ZTCouseDetailPinglunActivity extends BaseActivity implements ZTCourseCommentViewer {

    /**
     * Stays null until showCommentList gets its first non-empty result. showLike and showDislike
     * call it without a check, which holds because they start from row clicks, and rows exist only
     * once the adapter does.
     */
    private BaseQuickAdapter<ZTCouseDetailCommentBean.DataBean, BaseViewHolder> adapter;
    /**
     * The same list object is handed to the adapter and to setNewData. convert also reads its size
     * to find the last row.
     */
    private List<ZTCouseDetailCommentBean.DataBean> list = new ArrayList<>();

    /**
     * The course id, taken from the intent extra "id". It is used for the first load, for adding a
     * comment and for the reload in showAdd. It is null if the extra is absent and is passed on as
     * is.
     */
    private String id;

    private EditText edit_comment;
    private TextView text_add;

    private ImageView img_back;
    private View view_status_bar;
    private RecyclerView recycle;

    /**
     * Kept in a field so the dialog's button lambdas can dismiss it. Each call to showExitDialog
     * replaces it.
     */
    private DialogUtils exitDialog;


    @PresenterLifeCycle
    private ZTCourseCommentPresenter mPresenter = new ZTCourseCommentPresenter(this);

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_comment_zt);
    }

    @Override
    protected void loadData() {

        // Must be read before the presenter calls below, which all take it.
        id = getIntent().getStringExtra("id");

        img_back = bindView(R.id.img_back);
        edit_comment = bindView(R.id.edit_comment);
        text_add = bindView(R.id.text_add);
        view_status_bar = bindView(R.id.view_status_bar);
        recycle = bindView(R.id.recycle);
        // Runs after view_status_bar is bound, because it reads that view's layout params.
        initStatusBar();

        img_back.setOnClickListener(v -> finish());

        // The result comes back asynchronously in showCommentList.
        mPresenter.getCourseComment(id);

        text_add.setOnClickListener(v -> {
            // TextUtils.isEmpty only checks length, so whitespace-only text is accepted and sent
            // untrimmed.
            if (!TextUtils.isEmpty(edit_comment.getText().toString())) {
                mPresenter.addComment(id, edit_comment.getText().toString());
            } else {
                ToastUtils.show("填写评论不能为空");
            }

        });

        StatusBarFontColorUtil.StatusBarLightMode(this);

    }

    private void initStatusBar() {
        // The cast requires the status bar view's parent to be a LinearLayout. Any other parent
        // throws ClassCastException.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) view_status_bar.getLayoutParams();
        lp.height = ScreenUtils.getStatusHeight(); //动态获取statusBar的高度
        view_status_bar.setLayoutParams(lp);
    }

    @Override
    public void showCommentList(ZTCouseDetailCommentBean bean) {

        // A null or empty result only swaps visibility. The list and the adapter keep their
        // previous contents.
        if (bean.getData() == null || bean.getData().size() == 0) {

            bindView(R.id.recycle, false);
            bindView(R.id.ll_empty, true);

        } else {

            bindView(R.id.recycle, true);
            bindView(R.id.ll_empty, false);

            // The list is refilled in place, so an adapter that already holds this list sees the
            // new rows.
            list.clear();
            list.addAll(bean.getData());

            // The adapter and its layout manager are created only once. Later results go through
            // setNewData.
            if (adapter == null) {
                //评论列表
                adapter = new BaseQuickAdapter<ZTCouseDetailCommentBean.DataBean, BaseViewHolder>(R.layout.item_course_comment_zt, list) {

                    @Override
                    protected void convert(@NonNull BaseViewHolder baseViewHolder, ZTCouseDetailCommentBean.DataBean item) {

                        TextView name = baseViewHolder.getView(R.id.text_name);
                        TextView content = baseViewHolder.getView(R.id.text_content);
                        TextView time = baseViewHolder.getView(R.id.text_time);
                        TextView like_count = baseViewHolder.getView(R.id.text_like_count);
                        ImageView delete = baseViewHolder.getView(R.id.img_delete);
                        ImageView src = baseViewHolder.getView(R.id.img_src);
                        ImageView like = baseViewHolder.getView(R.id.img_like);
                        View view_line = baseViewHolder.getView(R.id.view_line);

                        // Hides the divider on the last row. With 3 comments, position 2 gets GONE
                        // and positions 0 and 1 get VISIBLE.
                        if (list.size() - 1 == baseViewHolder.getAdapterPosition()) {
                            view_line.setVisibility(View.GONE);
                        } else {
                            view_line.setVisibility(View.VISIBLE);
                        }

                        // The delete icon appears only on comments whose user id matches the
                        // logged-in user's id, compared with ==.
                        if (UserProfile.getInstance().getUserId() == item.getUser().getId()) {
                            delete.setVisibility(View.VISIBLE);
                        } else {
                            delete.setVisibility(View.GONE);
                        }

                        like_count.setText(item.getLikeCount() + "");
                        ImageLoader.getInstance().displayImage(src, item.getUser().getLargeAvatar());

                        if (item.isHasLike()) {
                            like.setImageResource(R.drawable.ic_comment_like_zt);
                            like_count.setTextColor(getResources().getColor(R.color.color_2F44BA));
                        } else {
                            like.setImageResource(R.drawable.ic_comment_dislike_zt);
                            like_count.setTextColor(getResources().getColor(R.color.color40_252831));
                        }


                        name.setText(item.getUser().getNickname());
                        content.setText(item.getContent());

                        // createdTime holds seconds as a string and is scaled to milliseconds. For
                        // example, "1600000000" becomes 1600000000000 and is then formatted in the
                        // device time zone. A null or non-numeric value throws here, outside the
                        // helper's try block.
                        time.setText(msToDateAccurateToSecond((Long.parseLong(item.getCreatedTime()) * 1000L) + ""));

                        delete.setOnClickListener(v -> {

                            // Passes the comment's own id. Nothing is deleted until the dialog is
                            // confirmed.
                            showExitDialog(item.getId());

                        });

                        like.setOnClickListener(v -> {

                            // The like state is changed before the presenter is asked. The flag
                            // flips, the count moves by one (a liked count of 5 becomes 4, an
                            // unliked 5 becomes 6), and the row's icon, color and text are
                            // updated. The presenter then gets the views and the item.
                            if (item.isHasLike()) {
                                item.setHasLike(false);
                                like.setImageResource(R.drawable.ic_comment_dislike_zt);
                                like_count.setTextColor(getResources().getColor(R.color.color40_252831));

                                item.setLikeCount(item.getLikeCount() - 1);
                                like_count.setText(item.getLikeCount() + "");

                                // Rebinds every row from the item fields, so the change holds even
                                // if this holder is recycled.
                                adapter.notifyDataSetChanged();

                                mPresenter.dislike(like_count, like, item);

                            } else {
                                item.setHasLike(true);
                                like.setImageResource(R.drawable.ic_comment_like_zt);
                                like_count.setTextColor(getResources().getColor(R.color.color_2F44BA));

                                item.setLikeCount(item.getLikeCount() + 1);
                                like_count.setText(item.getLikeCount() + "");

                                adapter.notifyDataSetChanged();

                                mPresenter.like(like_count, like, item);

                            }

                        });

                    }
                };
                recycle.setLayoutManager(new LinearLayoutManager(getActivity()));
                recycle.setAdapter(adapter);
            } else {
                // Passes the same list object the adapter already holds, so the adapter refreshes
                // with the newly filled contents.
                adapter.setNewData(list);
            }

        }

    }

    /**
     * The id parameter is the comment id. It shadows the course id field inside the lambdas.
     */
    private void showExitDialog(String id) {

        // A new dialog is built on each call. Touching outside cancels it. Cancel only dismisses,
        // and confirm dismisses first and then asks the presenter to delete.
        exitDialog = new DialogUtils.Builder(getActivity())
                .view(R.layout.dialog_layout)
                .gravity(Gravity.CENTER)
                .cancelTouchout(true)
                .settext("确认删除这条评论吗?", R.id.dialog_content)
                .settext("确认", R.id.down)
                .style(R.style.Dialog_NoAnimation)
                .addViewOnclick(R.id.cancle, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                })
                .addViewOnclick(R.id.down, view -> {
                    if (exitDialog.isShowing()) {
                        exitDialog.dismiss();
                    }
                    mPresenter.deleteComment(id);

                })
                .build();
        exitDialog.show();

    }


    /**
     * The row was already updated in the click handler, so this only rebinds. The view and bean
     * parameters are not used here.
     */
    @Override
    public void showLike(TextView like_count, ImageView like, ZTCouseDetailCommentBean.DataBean dataBean) {

        adapter.notifyDataSetChanged();
    }

    @Override
    public void showDislike(TextView like_count, ImageView like, ZTCouseDetailCommentBean.DataBean dataBean) {

        adapter.notifyDataSetChanged();
    }

    /**
     * Reloads with the course id, so the new comment comes in through showCommentList. Then the
     * input is cleared.
     */
    @Override
    public void showAdd() {

        mPresenter.getCourseComment(id);
        edit_comment.getText().clear();


    }

    /**
     * Parses a millisecond string and formats it as yyyy-MM-dd HH:mm:ss in the default time zone.
     * For example, "0" gives 1970-01-01 00:00:00 on a UTC device. A non-numeric value is caught,
     * its stack trace printed, and "" returned. A new formatter is made on each call.
     */
    public static String msToDateAccurateToSecond(String ms) {
        DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        try {
            long msl = Long.parseLong(ms);
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(msl);
            return formatter.format(calendar.getTime());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }


}
