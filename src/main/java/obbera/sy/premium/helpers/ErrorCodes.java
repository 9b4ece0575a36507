/*
 * Defines the negative integer code named for connection errors.
 */
package obbera.sy.premium.helpers;

public class ErrorCodes {

    public static final int CONNECTION_ERROR = -15000;
}
