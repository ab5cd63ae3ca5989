/*
 * Registers the app's Glide module so Glide generates the GlideApp API.
 */
package com.example.mytrackerapp.helpers;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

@GlideModule
public class ExtendedAppGlideModule extends AppGlideModule {
}
