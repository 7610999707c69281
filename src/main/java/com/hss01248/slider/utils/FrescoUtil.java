/*
 * Configures Fresco once per process with a main disk cache, an optional separate small-image
 * cache, optional downsampling and heap-buffer memory chunks. init is synchronized and guarded by
 * the static flag and by Fresco.hasBeenInitialized, so later calls, or calls after Fresco was set
 * up elsewhere, return without changing anything. diskCache builds each DiskCacheConfig and leaves
 * Fresco's defaults for any size, path or name that is not given. BaseSliderView needs this done
 * before it builds its first image view.
 */
package com.hss01248.slider.utils;

import android.content.Context;
import android.text.TextUtils;

import com.facebook.cache.disk.DiskCacheConfig;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.imagepipeline.core.ImagePipelineConfig;
import com.facebook.imagepipeline.core.MemoryChunkType;

import java.io.File;

/**
 * 轮播图片用的 Fresco 初始化，每个进程只做一次。
 */
public class FrescoUtil {

    private static final long MB = 1024L * 1024L;

    private static final String SMALL_CACHE_DIR_NAME = "image_small_cache";

    private static boolean initialized;

    /**
     * @param context           任意 Context，内部取 ApplicationContext
     * @param cacheSizeInM      大图磁盘缓存上限（MB），0 及以下用 Fresco 默认值
     * @param smallCacheSizeInM 小图磁盘缓存上限（MB），0 及以下时小图与大图共用一个缓存
     * @param cacheDirPath      缓存所在目录的绝对路径，空串为应用的缓存目录
     * @param cacheDirName      大图缓存的文件夹名，空串为 Fresco 默认名
     * @param smallCacheDirName 小图缓存的文件夹名，空串为 image_small_cache
     * @param downsampleEnabled 是否按显示大小对图片降采样
     */
    public static synchronized void init(Context context, int cacheSizeInM, int smallCacheSizeInM,
                                         String cacheDirPath, String cacheDirName,
                                         String smallCacheDirName, boolean downsampleEnabled) {
        if (initialized || Fresco.hasBeenInitialized()) {
            // The flag is set even when Fresco was initialized by other code, so later calls skip
            // straight past.
            initialized = true;
            return;
        }
        // The application context is preferred so the image pipeline does not keep an Activity
        // alive.
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;

        ImagePipelineConfig.Builder builder = ImagePipelineConfig.newBuilder(app)
                .setMainDiskCacheConfig(diskCache(app, cacheSizeInM, cacheDirPath, cacheDirName))
                .setDownsampleEnabled(downsampleEnabled)
                // 内存块放在 Java 堆上，不依赖 libimagepipeline.so
                .setMemoryChunkType(MemoryChunkType.BUFFER_MEMORY);
        // 小图缓存没有给大小时与大图共用一个缓存（Fresco 的默认做法）
        if (smallCacheSizeInM > 0) {
            builder.setSmallImageDiskCacheConfig(diskCache(app, smallCacheSizeInM, cacheDirPath,
                    TextUtils.isEmpty(smallCacheDirName) ? SMALL_CACHE_DIR_NAME : smallCacheDirName));
        }
        Fresco.initialize(app, builder.build());
        initialized = true;
    }

    private static DiskCacheConfig diskCache(Context context, int sizeInM, String dirPath, String dirName) {
        DiskCacheConfig.Builder builder = DiskCacheConfig.newBuilder(context);
        if (sizeInM > 0) {
            // sizeInM is widened to long by the multiplication with MB, so large values do not
            // overflow int. Example: 5 gives 5 MB, with a low-disk cap of min(5, 10) = 5 MB and a
            // very-low cap of min(5, 2) = 2 MB, so neither cap exceeds the normal one.
            long size = sizeInM * MB;
            builder.setMaxCacheSize(size)
                    .setMaxCacheSizeOnLowDiskSpace(Math.min(size, 10 * MB))
                    .setMaxCacheSizeOnVeryLowDiskSpace(Math.min(size, 2 * MB));
        }
        // An empty or null path keeps Fresco's default base directory.
        if (!TextUtils.isEmpty(dirPath)) {
            builder.setBaseDirectoryPath(new File(dirPath));
        }
        if (!TextUtils.isEmpty(dirName)) {
            builder.setBaseDirectoryName(dirName);
        }
        return builder.build();
    }
}
