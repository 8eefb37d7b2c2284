package com.solvolio.app.zwtlp.event;

/**
 * Posted when the app leaves the foreground.
 */
public class AppBackgroundEvent {
}
