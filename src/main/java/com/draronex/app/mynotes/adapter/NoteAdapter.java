/*
 * Builds each row of a swipeable note list. A note's first line becomes the title and the rest
 * becomes the body, and a checkbox and a delete action report back through OnNoteClickListener.
 * Selection state lives in the inherited isShow, isAllSelect and mCheckedIds fields. Each row
 * reads them when it is built, and its checkbox listener updates mCheckedIds.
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
import com.draronex.app.mynotes.bean.Note;
import com.zhy.autolayout.AutoRelativeLayout;

public class NoteAdapter extends SwipeAdapter{

    private Context mContext;

    private final LayoutInflater mInflater;

    private OnNoteClickListener mOnNoteClickListener = null;

    public NoteAdapter(Context context, OnNoteClickListener onNoteClickListener){
        this.mContext=context;
        mInflater = LayoutInflater.from(context);
        this.mOnNoteClickListener = onNoteClickListener;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final Note itemModel = (Note) getItem(position);
        ViewHolder holder = new ViewHolder();

        // A new row is inflated on every call and convertView is not reused, so no listener or
        // check state carries over from a row built earlier.
        View itemView = mInflater.inflate(R.layout.list_item_note, null);

        holder.contentView = itemView.findViewById(R.id.rl_content);
        holder.checkBox = itemView.findViewById(R.id.check);
        holder.title = itemView.findViewById(R.id.textView1);
        holder.content = itemView.findViewById(R.id.tv_content);
        holder.time = itemView.findViewById(R.id.textView2);
        holder.deleteView = itemView.findViewById(R.id.tv_delete);

        String content = itemModel.getContent();
        // Splits at the first newline. For "Buy\nmilk" the title is "Buy" and the body is
        // "\nmilk", because the body substring starts at the newline itself. A null content would
        // throw here.
        if(content.contains("\n")){
            holder.title.setText(content.substring(0, content.indexOf("\n")));
            holder.content.setText(content.substring(content.indexOf("\n"), content.length()));
        }else{
            holder.title.setText(itemModel.getContent());
            holder.content.setText("");
        }

        holder.time.setText(itemModel.getTimes());

        itemView.setTag(holder);


        // The checkbox shows only while isShow is set, that is, while the list is in selection
        // mode.
        if(isShow){
            holder.checkBox.setVisibility(View.VISIBLE);
        }else{
            holder.checkBox.setVisibility(View.GONE);
        }

        // A rebuilt row is checked when all are selected or when it was ticked.
        if(isAllSelect || mCheckedIds.contains(itemModel.getIds())){
            holder.checkBox.setChecked(true);
        }else{
            holder.checkBox.setChecked(false);
        }

        // The listener is attached after setChecked above, so restoring the state while building
        // the row does not fire onSelect. Each later toggle keeps mCheckedIds in step with the box
        // and forwards the note's id to the listener.
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                String ids = itemModel.getIds();
                if(isChecked){
                    mCheckedIds.add(ids);
                    mOnNoteClickListener.onSelect(ids, true);
                }else{
                    mCheckedIds.remove(ids);
                    mOnNoteClickListener.onSelect(ids, false);
                }
            }
        });

        String deleteText = mContext.getResources().getString(R.string.msg_key_delete);
        holder.deleteView.setText(deleteText);
        holder.deleteView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both clicks report the position captured when the row was built. The flag tells
                // delete (true) from opening the note (false).
                mOnNoteClickListener.onNoteClick(position, true);
            }
        });

        holder.contentView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnNoteClickListener.onNoteClick(position, false);
            }
        });

        return itemView;
    }
}
