/*
 * Plain holder for one script statement read from XML: its SQL body plus string attributes that
 * StatementExecutor later parses into Mode, ReturnType and Condition names. Identity rests on id
 * alone, which matches the id-keyed maps the statements are stored in.
 */
package com.cyvotia.app120673.script;

/**
 * Simple class representing a db statement.
 */
public final class Statement
{
    private String id = null;
    private String body = null;
    /**
     * Id of the guard statement that must pass before this one runs.
     */
    private String dependsOn = null;
    /**
     * Expected value of this statement's query when it acts as a guard, kept as text and parsed as
     * bool or long at check time.
     */
    private String result = null;
    private String type = null;
    private String condition = null;
    private String mode = null;
    private String runAt = null;
    private String columnName = null;
    /**
     * True marks a guard-only statement, which is queried only when another statement names it and
     * is never run by mode.
     */
    private boolean dependent = false;

    public final String getDependsOn()
    {
        return dependsOn;
    }

    public final void setDependsOn(final String dependsOn)
    {
        this.dependsOn = dependsOn;
    }

    public final String getCondition()
    {
        return condition;
    }

    public final void setCondition(final String condition)
    {
        this.condition = condition;
    }

    public final String getResult()
    {
        return result;
    }

    public final void setResult(final String result)
    {
        this.result = result;
    }

    public final String getType()
    {
        return type;
    }

    public final void setType(final String type)
    {
        this.type = type;
    }

    public final String getId()
    {
        return id;
    }

    public final void setId(final String id)
    {
        this.id = id;
    }

    public final String getMode()
    {
        return mode;
    }

    public final void setMode(final String mode)
    {
        this.mode = mode;
    }

    public final String getBody()
    {
        return body;
    }

    public final void setBody(final String body)
    {
        this.body = body;
    }

    public final boolean isDependent()
    {
        return dependent;
    }

    public final void setDependent(final boolean dependent)
    {
        this.dependent = dependent;
    }

    public final void setRunAt(final String runAt)
    {
        this.runAt = runAt;
    }

    public final String getColumnName() { return columnName; }
    public final void setColumnName(final String columnName) { this.columnName = columnName; }

    @Override
    public final int hashCode()
    {
        // Hashes id alone to agree with equals; a null id gives 31.
        return 31 + (id == null ? 0 : id.hashCode());
    }

    @Override
    public final boolean equals(final Object obj)
    {
        // Statements are equal when their ids are equal or both null, whatever the other fields
        // hold; for example, two statements with id a and different bodies are equal.
        boolean equal = true;
        if (this == obj)
        {
            equal = true;
        }
        else if (obj == null)
        {
             equal = false;
        }
        else if (getClass() != obj.getClass())
        {
            equal = false;
        }
        else
        {
	        Statement other = (Statement)obj;
	        if (id == null)
	        {
	            if (other.id != null)
	            {
	                equal = false;
	            }
	        }
	        else if(!id.equals(other.id))
	        {
	            equal = false;
	        }
	    }
        return equal;
    }
}
