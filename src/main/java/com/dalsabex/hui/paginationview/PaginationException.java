/*
 * Checked exception for a pagination view whose page count is missing.
 */
package com.dalsabex.hui.paginationview;

public class PaginationException extends Exception {
    public PaginationException() {
    }

    public PaginationException( String message) {
        super(message);
    }
}
