/*
 * Plain holder pairing a Date with a log message string. Both fields are public and mutable, and
 * toString renders them as LogLine{time=..., log='...'} with the message in single quotes.
 */
package com.privevia.rechargesdk.log.model;

import java.util.Date;

public class LogLine {

    public Date time;
    public String log;

    public LogLine(Date time, String log) {
        this.time = time;
        this.log = log;
    }

    public String getLog() {
        return log;
    }

    public Date getTime() {
        return time;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public void setTime(Date time) {
        this.time = time;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("LogLine{");
        sb.append("time=").append(time);
        sb.append(", log='").append(log).append('\'');
        sb.append('}');
        return sb.toString();
    }
}
