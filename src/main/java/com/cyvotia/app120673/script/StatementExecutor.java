/*
 * Runs an id-keyed map of script statements against a database that subclasses reach through
 * query, executeUpdate and executeInsert. Statements flagged dependent are never run by mode; they
 * serve only as guards, queried when another statement names them in dependsOn. runStatements
 * walks the non-dependent statements in map order, evaluates each guard with checkDependency, then
 * runs the statement by its mode and counts it. checkDependency validates the guard's type,
 * condition and expected result, runs its select query, compares the first column of the first
 * row, and closes the result before returning. Failures are logged and skip that statement rather
 * than stopping the script.
 */
package com.cyvotia.app120673.script;

import com.cyvotia.app120673.logging.LoggerModule;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

public 	abstract 	class 	StatementExecutor 
{
	/**
	 * The returned ResultSet is closed by checkDependency in its finally block once the comparison
	 * is done.
	 */
	public abstract ResultSet	query			(String sql);
	public abstract void 		executeUpdate	(String sql);
	public abstract void 		executeInsert	(String sql);
	
	/**
	 * Returns how many statements got through their mode step without throwing. The map goes from
	 * id to Statement, as StatementXmlHandler builds it, and is only read here; guards are looked
	 * up in it by id.
	 */
	public final 	int	   		runStatements	(final Map statements)
	{
		int count = 0;
		
		// Insertion-ordered, so statements run in the source map's order; dependent statements are
		// left out and can only be reached as another statement's guard.
		final Map independentStatements = new LinkedHashMap();
		final Iterator statementIts = statements.values().iterator();
		Statement curStatement = null;
		
        while(statementIts.hasNext())
        {
            curStatement = (Statement)statementIts.next();
            if(!curStatement.isDependent())
            {
            	independentStatements.put(curStatement.getId(), curStatement);
            }
        }
        
        // With nothing runnable, returns zero without touching the database.
        if(!(independentStatements.size() > 0))
        {
        	return count;
        }
        
        final Iterator goodStatements = independentStatements.values().iterator();
        while(goodStatements.hasNext())
        {
        	boolean executeStatement = true; // innocent until proven guilty
        	curStatement = (Statement)goodStatements.next();
        	// A statement without dependsOn runs unconditionally.
        	if(curStatement.getDependsOn() != null)
        	{
            	// The guard comes from the full map, so it is normally a dependent statement; a
            	// non-dependent guard is accepted with a warning and also runs in its own turn.
            	final Statement dependent = (Statement)statements.get(curStatement.getDependsOn());
        		if(dependent != null)
        		{
        			try
        			{
        				// The check is evaluated fresh for each statement that names this guard,
        				// so a guard shared by two statements runs its query twice.
        				executeStatement = checkDependency(dependent);
        			}
        			catch (Exception e)
        			{
        				// A dependency that cannot be checked counts as failed; the rest still run.
        				LoggerModule.getLogger().error("Script error occurred on: " + dependent.getBody() + ": " + e.getMessage());
        				executeStatement = false;
        			}
        		}
        		else
        		{
        	        // A dangling guard id leaves executeStatement true, so the statement runs
        	        // anyway.
        	        LoggerModule.getLogger().warn
        	        (
        	        	"Statement [" 	+ curStatement.getBody() +
        	        	"] with ID ["	+ curStatement.getId() + 
        	        	"] is said to depend on statement with ID [" + curStatement.getDependsOn() + 
        	        	"] but the latter could not be found.  The dependency will be ignored."
        	        );
        		}
        	}
        	if(executeStatement)
        	{
        		LoggerModule.getLogger().info("Executing script: [" + curStatement.getBody() + "].");
        		try
        		{
                	// Mode names are case-sensitive; a null or unknown mode throws into the catch
                	// below, so the statement is logged and not counted. Select calls neither
                	// execute method but still counts.
                	final Mode mode = Mode.valueOf(curStatement.getMode());
                	if(mode.equals(Mode.update))
        			{
        				executeUpdate(curStatement.getBody());
        			}
        			else if(mode.equals(Mode.insert))
        			{
        				executeInsert(curStatement.getBody());
        			}
        			LoggerModule.getLogger().info("Script: [" + curStatement.getBody() + "] executed OK.");
        			// Reached only after the execute call returns, so a statement whose SQL throws
        			// is not counted.
        			count++;
        		}
        		catch (Exception e) 
        		{
    	            // Each error is logged for its own statement and the loop carries on with the
    	            // next one.
    	            LoggerModule.getLogger().error("Script error occurred on: " + curStatement.getBody() + ": " + e.getMessage());
        		}
        	}
        	else
        	{
        		LoggerModule.getLogger().info
        		(
        			"Script: [" + curStatement.getBody() + "] will not be executed due to a failed dependency."
        		);
        	}
        }        
		return count;
	}
	
