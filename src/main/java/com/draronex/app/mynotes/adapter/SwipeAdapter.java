/*
 * Base for list adapters that hold an untyped row list plus the selection state that subclasses
 * read when binding. That state covers whether checkboxes show, whether all rows count as
 * selected, and which ids were checked one by one. Each setter redraws the list. Subclasses supply
 * getView and report taps through OnNoteClickListener.
 */
package com.draronex.app.mynotes.adapter;

import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.TextView;

import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 列表Adapter基类：保存行数据，控制选择框的显示（isShow）和全选（isAllSelect），
 * 每行带删除按钮，点击和选择通过OnNoteClickListener回调
 */
public abstract class SwipeAdapter extends BaseAdapter {

    protected List<?> mListData = new ArrayList<>();

    /** 是否显示选择框 */
    protected boolean isShow = false;

    /** 是否全部选中 */
    protected boolean isAllSelect = false;

    /** 已勾选行的id，重建的行据此恢复勾选 */
    protected List<String> mCheckedIds = new ArrayList<>();

    /**
     * The given list is kept as is. A null list is allowed, because getCount then reports zero
     * rows.
     */
    public void setListData(List<?> listData) {
        this.mListData = listData;
        notifyDataSetChanged();
    }

    public void isShow(boolean isShow) {
        this.isShow = isShow;
        notifyDataSetChanged();
    }

    /**
     * Per-row ids are cleared whether all-select is turned on or off, so switching it off leaves
     * no row checked.
     */
    public void isAllSelcet(boolean isAllSelect) {
        this.isAllSelect = isAllSelect;
        mCheckedIds.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mListData == null ? 0 : mListData.size();
    }

    @Override
    public Object getItem(int position) {
        return mListData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        AutoRelativeLayout contentView;
        CheckBox checkBox;
        TextView title;
        TextView content;
        TextView time;
        TextView deleteView;
    }

    public interface OnNoteClickListener {
        /**
         * isDelete为true时点击的是删除按钮，否则是点击了整行
         */
        void onNoteClick(int position, boolean isDelete);

        /**
         * ids is the row's id, as kept in mCheckedIds. isChecked is the box's new state.
         */
        void onSelect(String ids, boolean isChecked);
    }
}
