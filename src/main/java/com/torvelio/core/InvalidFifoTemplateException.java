/*
 * Exception for a template whose FIFO order does not match its class; it keeps the class name.
 */
package com.torvelio.core;

public class InvalidFifoTemplateException extends FifoOperationException
{
	private String templClassName = null;

	public InvalidFifoTemplateException(String className) {
        // The message always reports FIFO true for the template and false for the class, whatever
        // className is.
        super("Template was introduced with a non-matching FIFO order." +
              "\n\tRejected attempt to set the class "+className+
              " with FIFO "+ true +
              "\n\t[ Class FIFO-type is known as "
			  + false + " ]");
        templClassName=className;
    }
    
    /** 
     * @return template class name
     */
    public String getTemplateClassName() {
        return templClassName;
    }
}
