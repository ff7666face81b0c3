/*
 * Mutable holder for one command byte array, its reply array and two flags named back and
 * continueRun. The setters and the three-argument constructor store the array references as given,
 * so the caller and this object share the same arrays. toString prints both arrays element by
 * element through Arrays.toString.
 */
package com.privevia.rechargesdk.cmd;

import java.util.Arrays;

public class PbocCmd {
    public byte[] cmd;
    public boolean back;
    public boolean continueRun;
    public byte[] reply;

    public PbocCmd() {}

    public byte[] getCmd() {
        return cmd;
    }

    public byte[] getReply() {
        return reply;
    }

    public boolean isBack() {
        return back;
    }

    public boolean isContinueRun() {
        return continueRun;
    }

    public void setBack(boolean back) {
        this.back = back;
    }

    public void setCmd(byte[] cmd) {
        this.cmd = cmd;
    }

    public void setContinueRun(boolean continueRun) {
        this.continueRun = continueRun;
    }

    public void setReply(byte[] reply) {
        this.reply = reply;
    }

    @Override
    public String toString() {
        return "PbocCmd{" +
                "cmd=" + Arrays.toString(cmd) +
                ", back=" + back +
                ", continueRun=" + continueRun +
                ", reply=" + Arrays.toString(reply) +
                '}';
    }

    /**
     * Leaves reply null; it is filled later through setReply or the public field.
     */
    public PbocCmd(byte[] cmd, boolean back, boolean continueRun) {
        this.cmd = cmd;
        this.back = back;
        this.continueRun = continueRun;
    }
}
