// Stand-in for GifView (com.cunoraz.gifview, not on Maven Central): shows the drawable resource;
// play() and pause() start and stop it when it is animated (an AnimationDrawable, say).
package com.cunoraz.gifview.library;

import android.content.Context;
import android.graphics.drawable.Animatable;
import android.util.AttributeSet;
import android.widget.ImageView;

public class GifView extends ImageView {

    public GifView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setGifResource(int resId) {
        setImageResource(resId);
    }

    public void play() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).start();
    }

    public void pause() {
        if (getDrawable() instanceof Animatable) ((Animatable) getDrawable()).stop();
    }
}
