/*
 * Registers the app's Glide module so Glide's annotation processor generates the app-specific
 * Glide API.
 */
package com.lanlevan.musicdownloader.app.utils;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public final class MyAppGlideModule extends AppGlideModule {
}
