/*
 * Event whose tag and params mark a tarot question as bought.
 */
package com.solvolio.app.zwtlp.ui.tarot;

import com.solvolio.app.zwtlp.base.BaseEvent;

public class TarotDataChangeEvent extends BaseEvent {
}
