/*
 * Empty FileProvider subclass; all content-URI sharing behaviour comes from the support library
 * class.
 */
package com.solvolio.app.zwtlp.tool.im;

import android.support.v4.content.FileProvider;

public class RongFileProvider extends FileProvider {
}
