/*
 * Registers, as a library Glide module, a loader that routes every GlideUrl-to-InputStream load
 * through OkHttpUrlLoader and its OkHttp client.
 */
package hik.common.isms.corewrapper.glide;

import android.content.Context;

import androidx.annotation.NonNull;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.LibraryGlideModule;

import java.io.InputStream;

/**
 * Glide module that loads GlideUrl models through OkHttp.
 */
public final class OkHttpGlideModule extends LibraryGlideModule {
    @Override
    public void registerComponents(@NonNull Context context, @NonNull Glide builder,
                  @NonNull Registry registry) {
        // replace removes any previously registered GlideUrl loaders, so the default HTTP loader
        // is no longer used for these models.
        registry.replace(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory());
    }
}
