/*
 * Statement modes; update and insert execute, select runs a guard's query.
 */
package com.cyvotia.app120673.script;

public enum Mode
{
    select,
    update,
    insert
}
