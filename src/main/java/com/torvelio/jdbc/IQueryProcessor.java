package com.torvelio.jdbc;

/**
 * The SQL engine of a space, for clients that query it with SQL statements.
 */
public interface IQueryProcessor {
}
