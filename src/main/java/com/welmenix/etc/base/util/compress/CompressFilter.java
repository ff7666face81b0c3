/*
 * Returning false for an image's absolute path makes ImageCompressor hand that file back
 * uncompressed.
 */
package com.welmenix.etc.base.util.compress;

/**
 * 决定一张图片是否需要压缩
 */
public interface CompressFilter {
    boolean apply(String path);
}
