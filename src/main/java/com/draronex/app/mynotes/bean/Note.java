/*
 * Realm model for one note, keyed by the string ids, which NoteHepler fills with a random UUID
 * when it creates the row; content and times are @Required, so Realm rejects null for them, and
 * notes are reached through a NotePad's list.
 */
package com.draronex.app.mynotes.bean;

import io.realm.RealmObject;
import io.realm.annotations.PrimaryKey;
import io.realm.annotations.Required;

public class Note extends RealmObject {
    @PrimaryKey
    private String ids ;
    @Required
    private String content;//内容
    @Required
    private String times;//时间

    public String getIds() {
        return ids;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTimes() {
        return times;
    }

    public void setTimes(String times) {
        this.times = times;
    }

    @Override
    public String toString() {
        return "Note{" +
                "ids='" + ids + '\'' +
                ", content='" + content + '\'' +
                ", times='" + times + '\'' +
                '}';
    }
}
