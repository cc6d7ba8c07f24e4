/*
 * Empty FileProvider subclass giving the app its own provider class.
 */
package com.utils.update;

import androidx.core.content.FileProvider;

public class ATCommonFileProvider extends FileProvider {

}
