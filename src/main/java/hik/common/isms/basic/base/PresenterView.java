/*
 * Contract for a view that receives its presenter of type T through setPresenter.
 */
package hik.common.isms.basic.base;

public interface PresenterView<T> {
    void setPresenter(T presenter);
}
