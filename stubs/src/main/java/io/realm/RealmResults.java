package io.realm;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;

/**
 * A stand-in for Realm's RealmResults: the managed objects a query found, in store order.
 */
public class RealmResults<E extends RealmObject> extends ArrayList<E> {

    private final Class<E> clazz;

    RealmResults(Class<E> clazz, Collection<E> found) {
        super(found);
        this.clazz = clazz;
    }

    /** The same objects sorted ascending by the named field (nulls first). */
    public RealmResults<E> sort(String fieldName) {
        final Field field = RealmStore.field(clazz, fieldName);
        RealmResults<E> sorted = new RealmResults<E>(clazz, this);
        Collections.sort(sorted, new Comparator<E>() {
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public int compare(E a, E b) {
                Comparable va = (Comparable) RealmStore.get(field, a);
                Comparable vb = (Comparable) RealmStore.get(field, b);
                if (va == null || vb == null) {
                    return va == null ? (vb == null ? 0 : -1) : 1;
                }
                return va.compareTo(vb);
            }
        });
        return sorted;
    }

    /** Deletes every object found from the store. */
    public boolean deleteAllFromRealm() {
        boolean any = !isEmpty();
        for (E object : new ArrayList<E>(this)) {
            object.deleteFromRealm();
        }
        clear();
        return any;
    }
}
