/*
 * Builds xUtils image options for each numeric type and binds URLs to ImageViews with them.
 * getImageOptions builds the options on the first request for a type, stores them in the shared
 * cache and returns that same instance afterwards. bindImage fetches the options this way and
 * hands them to the xUtils image loader.
 */
package org.fendelix.game.lobby.tools;

import android.util.SparseArray;
import android.widget.ImageView;

import org.xutils.common.util.DensityUtil;
import org.xutils.image.ImageOptions;
import org.xutils.x;
import org.fendelix.game.lobby.R;

public class ImageOptionsUtils {

    // 按类型缓存已创建的ImageOptions
    public static SparseArray<ImageOptions> optionsCache = new SparseArray<ImageOptions>();

    public static ImageOptions getImageOptions(int type) {
        // A cached entry wins, so a type's settings are fixed after its first build for the rest
        // of the process.
        ImageOptions options = optionsCache.get(type);
        if (options == null) {
            ImageOptions.Builder builder = new ImageOptions.Builder();
            builder.setPlaceholderScaleType(ImageView.ScaleType.FIT_XY);
            // Types other than 100, 101, 102, 105 and 106 still get built and cached, with only
            // the placeholder scale type set.
            switch (type){
                case 102:
                    builder.setCircular(true);
                    // Type 102 is circular, shows the avatar drawable while loading and skips the
                    // memory cache.
                    builder.setUseMemCache(false);
                    builder.setLoadingDrawableId(R.drawable.default_avatar);
                    builder.setImageScaleType(ImageView.ScaleType.CENTER_CROP);
                    break;
                case 101:
                    builder.setLoadingDrawableId(R.drawable.bg_ad_banner_loading);
                    builder.setFailureDrawableId(R.drawable.bg_ad_banner_fail);
                    builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 106:
                    // Type 106 matches type 101 but adds rounded corners of 7 dp.
                    builder.setRadius(DensityUtil.dip2px(7));
                    builder.setLoadingDrawableId(R.drawable.bg_ad_banner_loading);
                    builder.setFailureDrawableId(R.drawable.bg_ad_banner_fail);
                    builder.setImageScaleType(ImageView.ScaleType.FIT_XY);
                    break;
                case 100:
                    // Type 100 sizes images to 60 x 60 dp, converted to pixels by the screen
                    // density.
                    builder.setSize(DensityUtil.dip2px(60),DensityUtil.dip2px(60));
                    builder.setLoadingDrawableId(R.drawable.bg_apk_loading);
                    builder.setFailureDrawableId(R.drawable.bg_apk_fail);
                    break;
                case 105:
                    builder.setLoadingDrawableId(R.drawable.public_loading);
                    builder.setFailureDrawableId(R.drawable.public_fail);
                    break;
            }
           options = builder.build();
                optionsCache.put(type, options);
            }
        return options;
    }

    public static void bindImage(ImageView iv, String url, int type){
        ImageOptions options = getImageOptions(type);
        x.image().bind(iv, url, options);
    }
	
}
