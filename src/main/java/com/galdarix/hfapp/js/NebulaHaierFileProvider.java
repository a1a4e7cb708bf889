package com.galdarix.hfapp.js;

import androidx.core.content.FileProvider;

/**
 * 授权 fileProvider
 *
 */
public class NebulaHaierFileProvider extends FileProvider {

}
