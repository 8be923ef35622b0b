package com.cyvotia.app120673.script;

import java.util.Map;

/**
 * Simple class to hold a number of script statements.
 */
public final class ScriptConfig
{
    /**
     * Statements keyed by id, null until set.
     */
    private Map statements = null;

    public final Map getStatements()
    {
        return statements;
    }

    public final void setStatements(final Map statements)
    {
        this.statements = statements;
    }
}
