/*
 * Static data access over one Realm file holding NotePad and Note objects. Every method opens the
 * Realm through getRealmInstance, and notebooks are found by name through searchNotePad, so names
 * act as a second key that MainActivity checks with isSameNotePadName before adding. Writes run in
 * a transaction, either begin/commit or executeTransaction; list queries return detached copies,
 * while searchNotePad and queryNote return live Realm objects.
 */
package com.draronex.app.mynotes.dao;

import android.text.TextUtils;

import com.draronex.app.mynotes.MyApplication;
import com.draronex.app.mynotes.R;
import com.draronex.app.mynotes.bean.Note;
import com.draronex.app.mynotes.bean.NotePad;
import com.draronex.app.mynotes.util.Utils;

import io.realm.Realm;
import io.realm.RealmConfiguration;
import io.realm.RealmList;
import io.realm.RealmResults;

import java.util.Collections;
import java.util.List;
import java.util.UUID;

/**
 * 数据库操作类
 */

public class NoteHepler {

    /**
     * Builds the same configuration on each call: file myrealm.realm at schema version 1. If the
     * stored schema no longer matches, Realm deletes the file and starts empty instead of
     * migrating.
     */
    public static Realm getRealmInstance() {
        RealmConfiguration realmConfiguration = new RealmConfiguration.Builder()
                .name("myrealm.realm")
                .schemaVersion(1)
                .deleteRealmIfMigrationNeeded()
                .build();
        return Realm.getInstance(realmConfiguration);
    }
    /**
     * Exact name match; returns the first live NotePad, or null when no notebook has that name.
     */
    public static NotePad searchNotePad(String name){
        Realm realm = NoteHepler.getRealmInstance();
        return realm.where(NotePad.class).equalTo("name",name).findFirst();
    }
    /**
     * Creates a notebook with a random UUID as primary key and an empty note list; createObject
     * and the setters are only allowed between beginTransaction and commitTransaction.
     */
    public static void addNotePad(String name,String timestamp) {
        Realm realm = NoteHepler.getRealmInstance();
        realm.beginTransaction();
        NotePad notePad = realm.createObject(NotePad.class, UUID.randomUUID().toString());
        notePad.setName(name);
        notePad.setTimestamp(timestamp);
        RealmList<Note> noteList = new RealmList<Note>();
        notePad.setNoteRealmList(noteList);
        realm.commitTransaction();
    }
    /**
     * The note is created and appended to the end of the notebook's list in one transaction.
     * notePadName must name an existing notebook, because the lookup result is used directly.
     */
    public static void addNote(String content,String times,String notePadName) {
        Realm realm = NoteHepler.getRealmInstance();
        realm.beginTransaction();
        Note note = realm.createObject(Note.class, UUID.randomUUID().toString());
        note.setContent(content);
        note.setTimes(times);
        NotePad notePad = NoteHepler.searchNotePad(notePadName);
        RealmList<Note> noteRealmList = notePad.getNoteRealmList();
        noteRealmList.add(note);
        notePad.setNoteRealmList(noteRealmList);
        realm.commitTransaction();
    }

