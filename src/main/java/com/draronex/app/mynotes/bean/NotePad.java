/*
 * Realm model for a notebook: a UUID primary key, a display name, a creation timestamp string and
 * the list of notes it holds. NoteHepler looks notebooks up by name, sorts them by timestamp and
 * appends new or moved notes to noteRealmList, so the list keeps insertion order.
 */
package com.draronex.app.mynotes.bean;

import io.realm.RealmList;
import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;

public class NotePad extends RealmObject {
    @PrimaryKey
    private String ids;//id
    private String name;//笔记名
    private String timestamp;//创建时间

    public RealmList<Note> getNoteRealmList() {
        return noteRealmList;
    }

    public void setNoteRealmList(RealmList<Note> noteRealmList) {
        this.noteRealmList = noteRealmList;
    }

    /**
     * Holds links to Note rows; addNote and moveNote append to its end.
     */
    private RealmList<Note> noteRealmList;

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(String timestamp) {
        this.timestamp = timestamp;
    }

    @Override
    public String toString() {
        return "NotePad{" +
                "ids='" + ids + '\'' +
                ", name='" + name + '\'' +
                ", timestamp='" + timestamp + '\'' +
                ", noteRealmList=" + noteRealmList +
                '}';
    }
}
