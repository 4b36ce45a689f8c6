// Stand-in for the LG backup framework's com.lge.bnr.framework.LGBackupException.
package com.lge.bnr.framework;

public class LGBackupException extends Exception {
    public enum ErrorCode {
        CANCELED(1), NO_BACKUP_FILE(2), IO_ERROR(3);

        private final int value;

        ErrorCode(int value) {
            this.value = value;
        }

        public int value() {
            return value;
        }
    }

    private final ErrorCode errorCode;

    public LGBackupException(ErrorCode errorCode, String message, Throwable cause) {
        super(message, cause);
        this.errorCode = errorCode;
    }

    public ErrorCode getErrorCode() {
        return errorCode;
    }
}
