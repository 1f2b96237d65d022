/*
 * Wraps a Retrofit call in a LiveData that starts the request on first activation and posts one
 * ApiResponse, built from either the HTTP response or the transport failure; responseType tells
 * Retrofit which body type to convert.
 */
package hik.common.isms.corewrapper.net;

import androidx.lifecycle.LiveData;

import hik.common.isms.corewrapper.api.ApiResponse;

import java.lang.reflect.Type;
import java.util.concurrent.atomic.AtomicBoolean;

import retrofit2.Call;
import retrofit2.CallAdapter;
import retrofit2.Callback;
import retrofit2.Response;

public class LiveDataCallAdapter<R> implements CallAdapter {
    private final Type responseType;


    LiveDataCallAdapter(Type responseType) {
        this.responseType = responseType;
    }

    @Override
    public Type responseType() {
        return responseType;
    }

    /**
     * The raw Call is passed straight to the typed toLiveData, which is why unchecked warnings are
     * suppressed.
     */
    @SuppressWarnings("unchecked")
    @Override
    public Object adapt(Call call) {
        return toLiveData(call);
    }

    // The call is enqueued once, when the LiveData first becomes active.
    public LiveData<ApiResponse<R>> toLiveData(Call<ApiResponse<R>> call) {
        return new LiveData<ApiResponse<R>>() {

            // Held per LiveData, so a later onActive after observers leave and return skips
            // enqueue; a Retrofit Call can be executed only once.
            private AtomicBoolean subscribed = new AtomicBoolean(false);

            @Override
            protected void onActive() {
                super.onActive();
                if (subscribed.compareAndSet(false, true)) {
                    call.enqueue(new Callback<ApiResponse<R>>() {
                        @Override
                        public void onResponse(Call<ApiResponse<R>> call,
                                    Response<ApiResponse<R>> response) {
                            // postValue is usable whatever thread the callback runs on.
                            postValue(ApiResponse.fromResponse(response));
                        }

                        @Override
                        public void onFailure(Call<ApiResponse<R>> call, Throwable t) {
                            // A transport failure, as ISMSErrorConsumer's -1 for an unknown error.
                            postValue(ApiResponse.<R>create(null, "-1", t.getMessage(), true));
                        }
                    });
                }
            }

        };
    }
}
