/*
 * Binds Language items to recycled rows, each showing a name and a check icon.
 */
package com.draronex.app.mynotes.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.bean.Language;
import com.draronex.app.mynotes.util.LanguageProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * One row a language; the row of the language stored in LanguageProfile shows the check mark.
 */
public class LanguageAdapter extends BaseAdapter {

    private final LayoutInflater mInflater;

    private List<Language> mList = new ArrayList<>();

    public LanguageAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /**
     * The adapter keeps the caller's list itself rather than a copy, so later changes to it appear
     * at the next redraw. A null list is not guarded, and getCount would throw on it.
     */
    public void setListData(List<Language> list) {
        mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Row positions double as ids, so an id is not tied to a language once the list changes.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A row is inflated, and its child views cached in a holder, only when no recycled row is
        // offered. A recycled row gets that holder back from its tag.
        if (convertView == null) {
            convertView = mInflater.inflate(R.layout.list_item_language, parent, false);
            holder = new ViewHolder();
            holder.name = convertView.findViewById(R.id.tv_language_name);
            holder.checked = convertView.findViewById(R.id.iv_language_checked);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Language language = mList.get(position);
        holder.name.setText(language.getName());
        // The stored language is read from preferences on every bind, so a notifyDataSetChanged
        // after setLanguage moves the mark to the new row.
        boolean stored = TextUtils.equals(language.getAbbreviation(), LanguageProfile.getInstance().getLanguage());
        // INVISIBLE rather than GONE keeps the icon's space, so names stay aligned whether a row
        // is checked or not.
        holder.checked.setVisibility(stored ? View.VISIBLE : View.INVISIBLE);
        return convertView;
    }

    static class ViewHolder {
        TextView name;
        ImageView checked;
    }
}
