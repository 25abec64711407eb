/*
 * Shows a full-screen dialog whose title, hint text, input field and confirm label depend on the
 * type string given to the constructor. "add_notepad" shows an edit field, and confirming passes
 * its text to createNotePad. "delete_notepad" and "delete_note" hide the field, show a tip, and
 * confirming calls sure(). Either button then closes the inner PopupWindow. For any other type no
 * branch runs, so the layout's own defaults stay and confirming only closes the window.
 */
package com.draronex.app.mynotes.view.window;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronex.app.mynotes.R;

/**
 * @描述: 便签本
 */

public class NotePadWindow extends PopupWindow implements View.OnClickListener {

    private NotePadListener notePadListener;
    private TextView cancel, sure, title, tips;
    private Activity mContext;
    private PopupWindow mPopupWindow;
    private String type;
    private EditText et_notepad;

    //<editor-fold desc="--构造函数--">

    public NotePadWindow(Activity context, NotePadListener notePadListener, String type) {
        this.mContext = context;
        this.notePadListener = notePadListener;
        // type must be set before initPop, because initView reads it to choose which texts and
        // views to show.
        this.type = type;
        initPop(context);
        //绑定按钮监听器
        initListener();
    }

    //</editor-fold>

    private void initPop(Activity context) {
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        // MATCH_PARENT height makes the window cover the whole screen instead of sitting at the
        // bottom like the language picker.
        mPopupWindow.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_note_layout, null);
        mPopupWindow.setContentView(view);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        initView(view);
    }

    private void initView(View view) {
        title = view.findViewById(R.id.tv_title);
        tips = view.findViewById(R.id.tv_tips);
        et_notepad = view.findViewById(R.id.ed_notepad);
        cancel = view.findViewById(R.id.tv_cancel);
        cancel.setText(mContext.getResources().getString(R.string.msg_key_cancel));
        sure = view.findViewById(R.id.tv_sure);
        // Comparisons go through TextUtils.equals, so a null type matches no branch instead of
        // throwing.
        if (TextUtils.equals(type, "add_notepad")) {
            title.setText(mContext.getResources().getString(R.string.msg_key_create_folder));
            tips.setVisibility(View.GONE);
            et_notepad.setVisibility(View.VISIBLE);
            sure.setText(mContext.getResources().getString(R.string.msg_key_save));
        } else if (TextUtils.equals(type, "delete_notepad")) {
            title.setText(mContext.getResources().getString(R.string.msg_key_delete_title));
            tips.setVisibility(View.VISIBLE);
            tips.setText(mContext.getResources().getString(R.string.msg_key_delete_tips));
            et_notepad.setVisibility(View.GONE);
            sure.setText(mContext.getResources().getString(R.string.msg_key_sure));
        } else if (TextUtils.equals(type, "delete_note")) {
            title.setText(mContext.getResources().getString(R.string.msg_key_delete_title_file));
            tips.setVisibility(View.VISIBLE);
            tips.setText(mContext.getResources().getString(R.string.msg_key_delete_tips));
            et_notepad.setVisibility(View.GONE);
            sure.setText(mContext.getResources().getString(R.string.msg_key_sure));
        }
    }

    /**
     * 初始化监听器
     */
    private void initListener() {
        cancel.setOnClickListener(this);
        sure.setOnClickListener(this);
    }

    /**
     * 点击监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Cancel only breaks out of the switch; closing is left to the shared dismiss call
                // after it.
                break;
            case R.id.tv_sure:
                if (TextUtils.equals(type, "add_notepad")) {
                    // The text is passed as typed, with no trimming or empty check, so an empty
                    // field gives createNotePad an empty string.
                    String notepad = et_notepad.getText().toString();
                    notePadListener.createNotePad(notepad);
                } else if (TextUtils.equals(type, "delete_note") || TextUtils.equals(type, "delete_notepad")) {
                    notePadListener.sure();
                }
                break;
        }
        // Runs for both buttons, after any listener call, and dismisses the inner window without
        // clearing the field.
        mPopupWindow.dismiss();
    }

    public void show() {
        // Does not rebuild the inner window, so it relies on mPopupWindow still being set from the
        // constructor.
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }


    /**
     * 让Pop消失
     */
    @Override
    public void dismiss() {
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            // Clearing the field means a later show() has no window to display.
            mPopupWindow = null;
        }
    }

    public interface NotePadListener {

        /**
         * Receives the raw text of the edit field, only for the "add_notepad" type.
         */
        void createNotePad(String title);

        /**
         * Called on confirm for both delete types; the caller has to remember which item the
         * dialog was opened for.
         */
        void sure();
    }
}
