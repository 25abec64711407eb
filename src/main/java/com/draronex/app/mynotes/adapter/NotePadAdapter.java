/*
 * Builds notebook rows over the list held by SwipeAdapter. Each row shows the notebook's name, its
 * note count, a checkbox driven by isShow, isAllSelect and mCheckedIds, and a delete button.
 * Checkbox changes update mCheckedIds and go to onSelect. Taps on the delete button or the row
 * body go to onNoteClick with the row position.
 */
package com.draronex.app.mynotes.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.bean.NotePad;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.zhy.autolayout.AutoRelativeLayout;

/**
 * Lists notebooks with their note counts and optional selection checkboxes, and forwards delete
 * and row taps to the listener.
 */
public class NotePadAdapter extends SwipeAdapter {

    private Context mContext;

    private final LayoutInflater mInflater;

    private OnNoteClickListener mOnNoteClickListener = null;

    public NotePadAdapter(Context context, OnNoteClickListener onNoteClickListener) {
        this.mContext = context;
        mInflater = LayoutInflater.from(context);
        this.mOnNoteClickListener = onNoteClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final NotePad itemModel = (NotePad) getItem(position);
        // convertView is ignored. Every call inflates a fresh row and builds a new holder, so the
        // tag set below is not read back in this method.
        ViewHolder holder = new ViewHolder();

        View itemView = mInflater.inflate(R.layout.list_item_notepad, null);

        holder.contentView = itemView.findViewById(R.id.rl_content);
        holder.checkBox = itemView.findViewById(R.id.check);
        holder.title = itemView.findViewById(R.id.tv_notepad_name);
        holder.content = itemView.findViewById(R.id.tv_notepad_count);
        holder.deleteView = itemView.findViewById(R.id.tv_delete);

        holder.title.setText(itemModel.getName());
        // The count is fetched by a query on every bind, keyed by the notebook's name rather than
        // its id.
        holder.content.setText(String.valueOf(NoteHepler.queryNotePadSize(itemModel.getName())));

        itemView.setTag(holder);

        holder.checkBox.setVisibility(isShow ? View.VISIBLE : View.GONE);
        // The checked state is set before the listener is attached, so restoring it does not fire
        // onCheckedChanged or add to mCheckedIds.
        holder.checkBox.setChecked(isAllSelect || mCheckedIds.contains(itemModel.getIds()));

        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // mCheckedIds is kept in step with the box, so rows rebuilt after scrolling show
                // the same state. The change is then reported with the notebook's id.
                if (isChecked) {
                    mCheckedIds.add(itemModel.getIds());
                } else {
                    mCheckedIds.remove(itemModel.getIds());
                }
                mOnNoteClickListener.onSelect(itemModel.getIds(), isChecked);
            }
        });

        holder.deleteView.setText(mContext.getResources().getString(R.string.msg_key_delete));
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // true marks a tap on the delete button. position is the value captured when this
                // row was bound.
                mOnNoteClickListener.onNoteClick(position, true);
            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // false marks a tap anywhere on the row body.
                mOnNoteClickListener.onNoteClick(position, false);
            }
        });

        return itemView;
    }
}
