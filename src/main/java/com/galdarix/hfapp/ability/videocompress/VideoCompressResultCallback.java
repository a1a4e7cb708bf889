package com.galdarix.hfapp.ability.videocompress;

/**
 * Define a general video compression result callback for successful or error conditions
 *
 * Compress the success status callback, return compression successful video save path parameters
 * Compression Error callback, return compression error cause
 *
 */
public interface VideoCompressResultCallback {

    /**
     * Receives the output path exactly as it was passed to videoCompress.
     */
    public void compressionSuccess(String outputVideoDiskPath);

    /**
     * Receives the exception's toString(), not a code.
     */
    public void compressionError(String errorMessage);




}
