/*
 * Prints fixed console messages when a command-line parameter is missing or a service, container,
 * space or cluster member is not found, and picks an entry out of an attribute array by class;
 * every method is static and keeps no state of its own.
 */
package com.mileren.admin.cli;

import java.util.logging.Logger;

import net.jini.core.entry.Entry;

/**
 * <code>CLIUtilities</code> holds helper methods for printing
 * CLI messages and for looking up entries by class.
 */
public class CLIUtilities
{
	protected static final Logger _logger = Logger.getLogger("com.mileren.admin.cli");
	
	public static final String MESSAGE_UNABLE_TO_RETRIEVE_ADMIN_FROM_SECURITY_SPACE =  "Unable to retrieve admin object from security space:";
	
	public static void printMissingParameterMessage(String parameterName)
	{
		System.out.println("Parameter \"-" + parameterName + "\" must be provided.");
	}
	
	public static void printMissingParametersMessage(String parameter1Name, String parameter2Name)
	{
		// For example, the arguments "url" and "name" print: Parameter "-url" or "-name" must be
		// provided.
		System.out.println("Parameter \"-" + parameter1Name + "\" or \"-" + parameter2Name + "\" must be provided.");
	}
	
	public static void printMissingValueMessage(String value)
	{
		System.out.println(value + " value must be provided.");
	}
	
	public static void printMissingNameMessage(String name)
	{
		System.out.println(name + " name must be provided.");
	}
	
	public static void printWrongServiceURLMessage(String finderURL)
	{
		System.out.println("Service is not found using the URL: " + finderURL);
	}
	
	public static void printWrongContainerURLMessage(String finderURL)
	{
		System.out.println("Container is not found using the URL: " + finderURL);
	}
	
	public static void printWrongSpaceURLMessage(String finderURL)
	{
		System.out.println("Space is not found using the URL: " + finderURL);
	}
	
	public static void printWrongClusterMemberMessage(String clusterMemberName)
	{
		System.out.println("Cluster member is not found using the member name: " + clusterMemberName);
	}

	/**
	 * Matching compares exact runtime classes with equals, so an entry whose class is a subclass
	 * of classInstance does not match. The first match in array order is returned; a null array or
	 * no match gives null.
	 */
	public static Entry getEntryClass(Entry[] entriesArray, Class classInstance) 
	{
		if (entriesArray != null)
		{
			for (Entry entry : entriesArray)
			{
				if (entry.getClass().equals(classInstance))
					return entry;
			}
		}
		
		return null;
	}
}
