package com.pelnenix.bearing.client.global.model.list;

/**
 * A list model that loads its rows in the background and tells its delegate (its adapter) when done.
 */
public interface IModel {

    int getCount();

    Object getItem(int position);

    /** Loads or reloads the rows off the main thread; the delegate hears of it on the main thread. */
    void load();

    void setDelegate(Delegate delegate);

    interface Delegate {
        /** The first load finished. */
        void modelDidFinishLoad(IModel model);

        /** The rows changed after the first load. */
        void modelDidChange(IModel model);
    }

    /** Tells the delegate, if any, that a load finished: the first one, or a change after it. */
    static void loadFinished(IModel model, Delegate delegate, boolean first) {
        if (delegate == null) {
            return;
        }
        if (first) {
            delegate.modelDidFinishLoad(model);
        } else {
            delegate.modelDidChange(model);
        }
    }
}
