/*
 * Plain in-memory form of one events row, used by the store's tasks. Status 2 means the event is
 * in flight and counted in the store's sentCount, and the tasks lower that counter when they move
 * the event out of status 2.
 */
package com.tencent.stat.db;

/**
 * One row of the event store: id, content, status (1 unsent, 2 sending), send count, time.
 */
public class StatEvent {

    private long id;
    private String content;
    /**
     * The text actually sent, which RecoverTask reads. It is separate from content, is not set by
     * the constructor, and stays null until setFormattedContent is called.
     */
    private String formattedContent;
    private int status;
    private int sendCount;
    private long timestamp;
    /**
     * Not set by the constructor, so it stays 0 until setSequence is called.
     */
    private int sequence;

    public StatEvent(long id, String content, int status, int sendCount, long timestamp) {
        this.id = id;
        this.content = content;
        this.status = status;
        this.sendCount = sendCount;
        this.timestamp = timestamp;
    }

    public long getId() {
        return id;
    }

    /**
     * Package-private, so only the db package can change an event's id.
     */
    void setId(long id) {
        this.id = id;
    }

    public String getContent() {
        return content;
    }

    public String getFormattedContent() {
        return formattedContent;
    }

    public void setFormattedContent(String formattedContent) {
        this.formattedContent = formattedContent;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getSendCount() {
        return sendCount;
    }

    public void setSendCount(int sendCount) {
        this.sendCount = sendCount;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
