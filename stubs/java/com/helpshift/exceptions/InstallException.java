// Stand-in for Helpshift's InstallException: install was given too little to start.
package com.helpshift.exceptions;

public class InstallException extends Exception {
    public InstallException(String message) {
        super(message);
    }
}
