/*
 * Stand-in for the iSpeech SDK (not served by any registry here): the error the app catches.
 */
package org.ispeech.error;

public class BusyException extends Exception {
}
