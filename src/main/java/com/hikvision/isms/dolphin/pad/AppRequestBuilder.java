/*
 * Subclasses the Glide class k with named methods. Each method forwards to one base method and
 * casts the result back to AppRequestBuilder<TranscodeType>, so a chain such as
 * placeholder(...).overrideSize(...) keeps the subclass type. Builders are made by
 * AppRequestManager.asType in the same package, since the constructor is package-private. Several
 * base methods share the name a, so each wrapper's declared parameter type decides which one runs.
 */
package com.hikvision.isms.dolphin.pad;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.annotation.CheckResult;
import androidx.annotation.DrawableRes;
import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.e.e;
import com.bumptech.glide.e_2;
import com.bumptech.glide.i;
import com.bumptech.glide.k;
import com.bumptech.glide.load.b.j;
import com.bumptech.glide.load.g;
import com.bumptech.glide.load.h;
import com.bumptech.glide.load.l;
import com.bumptech.glide.m;

public class AppRequestBuilder<TranscodeType> extends k<TranscodeType> implements Cloneable
{
    /**
     * @param glide           the {@link e_2} this builder is associated with
     * @param requestManager  the {@link com.bumptech.glide.l} this builder is associated with
     * @param transcodeClass  the resource type to attempt to decode the request into
     * @param context the context for loading
     */
    AppRequestBuilder(@NonNull e_2 glide,
            @NonNull com.bumptech.glide.l requestManager,
            @NonNull Class<TranscodeType> transcodeClass,
            @NonNull Context context)
    {
        // The four arguments go to the base constructor unchanged and in the same order; this
        // class keeps no fields of its own.
        super(glide, requestManager, transcodeClass, context);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> sizeMultiplier(@FloatRange(from = 0.0, to = 1.0) float sizeMultiplier) {
        return (AppRequestBuilder<TranscodeType>) super.a(sizeMultiplier);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> onlyRetrieveFromCache(boolean onlyRetrieveFromCache) {
        return (AppRequestBuilder<TranscodeType>) super.a(onlyRetrieveFromCache);
    }

    /**
     * Like the other one-argument wrappers that call a, this one reaches its overload through the
     * compiler's choice by static parameter type (here j). Changing a wrapper's parameter type can
     * silently send it to a different base method.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> setDiskCacheStrategy(@NonNull j diskCacheStrategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(diskCacheStrategy);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> setPriority(@NonNull i priority) {
        return (AppRequestBuilder<TranscodeType>) super.a(priority);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholder(@Nullable Drawable drawable) {
        return (AppRequestBuilder<TranscodeType>) super.a(drawable);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> placeholderResource(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceId);
    }

    /**
     * Takes the same int as placeholderResource but calls super.b instead of super.a, so the two
     * resource wrappers reach different base methods and must not be swapped.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> errorResource(@DrawableRes int resourceId) {
        return (AppRequestBuilder<TranscodeType>) super.b(resourceId);
    }

    /**
     * disableTransition(boolean) goes to b while onlyRetrieveFromCache(boolean) goes to a; with
     * equal parameter types, only the called name separates them.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> disableTransition(boolean disableTransition) {
        return (AppRequestBuilder<TranscodeType>) super.b(disableTransition);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> overrideSize(int width, int height) {
        return (AppRequestBuilder<TranscodeType>) super.a(width, height);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> applyOptions(@NonNull g options) {
        return (AppRequestBuilder<TranscodeType>) super.a(options);
    }

    @CheckResult
    @NonNull
    public <Y> AppRequestBuilder<TranscodeType> setOption(@NonNull h<Y> option, @NonNull Y value) {
        return (AppRequestBuilder<TranscodeType>) super.a(option, value);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> setResourceClass(@NonNull Class<?> resourceClass) {
        return (AppRequestBuilder<TranscodeType>) super.a(resourceClass);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> setDownsample(@NonNull com.bumptech.glide.load.resource.a.j strategy) {
        return (AppRequestBuilder<TranscodeType>) super.a(strategy);
    }

    /**
     * skipFadeIn, retainCache, noTransform, centerInside, disableCache and useCenterCrop map in
     * that order onto base methods e, f, g, h, i and j. Renaming a wrapper does not change which
     * base method it calls.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> skipFadeIn() {
        return (AppRequestBuilder<TranscodeType>) super.e();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> retainCache() {
        return (AppRequestBuilder<TranscodeType>) super.f();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> noTransform() {
        return (AppRequestBuilder<TranscodeType>) super.g();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> centerInside() {
        return (AppRequestBuilder<TranscodeType>) super.h();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> disableCache() {
        return (AppRequestBuilder<TranscodeType>) super.i();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transformBitmap(@NonNull l<Bitmap> transformation) {
        return (AppRequestBuilder<TranscodeType>) super.a(transformation);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> useCenterCrop() {
        return (AppRequestBuilder<TranscodeType>) super.j();
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> applyRequestOptions(@NonNull com.bumptech.glide.e.a_2<?> requestOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(requestOptions);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> transitionOptions(@NonNull m<?, ? super TranscodeType> transitionOptions) {
        return (AppRequestBuilder<TranscodeType>) super.a(transitionOptions);
    }

    /**
     * addListener calls a and addThumbnailRequest calls b with the same parameter type
     * e<TranscodeType>, so only the base method name separates them.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> addListener(@Nullable e<TranscodeType> listener) {
        return (AppRequestBuilder<TranscodeType>) super.a(listener);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> addThumbnailRequest(@Nullable e<TranscodeType> thumbnailRequest) {
        return (AppRequestBuilder<TranscodeType>) super.b(thumbnailRequest);
    }

    /**
     * Overloads resolve at compile time. A String passed through loadObject therefore reaches the
     * Object overload of a, not the String overload that loadString uses.
     */
    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> loadObject(@Nullable Object model) {
        return (AppRequestBuilder<TranscodeType>) super.a(model);
    }

    @CheckResult
    @NonNull
    public AppRequestBuilder<TranscodeType> loadString(@Nullable String string) {
        return (AppRequestBuilder<TranscodeType>) super.a(string);
    }

    @CheckResult
    public AppRequestBuilder<TranscodeType> copyBuilder() {
        return (AppRequestBuilder<TranscodeType>) super.a();
    }
}
