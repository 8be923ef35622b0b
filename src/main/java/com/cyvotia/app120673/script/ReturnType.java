/*
 * Expected-result types; the dependency check compares values only for integer and bool.
 */
package com.cyvotia.app120673.script;

public enum ReturnType
{
    string,
    integer,
    bool
}
