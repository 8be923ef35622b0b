/*
 * Condition names a guard may use; valueOf matching is case-sensitive.
 */
package com.cyvotia.app120673.script;

public enum Condition
{
    equal,
    greaterthan,
    greaterthanequal,
    lessthanequal,
    lessthan,
    notequal,
    exists,
    column_exists
}