	/**
	 * Returns true when the guard's select result meets its condition against the expected value
	 * in its result attribute. The steps run in order: parse type, parse condition, check that the
	 * condition suits the type and that the result parses, resolve the mode, then query and
	 * compare. Each validation failure logs and returns false before any query runs.
	 */
	private boolean checkDependency(final Statement dependent)
	{
    	boolean goodDependency = false;
    	if(!dependent.isDependent())
		{
            LoggerModule.getLogger().warn
            (
            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
            	"] should designate dependent=\"true\" in configuration"
            );
		}
    	// Defaults to true; the comparisons below keep it or clear it.
    	goodDependency = true;
		final String dependentResult = dependent.getResult();
		ResultSet resultSet = null;
		try
		{
			ReturnType 	returnType = null;
			Condition 	condition = null;
			
			// valueOf throws on an unknown type or condition name. Nothing in this method catches
			// that, so runStatements logs it as a script error and skips the waiting statement.
			if(dependent.getType() != null)
			{
				returnType = ReturnType.valueOf(dependent.getType());
			}
			
			// Only a missing type attribute leads here, since a bad name has already thrown.
			if(returnType == null)
			{
	            LoggerModule.getLogger().error
	            (
	            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
	            	"] does not designate a valid return type [" + joinNames(ReturnType.values()) +
	            	"]. Statement will be ignored."
	            );
				goodDependency = false;
				return goodDependency;
			}
			else
			{
				returnType = ReturnType.valueOf(dependent.getType());
			}
			
			if(dependent.getCondition() != null)
			{
				condition = Condition.valueOf(dependent.getCondition());				
			}
			
			// Only a missing condition attribute leads here.
			if(condition == null)
			{
	            LoggerModule.getLogger().error
	            (
	            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
	            	"] does not designate a valid condition [" + joinNames(Condition.values()) +
	            	"]. Statement will be ignored."
	            );
				goodDependency = false;
				return goodDependency;
			}
			else
			{
				condition = Condition.valueOf(dependent.getCondition());
			}
			
			try
			{
				// Validates the pairing before any query: bool allows exists, equal and
				// column_exists, and integer allows the six comparisons. A string type matches no
				// case and passes straight through.
				switch(returnType)
				{
				case bool:
					// parseBoolean never throws: null or any text other than true, ignoring case,
					// reads as false, so a bool result always validates.
					boolean boolResult = Boolean.parseBoolean(dependentResult);
					switch(condition)
					{
					case exists:
					case equal:
					case column_exists:
					{
						break;
					}
					default:
					{
			            LoggerModule.getLogger().error
			            (
			            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
			            	"] does not describe a valid condition [" + condition.name() +
			            	"] according to the return type [" + returnType.name() + 
			            	"].  Statement will be ignored."
			            );
			            goodDependency = false;
			            return goodDependency;
					}
					}
					break;
				case integer:
					// Throws for null, blank or non-numeric text such as 5.0; the catch below
					// reports it as an invalid return value.
					long intResult = Long.parseLong(dependentResult);
					switch(condition)
					{
					case lessthan:
					case lessthanequal:
					case equal:
					case notequal:
					case greaterthan:
					case greaterthanequal:
					{
						break;
					}
					default:
					{
			            LoggerModule.getLogger().error
			            (
			            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
			            	"] does not describe a valid condition [" + condition.name() +
			            	"] according to the return type [" + returnType.name() + 
			            	"].  Statement will be ignored."
			            );
			            goodDependency = false;
			            return goodDependency;			        	
					}
					}
					break;
				}
			}
			catch(Exception ex)
			{
	            LoggerModule.getLogger().error
	            (
	            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
	            	"] does not describe a valid return value [" + dependentResult +
	            	"] according to the return type [" + returnType.name() + "].  Statement will be ignored."
	            );
				goodDependency = false;
	            return goodDependency;
			}
			
			Mode mode = null;
			
			// A missing mode defaults to select, and an unparsable one does too after the catch
			// below.
			if(dependent.getMode() == null)
			{
	            LoggerModule.getLogger().warn
	            (
	            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
	            	"] does not designate a valid mode [" + joinNames(Condition.values()) +
	            	"].  Default mode [" + Mode.select.name() + "] will be used."
	            );
	            mode = Mode.select;
			}
			else
			{
				try
				{
					mode = Mode.valueOf(dependent.getMode());
				}
				catch(IllegalArgumentException e)
				{
					mode = null;
				}
	            if(mode == null)
	            {
	                LoggerModule.getLogger().warn
	                (
	                	"Invalid statement mode [" + dependent.getMode() + "] for dependent statement [" +
	                	dependent.getBody() + "] with id ["	+ dependent.getId() + 
	                	"].   Default mode [" + Mode.select.name() + "] will be used."
	                );
	                mode = Mode.select;
	            }
			}
			
			// An update guard passes this only with an integer or bool type, yet it still fails at
			// the mode switch below.
			if(mode == Mode.update)
			{
				switch(returnType)
				{
				case integer:
				case bool:
				{
					break;
				}
				default:
				{
		            LoggerModule.getLogger().error
		            (
		            	"Dependent script [" 	+ dependent.getBody() 	+ "] with id [" + dependent.getId() + 
		            	"] does not designate a valid return type for mode [" + mode.name() +
		            	"]. Statement will be ignored."
		            );
		            goodDependency = false;
		            return goodDependency;
				}
				}
			}
			
			// Only select mode is evaluated; any other mode falls to default and the guard fails.
			switch(mode)
			{
			case select:
			{
				LoggerModule.getLogger().info("Executing dependency script [" + dependent.getBody() + "]");
				// The result is assigned before any read so the finally block closes it even if a
				// comparison throws.
				resultSet = query(dependent.getBody());
				switch(returnType)
				{
				case bool:
				{
					switch(condition)
					{
					case exists:
					{
						final boolean expectedResult = Boolean.parseBoolean(dependentResult);
						// Passes when row presence matches the expectation; for example, result
						// false passes only when the query returns no rows.
						goodDependency = resultSet.hasRow() == expectedResult;
						break;
					}
					case equal:
					{
						// readBoolean counts the first column as true only when it equals 1:
						// expected true passes on 1 and fails on 0. With no row, only an expected
						// false passes.
						if(resultSet.hasRow())
						{
							goodDependency = resultSet.readBoolean() != Boolean.parseBoolean(dependentResult) ? 
            							false : goodDependency;							
						}
						else
						{
							goodDependency = Boolean.parseBoolean(dependentResult) ? false : goodDependency;							
						}
						break;
					}
					case column_exists:
					{
						// Checks the query's column names, not row data, so it works even when the
						// query returns no rows.
						if(resultSet.hasColumn(dependent.getColumnName()) != 
							Boolean.parseBoolean(dependentResult))
						{
							goodDependency = false;
						}
						break;
					}
					default:
						goodDependency = false;
						break;
					}
					break;	
				}
				case integer:
				{
					// Parsing again cannot fail here; the validation above already proved this
					// value numeric.
					long dependencyValue = Long.parseLong(dependentResult);
					long result = 0;
					// No row compares as 0; for example, a count query returning nothing passes
					// equal against result 0.
					if(resultSet.hasRow())
					{
						result = resultSet.readLong();
					}
					
					// The query value is the left operand: greaterthan with result 5 passes when
					// the query yields 7 and fails on 5.
					switch(condition)
					{
					case equal:
					{
						goodDependency = result != dependencyValue ? false : goodDependency;
						break;
					}
					case greaterthan:
					{
						goodDependency = result <= dependencyValue ? false : goodDependency;
						break;
					}
					case greaterthanequal:
					{
						goodDependency = result < dependencyValue ? false : goodDependency;
						break;
					}
					case lessthan:
					{
						goodDependency = result >= dependencyValue ? false : goodDependency;
						break;
					}
					case lessthanequal:
					{
						goodDependency = result > dependencyValue ? false : goodDependency;
						break;
					}
					case notequal:
					{
						goodDependency = result == dependencyValue ? false : goodDependency;
						break;
					}
					}
					break;
				}
				// A string type reaches this default and fails.
				default:
					goodDependency = false;
					break;
				}
				break;
			}
			default:
				goodDependency = false;
				break;
			}
		}
		finally
		{
			// Early validation returns leave resultSet null, so only an actually issued query is
			// closed here.
			if(resultSet != null)
			{
				resultSet.close();
			}
		}
		return goodDependency;
	}

	/**
	 * Joins enum constant names with commas and no spaces (ReturnType gives string,integer,bool)
	 * to list valid names in error messages.
	 */
	@SuppressWarnings("unchecked")
	private static String joinNames(final Enum[] values)
	{
	    final StringBuffer joined = new StringBuffer();
	    for(int i = 0; i < values.length;i++)
	    {
	        if(i > 0)
	        {
	            joined.append(",");
	        }
	        joined.append(values[i].name());
	    }
	    return joined.toString();
	}
}
