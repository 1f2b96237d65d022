/*
 * One callback through which a module receives a broadcast message string.
 */
package hik.common.hi.framework.module.interfaces;

/**
 * Receives the messages HiModuleManager.dispathMsgToModules sends to every module.
 */
public interface IHiModuleMsgDelegate {
    void dispathMsgToModules(String msg);
}
