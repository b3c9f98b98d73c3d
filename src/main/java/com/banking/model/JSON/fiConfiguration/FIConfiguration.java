package com.banking.model.JSON.fiConfiguration;

/**
 * This interface reflects the contract for the different members of the
 * container which hosts them.
 */
public interface FIConfiguration {
}
