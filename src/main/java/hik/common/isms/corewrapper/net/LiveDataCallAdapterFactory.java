/*
 * Makes Retrofit use LiveDataCallAdapter for service methods returning LiveData<ApiResponse<T>>.
 * Any other LiveData return type is rejected when the service method is first parsed.
 */
package hik.common.isms.corewrapper.net;

import androidx.lifecycle.LiveData;

import hik.common.isms.corewrapper.api.ApiResponse;

import java.lang.annotation.Annotation;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import retrofit2.CallAdapter;
import retrofit2.Retrofit;

public class LiveDataCallAdapterFactory extends CallAdapter.Factory {

    @Override
    public CallAdapter<?, ?> get(Type returnType,
                            Annotation[] annotations,
                            Retrofit retrofit) {
        // Returning null lets Retrofit try the next registered factory for non-LiveData return
        // types.
        if (CallAdapter.Factory.getRawType(returnType) != LiveData.class) {
            return null;
        }
        // For LiveData<ApiResponse<User>>, observableType is ApiResponse<User> and its raw type is
        // ApiResponse.
        Type observableType = CallAdapter.Factory
                .getParameterUpperBound(0, (ParameterizedType) returnType);
        Type rawObservableType = CallAdapter.Factory.getRawType(observableType);
        if (rawObservableType != ApiResponse.class) {
            throw new IllegalArgumentException("type must be a resource");
        }
        // A raw ApiResponse is refused because the element type is needed to convert the body.
        if (!(observableType instanceof ParameterizedType)) {
            throw new IllegalArgumentException("resource must be parameterized");
        }
        return new LiveDataCallAdapter<>(observableType);
    }
}
