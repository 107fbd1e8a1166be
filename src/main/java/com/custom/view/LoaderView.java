/*
 * Inflates its layout into itself when built from XML attributes and starts hidden. The spinner
 * animation runs only from ShowLoader until either the Continue tap or onPause.
 */
package com.custom.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.dorrorix.music.R;

/**
 * The entry overlay: a spinner and a Continue button over the whole screen. Hidden until
 * ShowLoader; Continue hides it and tells the listener.
 */
public class LoaderView extends FrameLayout {

    public interface OnContinueClickListener {
        void ContinueButtonClicked();
    }

    private OnContinueClickListener onContinueClickListener;
    private ImageView loaderSpinner;

    public LoaderView(Context context, AttributeSet attrs) {
        super(context, attrs);

        View view = View.inflate(context, R.layout.loader_view, this);
        loaderSpinner = (ImageView) view.findViewById(R.id.loader_spinner);

        view.findViewById(R.id.loader_continue_btn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Stops the spinner before hiding and notifying; the listener must be set before
                // the button can be tapped.
                loaderSpinner.clearAnimation();
                setVisibility(GONE);
                onContinueClickListener.ContinueButtonClicked();
            }
        });

        setVisibility(GONE);
    }

    public void setOnContinueClickListener(OnContinueClickListener onContinueClickListener) {
        this.onContinueClickListener = onContinueClickListener;
    }

    public void ShowLoader() {
        setVisibility(VISIBLE);
        // Loads a fresh animation on each call, so showing the loader again restarts the spin from
        // the beginning.
        loaderSpinner.startAnimation(AnimationUtils.loadAnimation(getContext(), R.anim.loader_animation));
    }

    public void onPause() {
        // Stops the spinner but leaves the overlay visible; only ShowLoader starts it again.
        loaderSpinner.clearAnimation();
    }
}
