package com.pelnenix.bearing.client.global.model.list;

/**
 * A list model holding data of type T; it tells its delegate (its adapter) when the data changed.
 */
public abstract class Model<T> {

    public interface Delegate {
        void modelDidChange(Model<?> model);
    }

    protected T data;
    private Delegate delegate;

    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    /**
     * Replaces the data and tells the delegate; call on the main thread.
     */
    protected void setData(T data) {
        this.data = data;
        if (delegate != null) {
            delegate.modelDidChange(this);
        }
    }

    public abstract int getCount();

    public abstract Object getItem(int position);

    public boolean isEmpty() {
        return getCount() == 0;
    }
}
