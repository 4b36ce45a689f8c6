/*
 * A concrete asset provider that serves the emoticon_default asset folder under its fixed emoticon
 * authority.
 */
package com.lge.ime.humaninterface.inputview.content.provider;

public class EmoticonContentProvider extends AbsAssetContentProvider {
    @Override
    protected String getAuthority() {
        return "com.lge.ime.emoticon.default";
    }

    @Override
    protected String getAssetDir() {
        return "emoticon_default";
    }
}
