/*
 * Both methods receive adapter positions taken from the rows' view holders.
 */
package hik.bussiness.isms.portalpad.main.itemtouch;

/**
 * Told when a row of a list is dragged to another place or swiped away.
 */
public interface ItemTouchListener {
    void onItemMove(int fromPosition, int toPosition);

    void onItemDismiss(int position);
}
