// Stand-in for chrisbanes PhotoView's PhotoViewAttacher (the library is not served by any Maven
// registry). Own minimal code: a double tap toggles the image view between 1x and 2x scale;
// update() returns it to 1x (called when a new drawable is set).
package com.github.chrisbanes.photoview;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

public class PhotoViewAttacher {
    private final ImageView imageView;

    public PhotoViewAttacher(ImageView imageView) {
        this.imageView = imageView;
        final GestureDetector detector = new GestureDetector(imageView.getContext(),
                new GestureDetector.SimpleOnGestureListener() {
                    @Override
                    public boolean onDown(MotionEvent e) {
                        return true;
                    }

                    @Override
                    public boolean onDoubleTap(MotionEvent e) {
                        // Scales the whole view rather than the image matrix as the library does,
                        // and there is no pinch or drag.
                        setScale(PhotoViewAttacher.this.imageView.getScaleX() > 1f ? 1f : 2f);
                        return true;
                    }
                });
        imageView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return detector.onTouchEvent(event);
            }
        });
    }

    public void update() {
        setScale(1f);
    }

    private void setScale(float scale) {
        imageView.setScaleX(scale);
        imageView.setScaleY(scale);
    }
}
