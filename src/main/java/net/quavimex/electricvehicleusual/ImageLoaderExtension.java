package net.quavimex.electricvehicleusual;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;

import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.annotation.GlideExtension;
import com.bumptech.glide.annotation.GlideOption;
import com.bumptech.glide.annotation.GlideType;
import com.bumptech.glide.request.BaseRequestOptions;

/**
 * Methods added to GlideApp's generated API.
 */
@GlideExtension
public final class ImageLoaderExtension {

    private ImageLoaderExtension() {
    }

    /**
     * GlideApp.with(..).newRequest(): a request that loads a Drawable.
     */
    @NonNull
    @GlideType(Drawable.class)
    public static RequestBuilder<Drawable> newRequest(RequestBuilder<Drawable> requestBuilder) {
        return requestBuilder;
    }

    /**
     * The avatar's options: cropped to a circle.
     */
    @NonNull
    @GlideOption
    public static BaseRequestOptions<?> applyDefaultOptions(BaseRequestOptions<?> options) {
        return options.circleCrop();
    }
}
