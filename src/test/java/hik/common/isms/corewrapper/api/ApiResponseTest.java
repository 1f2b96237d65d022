/*
 * Checks that ApiResponse.fromResponse tells three outcomes apart. A body with code "0" is a
 * success carrying its data. A body with any other code is a business error, which is neither a
 * success nor a failure. An HTTP error status is a failure that carries the status and the error
 * body's text as its message.
 */
package hik.common.isms.corewrapper.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import okhttp3.MediaType;
import okhttp3.ResponseBody;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import retrofit2.Response;

@RunWith(RobolectricTestRunner.class)
public class ApiResponseTest {

    @Test
    public void businessAndTransportErrorsAreToldApart() {
        ApiResponse<String> ok = ApiResponse.fromResponse(Response.success(ApiResponse.create("data", "0", "", false)));
        assertTrue(ok.isSuccess());
        assertEquals("data", ok.getData());

        ApiResponse<String> business = ApiResponse.fromResponse(Response.success(ApiResponse.create(null, "0x1F", "denied", false)));
        assertFalse(business.isSuccess());
        assertFalse(business.isFailed());
        // The code string is read as hexadecimal, so "0x1F" gives 31.
        assertEquals(31, business.getCodeValue());

        ApiResponse<String> transport = ApiResponse.fromResponse(Response.<ApiResponse<String>>error(503,
                ResponseBody.create(MediaType.parse("text/plain"), "service down")));
        assertTrue(transport.isFailed());
        // For a transport failure the HTTP status takes the place of the code, so 503 is reported.
        assertEquals(503, transport.getCodeValue());
        assertEquals("service down", transport.getMessage());
    }
}
