/*
 * Subclasses the Glide class l so that the builders it hands out are AppRequestBuilder instances.
 * Every options object passed to the overridden a(f) also becomes a GlideRequestOptions. asType
 * builds the builder directly, while f(), g(), loadString and loadObject narrow the base results
 * with casts.
 */
package com.hikvision.isms.dolphin.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.e.f;
import com.bumptech.glide.e_2;
import com.bumptech.glide.k;
import com.bumptech.glide.l;
import com.bumptech.glide.manager.h;
import com.bumptech.glide.manager.m;

public class AppRequestManager extends l {

    public AppRequestManager(@NonNull e_2 glide,
            @NonNull h lifecycle,
            @NonNull m treeNode,
            @NonNull Context context)
    {
        super(glide, lifecycle, treeNode, context);
    }

    // Makes every builder created by the base class an AppRequestBuilder
    @Override
    @CheckResult
    @NonNull
    public k a(@NonNull Class resourceClass) {
        return asType(resourceClass);
    }

    @CheckResult
    @NonNull
    public <ResourceType> AppRequestBuilder<ResourceType> asType(@NonNull Class<ResourceType> resourceClass) {
        // Passes the inherited fields a and b as the glide and context arguments and this manager
        // as the request manager, so each builder is tied to the manager that made it.
        return new AppRequestBuilder<>(this.a, this, resourceClass, this.b);
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Bitmap> f() {
        // The narrowed return type lets callers chain AppRequestBuilder methods without casting.
        return (AppRequestBuilder<Bitmap>) super.f();
    }

    @CheckResult
    @NonNull
    @Override
    public AppRequestBuilder<Drawable> g() {
        return (AppRequestBuilder<Drawable>) super.g();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadString(@Nullable String string) {
        return (AppRequestBuilder<Drawable>) super.a(string);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<Drawable> loadObject(@Nullable Object model) {
        return (AppRequestBuilder<Drawable>) super.a(model);
    }

    @Override
    protected void a(@NonNull f options) {
        // Options that are already a GlideRequestOptions go through as they are. Any other f is
        // applied to a new GlideRequestOptions, so this path only ever passes GlideRequestOptions
        // to the base class.
        if (options instanceof GlideRequestOptions) {
            super.a(options);
        } else {
            super.a(new GlideRequestOptions().apply(options));
        }
    }

}