    /**
     * 删除指定笔记
     */
    public static void deleteNote(final String ids){
        // ids must match an existing note; deleting it also drops it from the notebook list that
        // links it.
        Realm realm = NoteHepler.getRealmInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Note note = realm.where(Note.class).equalTo("ids", ids).findFirst();
                note.deleteFromRealm();
            }
        });
    }
    public static void deleteNotePad(final String ids){
        Realm realm = NoteHepler.getRealmInstance();
        // The notebook is looked up before the transaction, and its name is compared to the
        // reminder-tips string, so the default notebook created by MainActivity is left untouched
        // by the empty branch.
        final NotePad notePad = realm.where(NotePad.class).equalTo("ids",ids).findFirst();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // 不能删除默认记事本提示信息：提示您记住它
                if(TextUtils.equals(notePad.getName(), MyApplication.getInstance().getResources().getString(R.string.msg_key_remember_tips))){

                } else {
                    notePad.deleteFromRealm();
                }
            }
        });
    }
    public static void deleteAllNotePad(){
        Realm realm = NoteHepler.getRealmInstance();
        // Deletes every notebook, the reminder one included, since no name check is made here.
        final RealmResults<NotePad> notePadList = realm.where(NotePad.class).findAll();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                notePadList.deleteAllFromRealm();
            }
        });
    }
    /**
     * 删除指定笔记本下面的所有笔记
     */
    public static void deleteAllNote4NotePad(String notePadName){
        Realm realm = NoteHepler.getRealmInstance();
        final NotePad notePad = searchNotePad(notePadName);
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                // Deletes each note of the named notebook from Realm itself, not only from the
                // list, which also leaves the list empty.
                notePad.getNoteRealmList().deleteAllFromRealm();
            }
        });
    }

    /**
     * 更新指定id笔记的内容
     */
    public static void updateNote(final String ids,final String content,final String times){
        Realm realm = NoteHepler.getRealmInstance();
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                Note note = realm.where(Note.class).equalTo("ids",ids).findFirst();
                note.setContent(content);
                note.setTimes(times);
            }
        });
    }

    /**
     * 查询指定id的笔记
     */
    public static Note queryNote(final String ids){
        Realm realm = NoteHepler.getRealmInstance();
        // A one-element array lets the anonymous transaction store the result, since captured
        // locals must be effectively final; the returned Note is live, or null.
        final Note[] note = new Note[1];
        realm.executeTransaction(new Realm.Transaction() {
            @Override
            public void execute(Realm realm) {
                note[0] = realm.where(Note.class).equalTo("ids", ids).findFirst();
            }
        });
        return  note[0];
    }

    /**
     * 移动笔记到指定笔记本中（先添加再删除）
     */
    public static void moveNote(String ids,String notePadName){
        Realm realm = NoteHepler.getRealmInstance();
        realm.beginTransaction();
        // The move is add-then-delete in one transaction: the copy gets a new UUID and the current
        // time, so after the move the note has a different ids than the one passed in.
        final Note note = realm.where(Note.class).equalTo("ids",ids).findFirst();
        Note copy = realm.createObject(Note.class, UUID.randomUUID().toString());
        copy.setContent(note.getContent());
        copy.setTimes(Utils.getCurrentTime());
        NotePad notePad = NoteHepler.searchNotePad(notePadName);
        RealmList<Note> noteRealmList = notePad.getNoteRealmList();
        noteRealmList.add(copy);
        notePad.setNoteRealmList(noteRealmList);
        note.deleteFromRealm();
        realm.commitTransaction();
    }

    /**
     * 查询指定笔记本的所有笔记数目
     */
    public static int queryNoteSize(String notePadName){
        Realm realm = NoteHepler.getRealmInstance();
        NotePad notePad = NoteHepler.searchNotePad(notePadName);
        // Counts the live list of the named notebook, which must exist.
        return notePad.getNoteRealmList().size();
    }

    /**
     * 查询所有笔记数目
     */
    public static int querytAllNoteList() {
        Realm realm = NoteHepler.getRealmInstance();
        // Counts notes across all notebooks by copying every Note out of Realm first.
        List<Note> noteList = realm.copyFromRealm(realm.where(Note.class).findAll());
        return noteList.size();
    }

    /**
     * 查询指定笔记本下面的笔记列表，并将数据倒序
     */
    public static List<Note> selectNoteList(String notePadName) {
        Realm realm = NoteHepler.getRealmInstance();
        NotePad notePad = NoteHepler.searchNotePad(notePadName);
        // copyFromRealm detaches the notes, so reversing them never touches the stored list. Since
        // notes are appended, reversing puts the newest first: stored A, B, C comes back as C, B,
        // A.
        List<Note> noteList = realm.copyFromRealm(notePad.getNoteRealmList());
        Collections.reverse(noteList);  //重新颠倒列表顺序
        return noteList;
    }

    /**
     * 查询所有笔记本的列表，并按照时间戳将数据正序
     */
    public static List<NotePad> selectNotePadList() {
        Realm realm = NoteHepler.getRealmInstance();
        // sort compares the stored timestamp strings in ascending order, so the order follows
        // creation only as far as those strings sort that way.
        RealmResults<NotePad> allSortedByTimeStamp = realm.where(NotePad.class).findAll().sort("timestamp");
        List<NotePad> notePadList = realm.copyFromRealm(allSortedByTimeStamp);
        return notePadList;
    }

    /**
     * 查询指定笔记本中的笔记数目
     */
    public static int queryNotePadSize(String notePadName){
        NotePad notePad = NoteHepler.searchNotePad(notePadName);
        return notePad.getNoteRealmList().size();
    }
    /**
     * Opens the configured Realm on the calling thread and closes that handle; BaseActivity calls
     * this from onDestroy.
     */
    public static void  cloaseRealm() {
        Realm realm = NoteHepler.getRealmInstance();
        realm.close();
    }
    public static boolean isSameNotePadName(String notePadName) {
        Realm realm = NoteHepler.getRealmInstance();
        // Scans all notebooks for an exact, null-safe name match and returns true on the first
        // hit.
        List<NotePad> notePadList = realm.copyFromRealm(realm.where(NotePad.class).findAll());
        for(NotePad notePad:notePadList){
            if(TextUtils.equals(notePad.getName(), notePadName)){
                return true;
            }
        }
        return false;
    }
}
