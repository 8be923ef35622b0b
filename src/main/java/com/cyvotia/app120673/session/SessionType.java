package com.cyvotia.app120673.session;

/**
 * Names are persisted as "sessionType"; renaming one makes stored sessions load as OPEN.
 */
public enum SessionType {
    /**
     * New-user download session, only ever sent once
     */
    DOWNLOAD,
    /**
     * Open app
     */
    OPEN
}
