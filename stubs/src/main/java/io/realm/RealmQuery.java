/*
 * In this stub equalTo takes only String values, and findAll returns a snapshot taken when it
 * runs, unlike Realm, whose results are live and change after later commits.
 */
package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A stand-in for Realm's RealmQuery: filters one model class by field values (read by
 * reflection).
 */
public class RealmQuery<E extends RealmObject> {

    private final RealmStore store;
    private final Class<E> clazz;
    private final List<Field> fields = new ArrayList<Field>();
    private final List<Object> values = new ArrayList<Object>();

    RealmQuery(RealmStore store, Class<E> clazz) {
        this.store = store;
        this.clazz = clazz;
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        fields.add(RealmStore.field(clazz, fieldName));
        values.add(value);
        return this;
    }

    /** The first matching object in store order, or null. */
    public E findFirst() {
        List<E> found = find(true);
        return found.isEmpty() ? null : found.get(0);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<E>(clazz, find(false));
    }

    private List<E> find(boolean firstOnly) {
        List<E> found = new ArrayList<E>();
        for (E object : store.objects(clazz)) {
            boolean match = true;
            for (int i = 0; i < fields.size() && match; i++) {
                Object v = RealmStore.get(fields.get(i), object);
                match = v == null ? values.get(i) == null : v.equals(values.get(i));
            }
            if (match) {
                found.add(object);
                if (firstOnly) {
                    break;
                }
            }
        }
        return found;
    }
}
