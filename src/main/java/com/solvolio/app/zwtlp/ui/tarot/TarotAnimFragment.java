/*
 * Plays two GIF animations in sequence, each once, and then reports completion to an outside
 * callback. onViewCreated loads the first drawable, registers this fragment as its animation
 * listener and sets stage to 1. When that drawable finishes, onAnimationCompleted swaps in the
 * second drawable and moves stage to 2; when the second one finishes, the loop number goes to the
 * callback given to setAnimationListener. onResume and onPause start and pause whichever drawable
 * is current at the time.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.base.BaseFragment;

import pl.droidsonroids.gif.AnimationListener;
import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class TarotAnimFragment extends BaseFragment implements AnimationListener {

    private GifImageView gifView;
    private GifDrawable gifDrawable;
    private int stage = 0;

    public static TarotAnimFragment newInstance(){
        Bundle args = new Bundle();
        TarotAnimFragment fragment = new TarotAnimFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_tarot_anim,container,false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gifView = (GifImageView) view.findViewById(R.id.gif_img);
        gifView.setImageResource(R.drawable.zwtl_zb_xipa);
        gifDrawable = (GifDrawable) gifView.getDrawable();
        gifDrawable.addAnimationListener(this);
        // A loop count of 1 makes the GIF play once, so onAnimationCompleted fires after a single
        // pass.
        gifDrawable.setLoopCount(1);
        stage =1;
    }

    @Override
    public void onDestroyView() {
        // Removing the listener stops a finishing animation from calling back into a fragment
        // whose view is gone.
        gifDrawable.removeAnimationListener(this);
        super.onDestroyView();
    }

    @Override
    public void onResume() {
        super.onResume();
        // gifDrawable is replaced between stages, so resuming acts on the drawable of the current
        // stage.
        if(!gifDrawable.isPlaying())
            gifDrawable.start();
    }

    @Override
    public void onPause() {
        super.onPause();
        if(gifDrawable.isPlaying())
            gifDrawable.pause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Receives only the final completion, after the second GIF; it may be null.
     */
    private AnimationListener animationListener;

    public void setAnimationListener(AnimationListener callback)
    {
        this.animationListener=callback;
    }

    @Override
    public void onAnimationCompleted(int loopNumber) {
        // The finished drawable is stopped and detached before the view gets a new resource, so it
        // cannot report a second time.
        gifDrawable.stop();
        gifDrawable.removeAnimationListener(this);
        if(stage == 1){
            gifView.setImageResource(R.drawable.zwtl_zb_qp);
            gifDrawable = (GifDrawable) gifView.getDrawable();
            gifDrawable.setLoopCount(1);
            gifDrawable.addAnimationListener(this);
            stage++;
        } else if (animationListener != null) {
            animationListener.onAnimationCompleted(loopNumber);
        }
    }

}
