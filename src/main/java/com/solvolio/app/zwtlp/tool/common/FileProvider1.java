/*
 * A FileProvider subclass that adds no behavior; all file-sharing logic comes from the support
 * library class.
 */
package com.solvolio.app.zwtlp.tool.common;

import android.support.v4.content.FileProvider;

public class FileProvider1 extends FileProvider {
}
