/*
 * Lists the notes of one folder, named by the "name" extra, and offers an edit mode for moving and
 * deleting them. Shared state is the displayed list array, the selected ids in mSelectIds and the
 * mode flag isMulChoice. An empty selection is treated as "all notes" for both move and delete.
 * Every child screen is started with request code 402. Result 403 from NoteActivity reloads the
 * list, and result 404 from MainActivity carries a target folder for moving. updateListView
 * reloads the data, refreshes the count and always leaves edit mode.
 */
package com.draronex.app.mynotes.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.adapter.NoteAdapter;
import com.draronex.app.mynotes.adapter.SwipeAdapter;
import com.draronex.app.mynotes.base.BaseActivity;
import com.draronex.app.mynotes.bean.Note;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.draronex.app.mynotes.util.FlurryUtil;
import com.draronex.app.mynotes.util.ToastUtil;
import com.draronex.app.mynotes.view.window.NotePadWindow;
import com.zhy.autolayout.AutoRelativeLayout;

import java.util.ArrayList;
import java.util.List;

/***
 * a folder has a note list
 */
public class NoteListActivity extends BaseActivity implements SwipeAdapter.OnNoteClickListener, View.OnClickListener, NotePadWindow.NotePadListener {

    private NoteAdapter adapter;
    private ListView lv;
    /**
     * True while selection checkboxes are shown. It stops taps from opening notes and turns the
     * add button into an exit from edit mode.
     */
    private boolean isMulChoice = false;
    private boolean isAllSelect = false;
    private String name;                            //标题名称 

