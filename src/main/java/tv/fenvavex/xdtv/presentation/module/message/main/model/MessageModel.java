package tv.fenvavex.xdtv.presentation.module.message.main.model;

/**
 * One message category row of the message tab: title, icon and the count of new messages.
 */
public class MessageModel {

    private String title;
    private int icon;
    private int messageNum;

    public MessageModel(String title, int icon) {
        this.title = title;
        this.icon = icon;
    }

    public String getTitle() {
        return title;
    }

    public int getIcon() {
        return icon;
    }

    public int getMessageNum() {
        return messageNum;
    }

    public void setMessageNum(int messageNum) {
        this.messageNum = messageNum;
    }

    public boolean isHaveNewMessage() {
        return messageNum > 0;
    }
}
