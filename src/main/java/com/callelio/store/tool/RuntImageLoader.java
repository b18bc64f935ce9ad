package com.callelio.store.tool;

/**
 * 图片加载器（同 ImageLoader）
 */
public class RuntImageLoader extends ImageLoader {
}
