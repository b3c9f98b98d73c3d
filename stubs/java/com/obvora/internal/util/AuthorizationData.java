// Stand-in for the Pulsate SDK's authorization data type (only passed around by the app).
package com.obvora.internal.util;

public class AuthorizationData {
}
