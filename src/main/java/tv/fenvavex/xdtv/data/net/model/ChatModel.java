/*
 * Holds one chat-list entry: an unread message count, a UserDetailInfo, the last LetterModel and a
 * score kept as a string. It is a plain holder with no logic.
 */
package tv.fenvavex.xdtv.data.net.model;

public class ChatModel {

    //未读数量
    private int unreadNum;
    private UserDetailInfo user;

    private LetterModel lastLetter;
    private String score;


    public int getUnreadNum() {
        return unreadNum;
    }

    public void setUnreadNum(int unreadNum) {
        this.unreadNum = unreadNum;
    }

    public UserDetailInfo getUser() {
        return user;
    }

    public void setUser(UserDetailInfo user) {
        this.user = user;
    }

    public LetterModel getLastLetter() {
        return lastLetter;
    }

    public void setLastLetter(LetterModel lastLetter) {
        this.lastLetter = lastLetter;
    }

    public String getScore() {
        return score;
    }

    public void setScore(String score) {
        this.score = score;
    }
}
