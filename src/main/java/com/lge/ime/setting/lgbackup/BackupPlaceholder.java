package com.lge.ime.setting.lgbackup;

/**
 * Intentionally empty placeholder class.
 */

class BackupPlaceholder {
}
