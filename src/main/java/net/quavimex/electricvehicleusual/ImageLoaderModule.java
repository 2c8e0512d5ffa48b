package net.quavimex.electricvehicleusual;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module: Glide's annotation processor generates the GlideApp entry point from it.
 */
@GlideModule
public final class ImageLoaderModule extends AppGlideModule {
}
