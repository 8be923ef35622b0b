/*
 * Loads script statements from an XML asset and runs them. loadFromAssets opens the asset path
 * given at construction and parses it with a namespace-aware SAX parser that feeds
 * StatementXmlHandler. It then passes the resulting id-keyed map to runStatements and returns that
 * count. A failure to open or parse the asset becomes an AppFatalException, while a failure to
 * close the stream is only reported.
 */
package com.cyvotia.app120673.script;

import android.content.Context;

import com.cyvotia.app120673.error.AppFatalException;
import com.cyvotia.app120673.error.ErrorReporter;

import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

public 		abstract 	class 	AssetStatementLoader  
		extends 				StatementExecutor
{
	private String		assetPath 	= null;
	
	public	AssetStatementLoader(final String assetPath)
	{
		this.assetPath = assetPath;	
	}
	
	public final int loadFromAssets(final Context context) throws AppFatalException
	{
		InputStream stream = null;
		ScriptConfig script = null;
		try 
		{
			stream = context.getAssets().open(assetPath);
			final StatementXmlHandler handler = new StatementXmlHandler();
		
			final SAXParserFactory 	factory = SAXParserFactory.newInstance();
			// The handler matches on localName, which SAX fills in only when namespace awareness
			// is on.
			factory.setNamespaceAware(true);
			final SAXParser 		parser = factory.newSAXParser();
			final XMLReader 		reader = parser.getXMLReader();
		
			reader.setContentHandler(handler);
			reader.parse(new InputSource(stream));
		
			script = new ScriptConfig();
			script.setStatements(handler.getStatements());
		} 
		catch (Exception e) 
		{
			throw new AppFatalException(e);
		}
		finally
		{
			if(stream != null)
			{
				try 
				{
					stream.close();
				}
				catch (IOException e) 
				{
					ErrorReporter.reportError(e);
				}
			}
		}
		return runStatements(script.getStatements());
	}
}
