package io.realm;

import java.util.ArrayList;

/**
 * A stand-in for Realm's RealmList: the list field of a model object. Deleting an element from
 * the store also removes it from every list that holds it.
 */
public class RealmList<E> extends ArrayList<E> {

    public RealmList() {
    }

    /** Deletes every element of this list from the store; the list is left empty. */
    public void deleteAllFromRealm() {
        for (Object element : new ArrayList<Object>(this)) {
            ((RealmObject) element).deleteFromRealm();
        }
        clear();
    }
}
