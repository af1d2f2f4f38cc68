package com.mileren.datasource;

/**
 * One operation of a bulk that a data source hands to the space's storage adapter.
 */
public class BulkItem {
}
