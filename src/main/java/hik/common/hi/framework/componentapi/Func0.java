/*
 * Declares a component API invoked with no arguments, returning any Object.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes 0 argument(s).
 */
public interface Func0 extends Function {
    Object call();
}
