package com.torravel.shanduo.util;

import android.support.v4.content.FileProvider;

/**
 * FileProvider简单封装
 */
public class MyFileProvider extends FileProvider {
}
