/*
 * Loads banner images through Picasso: displayImage turns each path into a string and queues an
 * asynchronous load into the given view, with the ad background drawable as placeholder.
 */
package com.bralera.rubbish.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.widget.ImageView;

import com.bralera.rubbish.app.R;
import com.squareup.picasso.Picasso;
import com.youth.banner.loader.ImageLoader;

public class PicassoImageLoader extends ImageLoader {

    public PicassoImageLoader() {

    }

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        // An empty string form skips the load entirely, so the view keeps whatever it showed
        // before.
        if (!TextUtils.isEmpty(path.toString())) {
            Picasso.with(context)
                    .load(path.toString())
                    .placeholder(context.getResources().getDrawable(R.drawable.app_ad_background))
                    .into(imageView);
        }
    }
}
