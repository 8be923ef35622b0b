/*
 * Int result flags that fetch fills from the download and that parse may overwrite.
 */
package com.cyvotia.app120673.fetch;

public interface ResultFlags {
    public abstract void setFlags(int flags);

    public abstract int getFlags();
}
