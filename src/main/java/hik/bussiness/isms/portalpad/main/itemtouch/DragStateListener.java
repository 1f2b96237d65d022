/*
 * Start and end notifications of a drag, sent by SimpleItemTouchHelper.
 */
package hik.bussiness.isms.portalpad.main.itemtouch;

/**
 * A row's view holder, told when a drag of the row starts and ends.
 */
public interface DragStateListener {
    void onItemSelected();

    void onItemCleared();
}
