/*
 * Builds an AssetManager for an APK path by instantiating a class named by StringDecoder, calling
 * a StringDecoder-named method with the path, then casting the instance.
 */
package com.app.plugin.host.lib.reflect;

import android.content.res.AssetManager;

import com.app.plugin.host.lib.codec.StringDecoder;

public class AssetLoader {
    public static AssetManager createAssetManager(String apkPath) {
        String className = StringDecoder.decode("", "");
        Reflector reflector = Reflector.forName(className).newInstance();
        String methodName = StringDecoder.decode("", "");
        reflector.callMethod(methodName, apkPath);
        return (AssetManager) reflector.target;
    }
}
