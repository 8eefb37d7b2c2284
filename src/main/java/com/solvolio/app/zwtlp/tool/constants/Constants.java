/*
 * Holds string identifiers for app events as public static fields: login, registration, before
 * payment and payment success.
 */
package com.solvolio.app.zwtlp.tool.constants;

public class Constants {
	
	public static class Event{//事件	
		/**
		 * 登录
		 */
		public static String loginEvent="login";

		/**
		 * 注册
		 */
		public static String regEvent="reg";	
		
		/**
		 * 支付之前
		 */
		public static String payBeforeEvent="pay_before";	
		/**
		 * 支付成功
		 */
		public static String paySucceedEvent="pay_succeed";
	}
}
