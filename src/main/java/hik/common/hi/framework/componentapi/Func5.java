/*
 * Declares a component API invoked with five arguments, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 5 argument(s).
 */
public interface Func5 extends Function {
    Object call(Object arg1, Object arg2, Object arg3, Object arg4, Object arg5);
}
