/*
 * Event whose tag, "start" or "stop", switches the tarot background music.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import com.solvolio.app.zwtlp.base.BaseEvent;

public class TarotBgAudioEvent extends BaseEvent {
    public TarotBgAudioEvent(String tag) {
        super("TarotBgAudioEvent", tag);
    }
}
