/*
 * Declares a component API invoked with three arguments, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 3 argument(s).
 */
public interface Func3 extends Function {
    Object call(Object arg1, Object arg2, Object arg3);
}
