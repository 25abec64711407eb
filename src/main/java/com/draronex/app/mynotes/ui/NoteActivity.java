/*
 * Edits an existing note or creates a new one inside a folder, with optional voice input. onCreate
 * requests the audio permission and wires the views. If an "ids" extra is present, it then loads
 * that note's text into the editor. A long press on the record button opens the overlay and starts
 * recognition. RecordResult then appends the recognized text to the editor and changes the volume
 * icon. The title, the cancel area and back all call saveData and then finish. saveData stores
 * only non-empty text and sets result 403 for the calling list.
 */
package com.draronex.app.mynotes.ui;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.base.BaseActivity;
import com.draronex.app.mynotes.bean.Note;
import com.draronex.app.mynotes.dao.NoteHepler;
import com.draronex.app.mynotes.util.CheckPermissionsUtil;
import com.draronex.app.mynotes.util.IflytekUtils;
import com.draronex.app.mynotes.util.KeybordUtil;
import com.draronex.app.mynotes.util.LanguageProfile;
import com.draronex.app.mynotes.util.StringUtil;
import com.draronex.app.mynotes.util.ToastUtil;
import com.draronex.app.mynotes.util.Utils;
import com.draronex.app.mynotes.view.topsnackbar.TopSnackBar;
import com.draronex.app.mynotes.view.window.LanguageWindow;
import com.zhy.autolayout.AutoRelativeLayout;

/***
 * 笔记modify 与 add
 */
