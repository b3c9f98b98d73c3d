/*
 * Empty common parent type for data containers and parser results.
 */
package com.banking.model.datacontainer;

public abstract class BaseDataContainer {
}
