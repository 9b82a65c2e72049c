/*
 * Drop-down adapter base: supplies a filter and maps filtered positions back to original entries.
 */
package com.velderen.editspinner;

import android.widget.BaseAdapter;

/**
 * 下拉列表使用的Adapter实现类必须继承此类
 */
public abstract class SuggestionAdapter extends BaseAdapter {

    public abstract SuggestionFilter getFilter();


    /**
     * 获取经过筛选后选中的原始数据
     */
    public abstract String getOriginalItem(int index);

}
