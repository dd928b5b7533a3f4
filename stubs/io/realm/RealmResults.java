// Stand-in for Realm's RealmResults (see Realm.java): a live list. It re-runs its query whenever the store
// changed, iterates over a snapshot, and tells its change listeners (on the looper they were added on)
// after a commit that changed what it holds.
package io.realm;

import android.os.Handler;
import android.os.Looper;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

public class RealmResults<E extends RealmObject> extends AbstractList<E> {

    private final RealmQuery<E> query;
    private final String sortField;
    private final Sort sortOrder;
    private List<E> cached;
    private long cachedVersion = -1;
    private final List<RealmChangeListener<RealmResults<E>>> listeners = new ArrayList<>();
    private final List<Handler> handlers = new ArrayList<>();
    Object[] signature;

    RealmResults(RealmQuery<E> query, String sortField, Sort sortOrder) {
        this.query = query;
        this.sortField = sortField;
        this.sortOrder = sortOrder;
    }

    private List<E> current() {
        synchronized (query.store) {
            if (cached == null || cachedVersion != query.store.version || query.store.inTransaction()) {
                List<E> found = query.find();
                if (sortField != null) {
                    Collections.sort(found, new Comparator<E>() {
                        @Override
                        @SuppressWarnings("unchecked")
                        public int compare(E lhs, E rhs) {
                            Comparable<Object> a = (Comparable<Object>) RealmStore.get(lhs, sortField);
                            Comparable<Object> b = (Comparable<Object>) RealmStore.get(rhs, sortField);
                            int order = a == null ? (b == null ? 0 : -1) : b == null ? 1 : a.compareTo(b);
                            return sortOrder == Sort.DESCENDING ? -order : order;
                        }
                    });
                }
                cached = found;
                cachedVersion = query.store.version;
            }
            return cached;
        }
    }

    @Override
    public E get(int index) {
        return current().get(index);
    }

    @Override
    public int size() {
        return current().size();
    }

    @Override
    public Iterator<E> iterator() {
        return new ArrayList<>(current()).iterator();
    }

    public E last() {
        List<E> list = current();
        if (list.isEmpty()) {
            throw new IndexOutOfBoundsException("No results were found.");
        }
        return list.get(list.size() - 1);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        RealmStore.field(query.clazz, fieldName);
        return new RealmResults<>(query, fieldName, sortOrder);
    }

    /**
     * Always true in this stub, whereas Realm's results turn invalid once their Realm is closed.
     */
    public boolean isValid() {
        return true;
    }

    /**
     * A null listener is accepted here, while Realm throws an IllegalArgumentException for it.
     */
    public void addChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (query.store) {
            if (listeners.isEmpty()) {
                signature = RealmStore.signature(current());
                query.store.watch(this);
            }
            listeners.add(listener);
            // On a thread without a looper, this stub calls the listener directly during the
            // commit, where Realm refuses to add the listener and throws an IllegalStateException.
            handlers.add(Looper.myLooper() != null ? new Handler(Looper.myLooper()) : null);
        }
    }

    public void removeChangeListener(RealmChangeListener<RealmResults<E>> listener) {
        synchronized (query.store) {
            int index = listeners.indexOf(listener);
            if (index >= 0) {
                listeners.remove(index);
                handlers.remove(index);
            }
            if (listeners.isEmpty()) {
                query.store.unwatch(this);
            }
        }
    }

    public void removeAllChangeListeners() {
        synchronized (query.store) {
            listeners.clear();
            handlers.clear();
            query.store.unwatch(this);
        }
    }

    /** Called by the store after a commit: tells the listeners when the content changed. */
    void onCommit() {
        Object[] now = RealmStore.signature(current());
        if (java.util.Arrays.deepEquals(now, signature)) {
            return;
        }
        signature = now;
        for (int i = 0; i < listeners.size(); i++) {
            final RealmChangeListener<RealmResults<E>> listener = listeners.get(i);
            Runnable call = new Runnable() {
                @Override
                public void run() {
                    if (listeners.contains(listener)) {
                        listener.onChange(RealmResults.this);
                    }
                }
            };
            if (handlers.get(i) != null) {
                handlers.get(i).post(call);
            } else {
                call.run();
            }
        }
    }
}
