package com.solvolio.app.zwtlp.event;

/**
 * Posted whenever one of the app's activities resumes.
 */
public class AppForegroundEvent {
}
