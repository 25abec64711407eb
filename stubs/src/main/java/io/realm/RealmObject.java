package io.realm;

/**
 * A stand-in for Realm's RealmObject, the base of the stored model classes. An object made by
 * Realm.createObject is managed: it belongs to the stand-in's store until deleteFromRealm.
 */
public abstract class RealmObject {

    /** The store this object belongs to; null while unmanaged (new, copied or deleted). */
    transient RealmStore realmStore;

    /** Removes this object from the store and from every RealmList that holds it. */
    public final void deleteFromRealm() {
        if (realmStore == null) {
            throw new IllegalStateException("Object is not managed by Realm, or was already deleted.");
        }
        realmStore.delete(this);
    }
}
