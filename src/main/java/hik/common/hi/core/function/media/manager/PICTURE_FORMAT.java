/*
 * Names the two encodings a captured picture and its file may take.
 */
package hik.common.hi.core.function.media.manager;

/**
 * Format of captured picture data and of its files.
 */
public enum PICTURE_FORMAT {
    JPEG,
    BMP
}
