/*
 * Delivers one session and reports whether delivery succeeded.
 */
package com.cyvotia.app120673.session;

public interface SessionSender
{
    boolean send(Session session);
}
