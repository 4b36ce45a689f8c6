package com.arcsoft.avatarapilibrary.avatarapi;

/**
 * Engine events: 17 face count changed (Integer), 33 template load progress (Integer 0..100),
 * 769 broken template (its name), 4098 load failure (the engine result).
 */
public interface InfoListener {
    void OnInfoListener(int type, Object info);
}
