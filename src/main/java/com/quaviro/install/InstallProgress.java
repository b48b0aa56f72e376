/*
 * Mutable progress record holding a message and a percentage; each setter returns the same object
 * so updates can be chained.
 */
package com.quaviro.install;

public class InstallProgress {
    protected String message;
    protected int percent;

    public String getMessage() {
        return message;
    }

    public InstallProgress setMessage(String message) {
        this.message = message;
        return this;
    }

    public int getPercent() {
        return percent;
    }

    public InstallProgress setPercent(int percent) {
        this.percent = percent;
        return this;
    }
}
