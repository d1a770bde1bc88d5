package unnamed;

import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

/**
 * Base class whose observers are held in the DataSetObservable a. Each ViewGroup overload forwards
 * to its deprecated View overload, so a subclass may override either form.
 */
public abstract class fe {
    public final DataSetObservable a = new DataSetObservable();

    public abstract boolean a(View view, Object object);

    @Deprecated
    public void a(View container) {
    }

    public void a(ViewGroup container) {
        a((View) container);
    }

    @Deprecated
    public void b(View container, int position, Object object) {
    }

    public void b(ViewGroup container, int position, Object object) {
        b((View) container, position, object);
    }

    @Deprecated
    public Object a(View container, int position) {
        throw new UnsupportedOperationException("Required method instantiateItem was not overridden");
    }

    /**
     * A subclass must override this or the View form above; otherwise the call ends in
     * UnsupportedOperationException.
     */
    public Object a(ViewGroup container, int position) {
        return a((View) container, position);
    }

    @Deprecated
    public void a(View container, int position, Object object) {
        throw new UnsupportedOperationException("Required method destroyItem was not overridden");
    }

    /**
     * The same rule applies here: override one of the two forms, or the call throws.
     */
    public void a(ViewGroup container, int position, Object object) {
        a((View) container, position, object);
    }

    @Deprecated
    public void b(View container) {
    }

    public void b(ViewGroup container) {
        b((View) container);
    }

    public void a(Parcelable state, ClassLoader loader) {
    }

    public Parcelable b() {
        return null;
    }

    public abstract int a();

    public CharSequence a(int position) {
        return null;
    }

    public float b(int position) {
        return 1f;
    }

    public void a(DataSetObserver observer) {
        a.registerObserver(observer);
    }

    public void c(DataSetObserver observer) {
        a.unregisterObserver(observer);
    }

    public int a(Object object) {
        return -1;
    }

    public void b(final DataSetObserver observer) {
        synchronized (this) {}
    }
}