public class NoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * 要编辑的笔记id，为空时新建笔记
     */
    private String ids;

    /**
     * Holds the note body. saveData reads it, and speech results append to it.
     */
    private EditText editText;                          //输入框

    /**
     * Set only when an existing note is opened. saveData queries the stored note again instead of
     * using this field.
     */
    private Note note;                                  //数据模型
    private TextView mTvTitle;
    /**
     * Shown when the editor is tapped and hidden again by its own click.
     */
    private TextView mComplete;                         //完成按钮
    private ImageButton btnChoiceLanguage;

    /**
     * Folder name from the "name" extra. It is shown as the title and passed to addNote when a new
     * note is saved.
     */
    private String name;                                //标题栏的名称
    private AutoRelativeLayout back;
    /**
     * Request code that onRequestPermissionsResult matches against.
     */
    private static final int RESULT_CODE_STARTAUDIO = 200;
    private ImageButton mIvRecoder;
    //录音界面
    private RelativeLayout rlRecordView;
    private ImageView ivVoiceIcon;
    /**
     * Recognition language passed to IflytekUtils.open. It starts from LanguageProfile and is
     * replaced by the LanguageWindow choice.
     */
    private String mLanguage;
    /**
     * Receives every touch event on the editor through the touch listener set in initView.
     */
    private GestureDetector gestureDetector;

    /**
     * Runs the permission request, then initView, then the note load. The note load must stay
     * after initView because editText is assigned there.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note);

        // The request is made only when the permission is missing. Setup continues either way, and
        // the answer arrives later in onRequestPermissionsResult.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, CheckPermissionsUtil.PERMISSIONS_VOICE, RESULT_CODE_STARTAUDIO);
        }
        gestureDetector = new GestureDetector(this, onGestureListener);
        mLanguage = LanguageProfile.getInstance().getLanguage();
        initView();
        // An absent or empty "ids" extra means a new note. In that case editText starts empty and
        // saveData calls addNote.
        ids = getIntent().getStringExtra("ids");

        if (!TextUtils.isEmpty(ids)) {
            note = NoteHepler.queryNote(ids);
            editText.setText(note.getContent());
        }
    }

    private void initView() {
        name = getIntent().getStringExtra("name");
        rlRecordView = findViewById(R.id.rl_recordlayout);
        ivVoiceIcon = findViewById(R.id.iv_voice_icon);
        TextView title = findViewById(R.id.tv_title);
        title.setVisibility(View.GONE);
        mTvTitle = findViewById(R.id.tv_note_title);
        mTvTitle.setVisibility(View.VISIBLE);
        mTvTitle.setOnClickListener(this);
        mTvTitle.setText(name);
        mComplete = findViewById(R.id.tv_edit);
        mComplete.setText(getResources().getString(R.string.msg_key_complete));
        mComplete.setOnClickListener(this);
        editText = findViewById(R.id.editText1);
        editText.performClick();
        // The detector's return value decides whether the event is consumed. Events it does not
        // report as handled, such as a plain press, still reach the EditText, while a fling
        // accepted by onGestureListener is swallowed.
        editText.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return gestureDetector.onTouchEvent(event);
            }
        });
        editText.setFocusable(true);
        editText.setOnClickListener(this);
        editText.setSelection(editText.getText().toString().length());
        back = findViewById(R.id.rl_cancer);
        back.setVisibility(View.VISIBLE);
        back.setOnClickListener(this);
        btnChoiceLanguage = findViewById(R.id.btn_choice_language);
        btnChoiceLanguage.setOnClickListener(this);
        mIvRecoder = findViewById(R.id.iv_recoder);
        /**
         * 语音输入
         */
        mIvRecoder.setOnLongClickListener(new View.OnLongClickListener() {
            // The permission check comes first, and a missing permission sends the user to the app
            // settings. Recognition then starts only with a network connection. Returning true
            // consumes the long press only when recognition actually starts.
            @Override
            public boolean onLongClick(View v) {
                if (!CheckPermissionsUtil.isHasPermission(NoteActivity.this)) {
                    CheckPermissionsUtil.startAppSettings(NoteActivity.this);
                    return false;
                }
                if (Utils.isNetworkConnected(NoteActivity.this)) {
                    // The overlay is shown before recognition opens. RecordResult hides it on end
                    // of speech or on success.
                    showRecorder();
                    IflytekUtils.open(NoteActivity.this,mLanguage, new RecordResult());
                    return true;
                }
                // Without a network the overlay stays hidden and only a short top snackbar is
                // shown.
                TopSnackBar.make(v, getResources().getString(R.string.msg_error_net_work_tips),
                        TopSnackBar.LENGTH_SHORT).show();
                return false;
            }
        });
    }

    /**
     * 权限回调
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case RESULT_CODE_STARTAUDIO:
                // Only the first entry of grantResults decides the outcome. A denial, or an empty
                // result from a cancelled request, shows a toast and nothing else.
                audioAccepted = grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED;
                if (!audioAccepted) {
                    ToastUtil.msg(getResources().getString(R.string.msg_key_no_recoder_permissions), NoteActivity.this);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Written by onRequestPermissionsResult from the first grant result.
     */
    boolean audioAccepted = false;

    //展示录音界面
    public void showRecorder() {
        // An alpha of 180 out of 255 makes the overlay background about 70 percent opaque.
        rlRecordView.getBackground().setAlpha(180);
        rlRecordView.setVisibility(View.VISIBLE);
    }

    //隐藏录音界面
    public void hideRecorder() {
        rlRecordView.setVisibility(View.GONE);
        // Resets the icon because onVolumeChanged may have swapped it for a level image.
        ivVoiceIcon.setImageResource(R.mipmap.ic_voice);
    }

    private GestureDetector.OnGestureListener onGestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
            // Returns true only when both the horizontal and the vertical displacement are
            // non-zero. For example, from (10,10) to (200,12) gives 190 and 2, so the fling is
            // consumed. A perfectly horizontal fling gives a vertical distance of 0 and is passed
            // on.
            float distanceX = e2.getX() - e1.getX();
            float distanceY = e2.getY() - e1.getY();
            if (distanceX != 0 && distanceY != 0) {
                return true;
            }
            return false;
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_choice_language://是否切换中英文
                // The chosen language only affects recognition sessions started after this point.
                new LanguageWindow(this, new LanguageWindow.LanguageListener() {
                    @Override
                    public void onLanguage(String language) {
                        mLanguage = language;
                    }
                }).show();
                break;
            case R.id.editText1:
                // Tapping the editor opens the keyboard and reveals the complete button.
                KeybordUtil.showSoftInputFromWindow(this, editText);
                mComplete.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_edit:
                // Complete takes focusability away from the editor, closes the keyboard if it is
                // open and hides itself.
                editText.setFocusable(false);
                if (KeybordUtil.isSoftShowing(this)) {
                    KeybordUtil.closeKeyboard(NoteActivity.this);
                }
                mComplete.setText(getResources().getString(R.string.msg_key_complete));
                mComplete.setVisibility(View.GONE);
                break;
            // Tapping the title saves and closes, the same as the cancel area and back.
            case R.id.tv_note_title:
            case R.id.rl_cancer:
                saveData();
                finish();
                break;
            default:
                break;
        }
    }


    @Override
    public void onBackPressed() {
        saveData();
        finish();
    }

    /**
     * save note
     */
    private void saveData() {
        // One timestamp serves both the update and the add.
        String current = Utils.getCurrentTime();
        String text = editText.getText().toString();
        // Empty text saves nothing and leaves the result unset.
        if (text.length() > 0) {
            if (!TextUtils.isEmpty(ids)) {
                // Re-reads the stored note so that unchanged text causes no write. Result 403 is
                // still set in that case.
                Note note = NoteHepler.queryNote(ids);
                if (!TextUtils.equals(note.getContent(), text)) {
                    NoteHepler.updateNote(ids, text, current);
                }

            } else {
                NoteHepler.addNote(text, current, name);
            }
            // 403 is the result code that NoteListActivity treats as "refresh the list".
            setResult(403);
        }
    }

    /**
     * Receives recognizer callbacks. Each callback touches this activity's views directly.
     */
    class RecordResult implements IflytekUtils.RecognizerResultListener{
        @Override
        public void onEndOfSpeech() {
            hideRecorder();
        }

        @Override
        public void onSuccess(String speechResult) {
            hideRecorder();
            // Appends recognized text with no separator and moves the cursor to the end. For
            // example, "buy milk" plus "and eggs" becomes "buy milkand eggs".
            if (StringUtil.isValid(speechResult)) {
                String content = editText.getText().toString();
                content += speechResult;
                editText.setText(content);
                editText.setSelection(content.length());
            }
        }

        @Override
        public void onVolumeChanged(int volume) {
            // Maps volume to three icon levels: 3 or less gives level 1, 4 and 5 give level 2, and
            // 6 or more gives level 3. A volume of 5 therefore shows ic_voice_2.
            if (volume <= 3) {
                ivVoiceIcon.setImageResource(R.mipmap.ic_voice_1);
            } else if (volume > 3 && volume < 6) {
                ivVoiceIcon.setImageResource(R.mipmap.ic_voice_2);
            } else {
                ivVoiceIcon.setImageResource(R.mipmap.ic_voice_3);
            }
        }
    }
}
