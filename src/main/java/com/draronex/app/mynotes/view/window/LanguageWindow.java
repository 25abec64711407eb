/*
 * Shows a bottom language picker and reports the chosen language code to the caller. The
 * constructor inflates the layout into an inner PopupWindow, fills the list from two parallel
 * arrays, and stores a default in LanguageProfile if none is saved yet. Picking a row saves its
 * code in LanguageProfile, calls the listener with it and closes the inner window. The class
 * extends PopupWindow, but show() and dismiss() act on the inner mPopupWindow field. The cancel
 * button also closes that inner window.
 */
package com.draronex.app.mynotes.view.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.adapter.LanguageAdapter;
import com.draronex.app.mynotes.bean.Language;
import com.draronex.app.mynotes.util.LanguageProfile;

import java.util.ArrayList;
import java.util.Locale;

/**
 * @描述: 语言设置的pop窗口
 */
public class LanguageWindow extends PopupWindow implements View.OnClickListener {

    private ListView lv;
    private TextView tvCancel;
    private Activity mContext;
    /**
     * The window that is actually displayed; the outer PopupWindow this class extends is never
     * shown directly.
     */
    private PopupWindow mPopupWindow;
    private LanguageAdapter adapter;
    private LanguageListener languageListener;
    /**
     * Parallel arrays: the display name at index i pairs with the abbreviation at index i, so both
     * must keep the same length and order.
     */
    Integer[] languageNames = new Integer[]{R.string.msg_key_mandarin, R.string.msg_key_cantonese, R.string.msg_key_lmz, R.string.msg_key_english};
    String[] abbreviations = new String[]{"mandarin", "cantonese", "lmz", "en_us"};

    //<editor-fold desc="--构造函数--">

    public LanguageWindow(Activity context, LanguageListener languageListener) {
        this.mContext = context;
        this.languageListener = languageListener;
        // initPop must run before initListener, because initView is what assigns tvCancel; in the
        // other order setOnClickListener would hit a null field.
        initPop(context);
        initListener();
    }

    //</editor-fold>

    @SuppressLint("InflateParams")
    private void initPop(Context context) {
        mPopupWindow = new PopupWindow(context);
        mPopupWindow.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        mPopupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(context).inflate(R.layout.popup_language_layout, null);
        mPopupWindow.setContentView(view);
        // The background drawable, together with outside-touchable and focusable, lets a tap
        // outside the window or the back key close it.
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mPopupWindow.setOutsideTouchable(true);
        mPopupWindow.setFocusable(true);
        mPopupWindow.setAnimationStyle(android.R.style.Animation_InputMethod);
        initView(view, context);
    }

    private void initView(View view, Context context) {
        tvCancel = view.findViewById(R.id.tv_cancel);
        lv = view.findViewById(R.id.lv);
        adapter = new LanguageAdapter(context);
        // The list is built fresh on each initPop call and is captured by the click listener
        // below, so row positions map straight onto these entries.
        ArrayList<Language> languages = new ArrayList<>();
        for (int i = 0; i < languageNames.length; i++) {
            Language language = new Language();
            language.setName(mContext.getResources().getString(languageNames[i]));
            language.setAbbreviation(abbreviations[i]);
            languages.add(language);
        }
        //使用存储的语言，否则根据系统语言判断
        if (TextUtils.isEmpty(LanguageProfile.getInstance().getLanguage())) {
            //默认使用系统的语言
            String language = getLanguageEnv();
            // getLanguageEnv only returns "mandarin" or "en_us", so a device locale of "zh" stores
            // "mandarin", and one of "fr" stores "en_us".
            if (TextUtils.equals("mandarin", language)) {
                LanguageProfile.getInstance().setLanguage("mandarin");
            } else {
                LanguageProfile.getInstance().setLanguage("en_us");
            }
        }
        adapter.setListData(languages);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position follows the order of the arrays, e.g. position 1 gives "cantonese".
                Language language = languages.get(position);
                LanguageProfile.getInstance().setLanguage(language.getAbbreviation());
                // Redraws the rows once the stored language has changed.
                adapter.notifyDataSetChanged();
                // The profile is saved before the listener runs, so a listener that reads
                // LanguageProfile already sees the new value.
                languageListener.onLanguage(languages.get(position).getAbbreviation());
                mPopupWindow.dismiss();
            }
        });
    }

    private String getLanguageEnv() {
        Locale l = Locale.getDefault();
        String language = l.getLanguage();
        l.getCountry().toLowerCase();
        // Only the language part of the default Locale is checked, so any Chinese locale, whatever
        // its country, maps to "mandarin".
        if ("zh".equals(language)) {
            language = "mandarin";
        } else {
            language = "en_us";
        }
        return language;
    }

    /**
     * 初始化监听器
     */
    public void initListener() {
        tvCancel.setOnClickListener(this);
    }

    public void show() {
        // dismiss() drops the inner window, so a later show builds it again.
        if (mPopupWindow == null) {
            initPop(mContext);
            initListener();
        }
        // Anchored to the activity's decor view at the bottom, centred horizontally; with
        // MATCH_PARENT width it spans the screen.
        mPopupWindow.showAtLocation(mContext.getWindow().getDecorView(), Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
    }

    /**
     * 让Pop消失
     */
    @Override
    public void dismiss() {
        // Drops the inner window only if it is showing; show() then builds a new one.
        if (null != mPopupWindow && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            mPopupWindow = null;
        }
    }

    /**
     * 点击监听器
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_cancel:
                // Closes the inner window directly without clearing the field, so the next show()
                // reuses the same instance.
                mPopupWindow.dismiss();
                break;
        }
    }

    /**
     * Implemented by the caller to react to a picked row; it is called on each row click, even
     * when the same language is picked again.
     */
    public interface LanguageListener {
        /**
         * Receives one of the abbreviations, such as "lmz".
         */
        void onLanguage(String language);
    }
}
