/*
 * Holds a process-wide static push status, starting at 1, and a count.
 */
package com.solvolio.app.zwtlp.tool.custom;

/**
 * 推送状态
 */
public class PushState {
	public static int status = 1;
	public static int count;
}
