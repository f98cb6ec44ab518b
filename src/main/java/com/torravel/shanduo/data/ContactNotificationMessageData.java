package com.torravel.shanduo.data;

/**
 * The extra JSON of a contact notification: the nickname of the user who sent it.
 */
public class ContactNotificationMessageData {
    /**
     * Named after the JSON key it is read from, so a rename breaks the mapping.
     */
    private String sourceUserNickname;

    public String getSourceUserNickname() {
        return sourceUserNickname;
    }

    public void setSourceUserNickname(String sourceUserNickname) {
        this.sourceUserNickname = sourceUserNickname;
    }
}
