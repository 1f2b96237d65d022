package hik.common.hi.framework.menu.interfaces;

/**
 * A menu delegate that also gives the title view of its menu.
 */
public interface IHiMenuDelegateV2 extends IHiMenuDelegate, IHiMenuActionV2 {
}
