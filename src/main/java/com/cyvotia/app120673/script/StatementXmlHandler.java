/*
 * SAX content handler that turns each statement element into a Statement, copying its attributes
 * and collecting its text as the SQL body. Statements go into an insertion-ordered map keyed by
 * id, which getStatements hands to runStatements. startElement opens a statement, characters
 * appends text while one is open, and endElement trims the body and closes the statement.
 */
package com.cyvotia.app120673.script;

import com.cyvotia.app120673.text.StringUtil;

import java.util.LinkedHashMap;
import java.util.Map;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

public final class StatementXmlHandler extends DefaultHandler
{
    /**
     * Keyed by the id attribute: a repeated id replaces the earlier statement but keeps its first
     * position, and a missing id gives a null key.
     */
    private final Map 		statements = new LinkedHashMap();
    private Statement 		current = null;

    @Override
    public final void startElement(final String uri, 		final String localName, 
    						   	   final String name, 		final Attributes attributes)
    {
        // The name is matched ignoring case. Other elements are ignored, but while a statement is
        // open their text still joins its body.
        if (localName.equalsIgnoreCase("statement")) 
        {
            current = new Statement();
            // Absent attributes read as null and leave those fields null.
            current.setId(attributes.getValue("id"));
            current.setDependsOn(attributes.getValue("depends"));
            current.setResult(attributes.getValue("result"));
            current.setType(attributes.getValue("type"));
            current.setCondition(attributes.getValue("condition"));
            current.setMode(attributes.getValue("mode"));
            current.setRunAt(attributes.getValue("runat"));
            if(!StringUtil.isEmpty(attributes.getValue("column_name")))
            {
            	current.setColumnName(attributes.getValue("column_name"));
            }
            if(!StringUtil.isEmpty(attributes.getValue("dependent")))
            {
	            // Any value other than true, ignoring case, yields false; an absent or empty
	            // attribute keeps the default false.
	            final boolean dependent = Boolean.parseBoolean(attributes.getValue("dependent")); 
	            current.setDependent(dependent);
            }
            // Stored at open time so the body gathered afterwards lands on the same mapped object.
            statements.put(current.getId(), current);
        }
    }

    @Override
    public final void characters(final char[] ch, final int start, final int length) 
    {
        if(current != null)
        {
	        // SAX may deliver text in several calls. Each chunk is appended as is; endElement trims
	        // the whole body, and a whitespace-only body is dropped.
	        final String body = new String(ch, start, length);
	        if (body.length() > 0)
	        {
	        	if(current.getBody() == null)
	        	{
	        		current.setBody(body);
	        	}
	        	else
	        	{
	        		current.setBody(current.getBody() + body);
	        	}
	        }
		}
    } 

    @Override
    public final void endElement(final String uri, final String localName, final String name)
    {
        if (current != null && localName.equalsIgnoreCase("statement"))
        {
            final String body = current.getBody() == null ? "" : current.getBody().trim();
            current.setBody(body.length() > 0 ? body : null);
            current = null;
        }
    }
    
    public final Map getStatements() 
    {
		return statements;
	}
}
