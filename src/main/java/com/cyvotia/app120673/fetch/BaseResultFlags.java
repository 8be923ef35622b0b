/*
 * Holds a mutable int of result flags that starts at 268435456 until setFlags replaces it.
 */
package com.cyvotia.app120673.fetch;

public abstract class BaseResultFlags implements ResultFlags {
    protected int flags = 268435456;

    @Override
    public final int getFlags() {
        return flags;
    }

    @Override
    public final void setFlags(final int flags) {
        this.flags = flags;
    }
}
