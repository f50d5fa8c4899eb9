package com.app.plugin.host.lib.keep;

/**
 * 空的标志接口
 *
 */
public interface Marker {
}
