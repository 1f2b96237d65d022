/*
 * Supplies the UPMDataSource implementation, creating a new RemoteUPMDataSource on every call.
 */
package hik.common.isms.upmservice;

import androidx.annotation.Keep;

@Keep
public class UPMDataSourceInjection {
    public static UPMDataSource provideDataSourceFactory() {
        return new RemoteUPMDataSource();
    }
}
