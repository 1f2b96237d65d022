/*
 * Empty utility class with no fields or methods.
 */
package hik.common.hi.core.function.utils;

public class AESUtils {
}
