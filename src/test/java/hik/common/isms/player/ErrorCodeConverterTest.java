/*
 * Checks that ErrorCodeConverter adds a fixed base to library codes. Player codes get 64094208, so
 * 1 gives 64094209 and 446 gives 64094654. Net codes get 64159744, so 115 gives 64159859.
 * normalizeErrorCode leaves both sample codes as they are.
 */
package hik.common.isms.player;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class ErrorCodeConverterTest {

    @Test
    public void libraryCodesAreShiftedIntoThePlayerAndNetRanges() {
        assertEquals(64094209, ErrorCodeConverter.toPlayErrorCode(1));
        assertEquals(64094654, ErrorCodeConverter.toPlayErrorCode(446));
        assertEquals(64094307, ErrorCodeConverter.toPlayErrorCode(99));
        assertEquals(64159859, ErrorCodeConverter.toNetErrorCode(115));
        assertEquals(64159753, ErrorCodeConverter.toNetErrorCode(9));
        assertEquals(320020, ErrorCodeConverter.normalizeErrorCode(320020));
        assertEquals(380355, ErrorCodeConverter.normalizeErrorCode(380355));
    }
}
