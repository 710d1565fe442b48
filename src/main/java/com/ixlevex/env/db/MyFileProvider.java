/*
 * Declares a FileProvider subclass that adds no behavior.
 */
package com.ixlevex.env.db;

import androidx.core.content.FileProvider;

public class MyFileProvider extends FileProvider {
}