    /**
     * The list given to the adapter. Positions from onNoteClick index into it, so it must always
     * be the same list the adapter holds.
     */
    private ArrayList<Note> array;
    private TextView title;                 //显示标题
    private TextView noDataTips;            //显示无数据
    private AutoRelativeLayout back;
    private ImageButton mBtnAdd;
    private TextView mEdit;
    private TextView mMove;
    private TextView mAllDelete;
    /**
     * Created anew by edit(), which runs before the move and delete controls become visible. An
     * empty list means every note in the folder.
     */
    private List<String> mSelectIds;
    private TextView mTvNoteCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_list);
        // The name must be read before initView, because initView counts the folder's notes by it.
        name = getIntent().getStringExtra("name");
        initView();
        initListener();
        title.setText(name);
        array = (ArrayList<Note>) NoteHepler.selectNoteList(name);
        adapter = new NoteAdapter(this, this);
        adapter.setListData(array);
        lv.setAdapter(adapter);

        // The no-data text replaces the list whenever the adapter is empty.
        lv.setEmptyView(noDataTips);
    }

    private void initView() {
        back = findViewById(R.id.rl_cancer);
        back.setVisibility(View.VISIBLE);
        title = findViewById(R.id.tv_title);
        lv = findViewById(R.id.lv_bwlList);
        mBtnAdd = findViewById(R.id.btn_add);
        mEdit = findViewById(R.id.tv_edit);
        mMove = findViewById(R.id.tv_all_select);
        mAllDelete = findViewById(R.id.tv_all_delete);
        mTvNoteCount = findViewById(R.id.tv_note_count);
        // The note count is formatted into a resource string. For example, 3 notes fill its
        // placeholder with "3".
        int number = NoteHepler.queryNoteSize(name);
        String rawText = getResources().getString(R.string.msg_key_note_count);
        mTvNoteCount.setText(String.format(rawText, String.valueOf(number)));
        noDataTips = findViewById(R.id.tv_no_data);

    }

    private void initListener() {
        back.setOnClickListener(this);
        mBtnAdd.setOnClickListener(this);
        mEdit.setOnClickListener(this);
        mMove.setOnClickListener(this);
        mAllDelete.setOnClickListener(this);
    }

    @Override
    public void onNoteClick(int position, boolean isDelete) {
        // A delete from the adapter removes the note by its position in array and then reloads
        // everything.
        if (isDelete) {               //delete
            NoteHepler.deleteNote(array.get(position).getIds());
            updateListView();
        } else {
            // In edit mode a tap only selects, so no note is opened.
            if (isMulChoice) {
                return;
            }
            Intent intent = new Intent(getApplicationContext(), NoteActivity.class);
            intent.putExtra("ids", array.get(position).getIds());
            intent.putExtra("name", name);
            startActivityForResult(intent, 402);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_all_select:
                // Moves notes. MainActivity opened with from=note_list is expected to return 404
                // with the target folder in "name".
                Intent intent = new Intent(NoteListActivity.this, MainActivity.class);
                intent.putExtra("from", "note_list");
                startActivityForResult(intent, 402);
                FlurryUtil.onEvent(getResources().getString(R.string.msg_key_move));
                break;
            case R.id.tv_edit:
                edit();
                break;
            case R.id.tv_all_delete:
                // With nothing selected, the adapter first marks every row as selected. The
                // confirmation window then calls sure() to perform the deletion.
                if (mSelectIds.size() == 0) {
                    isAllSelect = true;
                    adapter.isAllSelcet(isAllSelect);
                }
                new NotePadWindow(NoteListActivity.this, NoteListActivity.this, "delete_note").show();
                break;
            case R.id.rl_cancer:
                closeActivity();
                break;
            case R.id.btn_add:
                // In edit mode the add button only leaves the mode; it does not create a note.
                if (isMulChoice) {

                    isMulChoice = false;
                    adapter.isShow(isMulChoice);
                    mMove.setVisibility(View.GONE);
                    mAllDelete.setVisibility(View.GONE);
                    mEdit.setText(getResources().getString(R.string.msg_key_edit));
                } else {
                    FlurryUtil.onEvent(getResources().getString(R.string.msg_key_add_note));
                    Intent intentAdd = new Intent(getApplicationContext(), NoteActivity.class);
                    intentAdd.putExtra("name", name);
                    startActivityForResult(intentAdd, 402);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Toggles edit mode and discards any earlier selection by replacing mSelectIds. The select-all
     * state is reset on every toggle. With an empty list it only shows a toast, and the mode is
     * unchanged.
     */
    private void edit() {
        if (array.size() > 0) {
            FlurryUtil.onEvent(getResources().getString(R.string.msg_key_batch_delete));
            mSelectIds = new ArrayList<>();
            if (isMulChoice) {
                mMove.setVisibility(View.GONE);
                mAllDelete.setVisibility(View.GONE);
                isMulChoice = false;
                mEdit.setText(getResources().getString(R.string.msg_key_edit));
            } else {
                mMove.setVisibility(View.VISIBLE);
                mAllDelete.setVisibility(View.VISIBLE);
                isMulChoice = true;
                mEdit.setText(getResources().getString(R.string.msg_key_cancel));
            }
            isAllSelect = false;
            adapter.isAllSelcet(isAllSelect);
            adapter.isShow(isMulChoice);
        } else {
            ToastUtil.msg(getResources().getString(R.string.msg_key_no_data_tips), NoteListActivity.this);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // updateListView runs for every result of request 402, so the list is reloaded even when
        // the child screen returns without saving.
        if (requestCode == 402) {
            if (resultCode == 403) {
                updateListView();
            } else if (resultCode == 404) {
                // For 404, data must carry the target folder under "name".
                String moveName = data.getStringExtra("name");
                // With no selection, every note in the current folder is moved.
                if (mSelectIds.size() == 0) {
                    for (Note note : array) {
                        NoteHepler.moveNote(note.getIds(), moveName);
                    }
                } else {

                    for (int i = 0; i < mSelectIds.size(); i++) {
                        NoteHepler.moveNote(mSelectIds.get(i), moveName);
                    }
                }
                array = (ArrayList<Note>) NoteHepler.selectNoteList(name);
                adapter.setListData(array);
            }
            updateListView();
        }
    }

    @Override
    public void onSelect(String ids, boolean isSelect) {
        if (isSelect) {
            mSelectIds.add(ids);
        } else {
            mSelectIds.remove(ids);
        }
        if (mSelectIds.size() > 0 && mSelectIds.size() < array.size()) {
            mMove.setText(getResources().getString(R.string.msg_key_move));
            mAllDelete.setText(getResources().getString(R.string.msg_key_delete));

        } else {
            mMove.setText(getResources().getString(R.string.msg_key_all_select));
            mAllDelete.setText(getResources().getString(R.string.msg_key_all_delete));
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity() {
        // 401 tells the caller that this folder screen was closed.
        setResult(401);
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the Realm database when the screen is destroyed.
        NoteHepler.cloaseRealm();
    }

    @Override
    public void sure() {
        FlurryUtil.onEvent("删除");
        // Runs after the delete confirmation. An empty selection deletes every note in array.
        if (mSelectIds.size() == 0) {
            for (Note note : array) {
                NoteHepler.deleteNote(note.getIds());
            }
        } else {
            // The count is fixed before the loop, and each pass deletes and removes the current
            // first id. For [a,b,c] this deletes a, then b, then c, leaving mSelectIds empty.
            int size = mSelectIds.size();
            for (int i = 0; i < size; i++) {
                if (mSelectIds.size() > 0) {
                    String id = mSelectIds.get(0);
                    NoteHepler.deleteNote(id);
                    mSelectIds.remove(id);
                }

            }
        }
        updateListView();
    }

    @Override
    public void createNotePad(String name) {

    }

    /***
     * update list data
     */
    private void updateListView() {
        // Reloads from storage, so the adapter and the count reflect all moves and deletes done
        // before this call.
        array = (ArrayList<Note>) NoteHepler.selectNoteList(name);
        adapter.setListData(array);
        int number = NoteHepler.queryNoteSize(name);
        String rawText = getResources().getString(R.string.msg_key_note_count);
        mTvNoteCount.setText(String.format(rawText, String.valueOf(number)));
        mMove.setVisibility(View.GONE);
        mAllDelete.setVisibility(View.GONE);
        isMulChoice = false;
        adapter.isShow(isMulChoice);
        mEdit.setText(getResources().getString(R.string.msg_key_edit));
    }
}
