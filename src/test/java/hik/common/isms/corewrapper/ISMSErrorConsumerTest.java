/*
 * Checks how ISMSErrorConsumer turns failures into error codes. Timeouts, refused connections and
 * failed TLS handshakes get fixed negative codes, any other exception gets -1, and an ApiException
 * keeps its own code.
 */
package hik.common.isms.corewrapper;

import static org.junit.Assert.assertEquals;

import io.reactivex.Single;

import java.net.ConnectException;
import java.net.SocketTimeoutException;

import javax.net.ssl.SSLHandshakeException;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ISMSErrorConsumerTest {

    @Test
    public void mapsErrorsToApiExceptionCodes() {
        assertEquals(-2, codeFor(new SocketTimeoutException("timeout")));
        assertEquals(-3, codeFor(new ConnectException("refused")));
        assertEquals(-4, codeFor(new SSLHandshakeException("bad certificate")));
        assertEquals(-1, codeFor(new IllegalStateException("other")));
        assertEquals(0x232014, codeFor(new ApiException(0x232014, "session invalid")));
    }

    /**
     * Single.error calls the error consumer during subscribe, so code[0] is set before the return.
     * The one-element array lets the anonymous class write a value the method can read, and the
     * subclass reads the error field only after super.accept has filled it in.
     */
    private static int codeFor(Throwable failure) {
        final int[] code = new int[1];
        Single.error(failure).subscribe(value -> { }, new ISMSErrorConsumer() {
            @Override
            public void accept(Throwable throwable) throws Exception {
                super.accept(throwable);
                code[0] = error.getErrorCode();
            }
        });
        return code[0];
    }
}
