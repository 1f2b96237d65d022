package hik.common.isms.corewrapper.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.c.d;
import com.bumptech.glide.load.model.GlideUrl;

import java.io.InputStream;

/**
 * Glide module that loads GlideUrl models through OkHttp.
 */
public final class OkHttpGlideModule extends d {
    @Override
    public void a(@NonNull Context context, @NonNull Glide builder,
                  @NonNull Registry registry) {
        registry.b(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
