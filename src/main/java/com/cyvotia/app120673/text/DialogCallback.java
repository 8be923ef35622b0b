/*
 * An empty marker interface, used as the type of DismissListener's callback field.
 */
package com.cyvotia.app120673.text;

public interface DialogCallback {
}
