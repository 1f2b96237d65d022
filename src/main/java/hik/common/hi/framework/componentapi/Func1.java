/*
 * Declares a component API invoked with one argument, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 1 argument(s).
 */
public interface Func1 extends Function {
    Object call(Object arg1);
}
