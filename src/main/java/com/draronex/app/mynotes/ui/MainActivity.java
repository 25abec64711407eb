/*
 * Shows all notebooks in a list and switches between two uses by the "from" intent extra. When it
 * is "note_list", a tap returns the chosen notebook's name to the caller with result code 404.
 * Otherwise a tap opens NoteListActivity with request code 400, and a 401 result reloads the list.
 * The edit button flips isMulChoice between browse and delete mode; in delete mode the add button
 * opens a delete window whose checks collect ids in mSelectIds. Every change reloads data from
 * NoteHepler and hands it to the adapter.
 */
package com.draronex.app.mynotes.ui;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.Snackbar;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jalrelia.adsdk.ads.BannerAd;
import com.jalrelia.adsdk.core.AdException;
import com.jalrelia.adsdk.core.listen.AdListener;
import com.draronex.app.mynotes.ActivityManager;
import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.adapter.NotePadAdapter;
import com.draronex.app.mynotes.adapter.SwipeAdapter;
import com.draronex.app.mynotes.base.BaseActivity;
import com.draronex.app.mynotes.bean.NotePad;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.draronex.app.mynotes.util.FlurryUtil;
import com.draronex.app.mynotes.util.ToastUtil;
import com.draronex.app.mynotes.util.Utils;
import com.draronex.app.mynotes.view.window.NotePadWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 展示所有的记事本列表，点击记事本或添加记事本
 */
public class MainActivity extends BaseActivity implements SwipeAdapter.OnNoteClickListener,View.OnClickListener, NotePadWindow.NotePadListener {

