/*
 * Serializable wrapper around a list of exam items. Serializing succeeds only if the list and each
 * element are serializable.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class ExamItem implements Serializable {

    private List<ExamBean.TestpaperBean.ItemsBean> list;

    public List<ExamBean.TestpaperBean.ItemsBean> getList() {
        return list;
    }

    public void setList(List<ExamBean.TestpaperBean.ItemsBean> list) {
        this.list = list;
    }
}
