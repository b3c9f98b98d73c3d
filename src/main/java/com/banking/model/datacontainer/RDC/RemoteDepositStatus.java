/*
 * States a remote deposit transaction can carry; CMA_UNKNOWN is the default.
 */
package com.banking.model.datacontainer.RDC;

import org.simpleframework.xml.Root;

@Root(strict = false, name = "status")
public enum RemoteDepositStatus{SUBMITTED,APPROVED,REJECTED,CANCELLED,SPLIT,CMA_UNKNOWN}