    private ListView lv;
    /**
     * Detached notebook copies sorted by timestamp, replaced whole after every write; positions
     * reported by the adapter index into it.
     */
    private ArrayList<NotePad> data;
    private NotePadAdapter adapter;
    private TextView mEdit;
    private ImageView option;
    /**
     * "note_list" puts the screen in pick mode; any other value, null included, means browse mode.
     */
    private String from; //数据来自那里？
    private TextView title;
    private boolean isAllSelect = false;//是否全选
    /**
     * True means browse mode, where taps open notebooks and the add button creates one; edit()
     * sets it false for delete mode.
     */
    private boolean isMulChoice = true; //是否已触发编辑事件
    /**
     * Created anew by each edit() call, so it exists only after the edit button has been pressed;
     * add() reads it only in delete mode, which only edit() enters.
     */
    private List<String> mSelectIds;
    /**
     * Used only in onCreate, to check whether the reminder notebook exists.
     */
    private List<String> notePadName;         //记事本名称列表
    private  FrameLayout mFlBannerAdView;      // ad banner显示控件

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
        notePadName = new ArrayList<>();
        for(NotePad notePad:data){
            notePadName.add(notePad.getName());
        }
        // 第一次进入默认创建一个提示记事本。
        if(!notePadName.contains(getResources().getString(R.string.msg_key_remember_tips))){
            NoteHepler.addNotePad(getResources().getString(R.string.msg_key_remember_tips), Utils.getTimeStamp());
        }
        from = getIntent().getStringExtra("from");
        initView();
        // initListView reloads data so that a notebook just created shows up. It must run before
        // initAd, because it assigns mFlBannerAdView, the ad's parent view.
        initListView();
        initAd();
    }

    /**
     * 初始化笔记本列表ListView
     */
    private void initListView() {
        lv = findViewById(R.id.list);
        mFlBannerAdView = findViewById(R.id.fl_banner_ad_view);
        data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
        adapter = new NotePadAdapter(this, this);
        adapter.setListData(data);
        lv.setAdapter(adapter);
    }

    /**
     * 初始化View：标题，编辑按钮，添加按钮
     */
    private void initView() {
        mEdit = findViewById(R.id.tv_edit);
        mEdit.setOnClickListener(this);
        title = findViewById(R.id.tv_title);
        option = findViewById(R.id.iv_add_notepad);
        // In pick mode the add button is hidden and the edit button reads as cancel, which makes
        // edit() close the screen.
        if(TextUtils.equals(from, "note_list")){
            option.setVisibility(View.GONE);
            mEdit.setText(getResources().getString(R.string.msg_key_cancel));
            title.setText(getResources().getString(R.string.msg_key_select_file));
        } else {
            option.setVisibility(View.VISIBLE);
            mEdit.setText(getResources().getString(R.string.msg_key_edit));
            title.setText(getResources().getString(R.string.msg_key_file));
        }
        option.setOnClickListener(this);
    }

    /**
     * 初始化广告Banner
     */
    private void initAd() {
        BannerAd.Builder builder = new BannerAd.Builder(this);
        builder.setAdParentView(mFlBannerAdView).setAdListener(new AdListener() {
            @Override
            public void onAdLoad() {
            }

            @Override
            public void onAdError(AdException exception) {
                // Load failures are only logged.
                Log.e("MainActivity","init ad is error ! \n errorCode : "+exception.getErrorCode()+"\t errorMsg : "+exception.getMessage());
            }

            @Override
            public void onAdCompleted() {
            }

            @Override
            public void onAdClose() {
            }

            @Override
            public void onAdClick() {
            }
        });
        BannerAd.showAd(builder.build());
    }

    /**
     * 笔记本点击事件处理
     */
    @Override
    public void onNoteClick(int position,boolean isBtnClick) {
        try {
            // isBtnClick is a per-row delete button: the notebook is deleted, except the reminder
            // one, and the list is reloaded.
            if(isBtnClick){
                NoteHepler.deleteNotePad(data.get(position).getIds());
                data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
                adapter.setListData(data);
            }else{
                // In delete mode plain row taps do nothing here.
                if(isMulChoice){
                    Intent intent = new Intent();
                    if(TextUtils.equals(from, "note_list")){
                        intent.putExtra("name", data.get(position).getName());
                        setResult(404,intent);
                        finish();
                    }else{
                        intent.setClass(getApplicationContext(), NoteListActivity.class);
                        intent.putExtra("name", data.get(position).getName());
                        startActivityForResult(intent,400);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception from the lookup or navigation is printed, and the tap is ignored.
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_edit:
                edit();
                break;
            case R.id.iv_add_notepad:
                add();
                break;
        }
    }

    /**
     * 编辑按钮：完成，编辑
     */
    private void edit() {
        if(TextUtils.equals("note_list", from)){
            //如果是从笔记列表界面过来的，则直接关闭
            finish();
        }else{
            //否则切换编辑状态
            mSelectIds = new ArrayList<>();
            // isShow receives the mode before the flip: true when entering delete mode, false when
            // leaving it.
            adapter.isShow(isMulChoice);
            if(isMulChoice){
                isMulChoice = false;
                mEdit.setText(getResources().getString(R.string.msg_key_cancel));
                Drawable drawable = ContextCompat.getDrawable(this, R.drawable.delete);
                ColorStateList colorStateList = ContextCompat.getColorStateList(this, R.color.delete_color);
                drawable = Utils.tintDrawable(drawable, colorStateList);
                option.setBackground(drawable);
            }else{
                isMulChoice = true;
                mEdit.setText(getResources().getString(R.string.msg_key_edit));
                option.setBackgroundResource(R.drawable.add);
            }
            // Each toggle clears select-all in the adapter, to match the fresh, empty mSelectIds.
            isAllSelect = false;
            adapter.isAllSelcet(isAllSelect);
        }
    }

    /**
     * 添加按钮：添加笔记本，删除笔记本
     */
    private void add() {
        if(isMulChoice){
            NotePadWindow window = new NotePadWindow(this,this,"add_notepad");
            window.show();
        }else{
            // With nothing checked, the adapter is told to mark all rows, matching sure(), which
            // deletes every notebook when mSelectIds is empty.
            if((mSelectIds.size())==0){
                isAllSelect = true;
                adapter.isAllSelcet(isAllSelect);
            }
            NotePadWindow window = new NotePadWindow(this,this,"delete_notepad");
            window.show();
        }
    }

    /**
     * 删除弹框中点击笔记本,保存笔记本id到mSelectIds中
     */
    @Override
    public void onSelect(String ids,boolean isCheck) {
        if(isCheck){
            mSelectIds.add(ids);
        }else{
            // remove(Object) drops only the first matching id.
            mSelectIds.remove(ids);
        }
    }

    /**
     * 添加记事本：输入记事本名称
     */
    @Override
    public void createNotePad(String text){
        // The duplicate check runs before the empty check, so names stay unique for NoteHepler's
        // name-based lookups.
        if(NoteHepler.isSameNotePadName(text)){
            ToastUtil.msg(getResources().getString(R.string.msg_key_not_create_notepad),this);
            return;
        }
        if(!TextUtils.isEmpty(text)){
            NoteHepler.addNotePad(text,Utils.getTimeStamp());
            data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
            adapter.setListData(data);
        }else {
            ToastUtil.msg(getResources().getString(R.string.msg_key_folder_no_empty),this);
        }
    }

    /**
     * 删除弹框中确定按钮点击事件：将选中的笔记本删除
     */
    @Override
    public void sure() {
        FlurryUtil.onEvent("删除");
        // Nothing happens with one notebook or none, so the last one cannot be removed this way.
        if(data.size()>1){
            if((mSelectIds.size())==0){
                // No checked ids means delete all; the reminder notebook still survives through
                // deleteNotePad.
                for(NotePad notePad:data){
                    NoteHepler.deleteNotePad(notePad.getIds());
                }
            }else{
                // len is fixed before the loop while each pass deletes and removes the first id,
                // which drains the list: [a, b] deletes a, leaving [b], then deletes b, leaving
                // [].
                int len = mSelectIds.size();
                for(int i =0 ;i<len;i++){
                    if(mSelectIds.size()>0){
                        String ids = mSelectIds.get(0);
                        NoteHepler.deleteNotePad(ids);
                        mSelectIds.remove(ids);
                    }
                }
            }
            data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
            adapter.setListData(data);
        }
    }

    /**
     * 接收NoteListActivity返回数据：数据更新
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a 401 result from the NoteListActivity started with 400 triggers a reload; the
        // parameter named data hides the field, hence this.data.
        if (400 == requestCode && 401 == resultCode) {
            this.data = (ArrayList<NotePad>) NoteHepler.selectNotePadList();
            adapter.setListData(this.data);
        }
    }

    boolean isExit = false;
    @Override
    public void onBackPressed() {
        // The first back press shows a hint and sets isExit. A second press within 2000 ms, before
        // the Handler clears the flag, exits all activities through ActivityManager.
        if(!isExit){
            View anchor = getCurrentFocus();
            // Snackbar needs a view to attach to, so the content root is used when nothing has
            // focus.
            if (anchor == null) {
                // 没有焦点控件时使用内容根布局显示提示
                anchor = findViewById(android.R.id.content);
            }
            Snackbar snackbar = Snackbar.make(anchor, getResources().getString(R.string.msg_key_app_exit), Snackbar.LENGTH_SHORT);
            Utils.setSnackbarMessageTextColor(snackbar,Color.parseColor("#FFFFFF"));
            snackbar.show();
            isExit = true;
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    isExit = false;
                }
            },2000);
        }else{
            ActivityManager.getAppManager().AppExit(this);
            super.onBackPressed();
        }
    }
}
