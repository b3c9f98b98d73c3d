/*
 * Reuses the contact post body, URL and handler, and changes only the method type to 4.
 */
package com.banking.model.request;

public class P2PContactPutRequest extends P2PContactPostRequest {
    public P2PContactPutRequest() {
        setMethodType(4);
    }
}
