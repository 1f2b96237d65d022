/*
 * Narrows each inherited option setter so that it returns GlideRequestOptions, letting a chain of
 * calls keep this type. Each override only calls the parent method and casts its result; the class
 * adds no state. The casts hold as long as the parent returns this object or a clone of it. clone
 * keeps the runtime class because it goes through inherited cloning.
 */
package com.hikvision.isms.dolphin.pad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 * Request options whose methods return this type, so that calls can be chained.
 */
public final class GlideRequestOptions extends RequestOptions implements Cloneable {

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float value) {
        return (GlideRequestOptions) super.sizeMultiplier(value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(boolean flag) {
        return (GlideRequestOptions) super.a(flag);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions diskCacheStrategy(@NonNull DiskCacheStrategy strategy) {
        return (GlideRequestOptions) super.diskCacheStrategy(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions priority(@NonNull Priority priority) {
        return (GlideRequestOptions) super.priority(priority);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@Nullable Drawable drawable) {
        return (GlideRequestOptions) super.a(drawable);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.a(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(@DrawableRes int resourceId) {
        return (GlideRequestOptions) super.b(resourceId);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions b(boolean flag) {
        return (GlideRequestOptions) super.b(flag);
    }

    /**
     * width and height are passed to the parent as given, with no check here.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions override(int width, int height) {
        return (GlideRequestOptions) super.override(width, height);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull g value) {
        return (GlideRequestOptions) super.a(value);
    }

    @Override
    @CheckResult
    public GlideRequestOptions clone() {
        return (GlideRequestOptions) super.clone();
    }

    /**
     * The type parameter ties the value to its option, so a mismatched pair fails at compile time.
     */
    @Override
    @CheckResult
    @NonNull
    public <Y> GlideRequestOptions set(@NonNull Option<Y> option, @NonNull Y value) {
        return (GlideRequestOptions) super.set(option, value);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions decode(@NonNull Class<?> resourceClass) {
        return (GlideRequestOptions) super.decode(resourceClass);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions downsample(@NonNull DownsampleStrategy strategy) {
        return (GlideRequestOptions) super.downsample(strategy);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions e() {
        return (GlideRequestOptions) super.e();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions f() {
        return (GlideRequestOptions) super.f();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions g() {
        return (GlideRequestOptions) super.g();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions h() {
        return (GlideRequestOptions) super.h();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions i() {
        return (GlideRequestOptions) super.i();
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions a(@NonNull Transformation<Bitmap> transformation) {
        return (GlideRequestOptions) super.a(transformation);
    }

    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions j() {
        return (GlideRequestOptions) super.j();
    }

    /**
     * Hands another options object to the parent to be combined with this one, then casts the
     * result back like the other setters.
     */
    @Override
    @CheckResult
    @NonNull
    public GlideRequestOptions apply(@NonNull BaseRequestOptions<?> options) {
        return (GlideRequestOptions) super.apply(options);
    }

    @Override
    @NonNull
    public GlideRequestOptions k() {
        return (GlideRequestOptions) super.k();
    }

    @Override
    @NonNull
    public GlideRequestOptions l() {
        return (GlideRequestOptions) super.l();
    }
}
