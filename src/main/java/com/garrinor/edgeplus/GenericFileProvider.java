/*
 * Subclasses FileProvider without changes, inheriting all of its behaviour.
 */
package com.garrinor.edgeplus;

import android.support.v4.content.FileProvider;

public class GenericFileProvider extends FileProvider {

}
