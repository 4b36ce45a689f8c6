package com.arcsoft.sdk.avatar;

import java.util.ArrayList;

/**
 * Renders every action of a saved avatar project into one GIF file each.
 */
public interface GifMaker {

    interface MakerCallback {
        void onTaskCanceled(ArrayList<String> paths);

        void onUpdateProgress(int percent);

        void onTaskComplete(ArrayList<String> paths);
    }

    int load(String fileName, Avatar.InitData data, String cacheDirName);

    int execute(String path, MakerCallback cb);

    int cancel();

    int setFrameIntervalTime(int ms);
}
