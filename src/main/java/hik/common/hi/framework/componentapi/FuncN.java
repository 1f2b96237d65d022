/*
 * Declares a component API whose arguments all arrive in one Object array.
 */
package hik.common.hi.framework.componentapi;

/**
 * A component API that takes more than five arguments, as one array.
 */
public interface FuncN extends Function {
    Object call(Object[] args);
}
