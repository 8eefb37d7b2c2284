/*
 * Hosts a CardDragView set up from a target card count and a total card count, and ties the view's
 * card animations to audio playback. newInstance stores both counts in the arguments Bundle,
 * onCreate reads them back with a default of 0, and onViewCreated passes them to the view through
 * reset before wiring the listeners. The card-change listener calls playAudio when an animation
 * starts and releaseAudio when it ends. The completion listener can be supplied before or after
 * the view exists, and onDestroyView releases audio together with the view.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solvolio.app.zwtlp.R;
import com.solvolio.app.zwtlp.ui.tarot.views.CardDragView;

public class CardDragFragment extends Fragment {

    int totalCount;
    int targetCount;
    CardDragView dragView;
    private CardDragView.OnCompleteListener completeListener;
    private MediaPlayer player;

    /**
     * The Bundle keys here must match the ones read in onCreate; for example, newInstance(3, 22)
     * leaves targetCount at 3 and totalCount at 22.
     */
    public static CardDragFragment newInstance(int targetCount, int totalCount){
        Bundle args = new Bundle();
        args.putInt("cardTargetCount", targetCount);
        args.putInt("cardTotalCount", totalCount);
        CardDragFragment fragment = new CardDragFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        targetCount = getArguments().getInt("cardTargetCount",0);
        totalCount = getArguments().getInt("cardTotalCount",0);
        checkAudioPermission();
    }

    private void checkAudioPermission(){
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 1 with a non-empty result array is handled, and only the first entry
        // is checked; an empty array, as Android gives for an interrupted request, is ignored.
        if(requestCode == 1 && grantResults.length>0){
            if(grantResults[0] == PackageManager.PERMISSION_GRANTED){
                checkAudioPermission();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_card_drag, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        dragView = (CardDragView)view.findViewById(R.id.cdv_dragview);
        dragView.reset(targetCount,totalCount);
        dragView.setOnCompleteListener(this.completeListener);
        dragView.setOnCardChangeListener(new CardDragView.OnCardChangeListener() {
            @Override
            public void onAnimationEnd() {
                releaseAudio();
            }

            @Override
            public void onAnimationStart() {
                playAudio();
            }
        });
    }

    /**
     * The listener is kept in a field so that onViewCreated can apply it later; when the view
     * already exists, it is forwarded right away.
     */
    public void setCompleteListener(CardDragView.OnCompleteListener listener){
        this.completeListener = listener;
        if(dragView != null)
        dragView.setOnCompleteListener(this.completeListener);
    }

    @Override
    public void onDestroyView() {
        // Audio is released before the view is torn down, so playback tied to its animations does
        // not outlive it.
        releaseAudio();
        super.onDestroyView();
    }

    /**
     * A null player or one that is already playing is left alone, so repeated animation starts do
     * not restart the sound.
     */
    public void playAudio(){
        if(player != null && !player.isPlaying()){
            player.start();
        }
    }

    public void releaseAudio(){
        // Setting the field to null after release makes later calls do nothing, for example when
        // both onAnimationEnd and onDestroyView run.
        if(player != null){
            if(player.isPlaying()) {
                player.pause();
                player.stop();
            }
            player.reset();
            player.release();
            player = null;
        }
    }

}
