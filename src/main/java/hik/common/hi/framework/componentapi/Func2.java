/*
 * Declares a component API invoked with two arguments, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 2 argument(s).
 */
public interface Func2 extends Function {
    Object call(Object arg1, Object arg2);
}
