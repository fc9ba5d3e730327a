package com.ixderel.ketang.app.module.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixderel.ketang.app.R;
import com.ixderel.ketang.app.base.BaseActivity;
import com.ixderel.ketang.app.dialog.ZTMessageDialog;
import com.ixderel.ketang.app.module.home.adapter.ZTMessageAdapter;
import com.ixderel.ketang.app.module.home.bean.ZTMessageBean;
import com.ixderel.ketang.app.module.home.presenter.ZTMessagePresenter;
import com.ixderel.ketang.app.module.home.presenter.ZTMessageViewer;
import com.ixderel.ketang.app.view.bean.ShowMessageEvent;
import com.yu.common.mvp.PresenterLifeCycle;
import com.yu.common.ui.DelayClickTextView;

import org.greenrobot.eventbus.EventBus;

/**
 * Message list. Tapping a message's text opens the screen named by its target type, or otherwise
 * shows the text in a dialog. An unread message is marked read on tap.
 */
public class ZTMessageActivity extends BaseActivity implements ZTMessageViewer {
    @PresenterLifeCycle
    private ZTMessagePresenter mPresenter = new ZTMessagePresenter(this);
    private ZTMessageAdapter adapter;

    @Override
    protected void setView(@Nullable Bundle savedInstanceState) {
        setContentView(R.layout.activity_message_zt);
    }

    @Override
    protected void loadData() {
        RecyclerView recyclerView=  bindView(R.id.recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));//创建布局管理
        adapter=new ZTMessageAdapter(R.layout.item_message_zt);
        recyclerView.setAdapter(adapter);
        mPresenter.getMessageList();
        // The empty text is always set, but ll_empty is shown only when the list is empty.
        bindText(R.id.tv_empty,"暂无消息");
        bindView(R.id.img_back, v -> {
            finish();
        });
    }

    @Override
    public void getMessageListSuc(ZTMessageBean bean) {
        if(bean==null||bean.data==null||bean.data.size()==0){
            bindView(R.id.ll_empty, true);
            bindView(R.id.recycle, false);
        }else {
            bindView(R.id.ll_empty, false);
            bindView(R.id.recycle, true);
            adapter.setNewData(bean.data);
            // The listener is set again on every successful fetch. Only clicks on the tv_msg child
            // are handled.
            adapter.setOnItemChildClickListener((adapter1, view, position) -> {
                if(view.getId()==R.id.tv_msg){
                    ZTMessageBean.DataBean data= adapter.getData().get(position);
                    if(data.target!=null){
                        // The target id is passed as the "id" extra. An unknown type, or a null
                        // target, falls back to the message dialog.
                        if("exam".equals(data.target.targetType)){
                            //去考试
                            startActivity(new Intent(this,ZTPeixunExamActivity.class).putExtra("id",data.target.targetId));
                        }else if("projectPlan".equals(data.target.targetType)){
                            //去详情
                            Intent intent= new Intent(this,ZTPeixunDetailActivity.class);
                            intent.putExtra("id",data.target.targetId);
                            startActivity(intent);
                        } else if("examResult".equals(data.target.targetType)){
                            //去考试结果
                            startActivity(new Intent(this,ZTExamResultActivity.class).putExtra("id",data.target.targetId));
                        }else {
                            ZTMessageDialog dialog=new ZTMessageDialog(getActivity(), R.style.dialog);
                            TextView text_content=dialog.findViewById(R.id.text_content);
                            DelayClickTextView text_confirm=dialog.findViewById(R.id.text_confirm);
                            text_content.setText(data.message);
                            text_confirm.setOnClickListener((View v) ->{
                                dialog.dismiss();
                            });
                            dialog.show();
                        }
                    }else {
                        ZTMessageDialog dialog=new ZTMessageDialog(getActivity(), R.style.dialog);
                        TextView text_content=dialog.findViewById(R.id.text_content);
                        DelayClickTextView text_confirm=dialog.findViewById(R.id.text_confirm);
                        text_content.setText(data.message);
                        text_confirm.setOnClickListener((View v) ->{
                            dialog.dismiss();
                        });
                        dialog.show();
                    }
                    // The item is marked read locally as soon as the request is sent, without
                    // waiting for setMessageReadSuc. The event makes ZTMeFragment recount its
                    // badge.
                    if("0".equals(data.isRead)){
                        mPresenter.setMessageRead(data.id);
                        data.isRead="1";
                        EventBus.getDefault().post(new ShowMessageEvent());
                        adapter.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Local state was already updated when the request was sent, so success needs no further
     * action.
     */
    @Override
    public void setMessageReadSuc() {

    }
}
