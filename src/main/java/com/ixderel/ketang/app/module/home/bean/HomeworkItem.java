/*
 * Serializable wrapper around a list of homework items. Serialization needs the list and every
 * element to be serializable.
 */
package com.ixderel.ketang.app.module.home.bean;

import java.io.Serializable;
import java.util.List;

public class HomeworkItem  implements Serializable {

    private List<HomeWorkBean.TestpaperBean.ItemsBean> list;

    public List<HomeWorkBean.TestpaperBean.ItemsBean> getList() {
        return list;
    }

    public void setList(List<HomeWorkBean.TestpaperBean.ItemsBean> list) {
        this.list = list;
    }
}
