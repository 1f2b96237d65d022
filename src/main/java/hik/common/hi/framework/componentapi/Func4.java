/*
 * Declares a component API invoked with four arguments, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 4 argument(s).
 */
public interface Func4 extends Function {
    Object call(Object arg1, Object arg2, Object arg3, Object arg4);
}
