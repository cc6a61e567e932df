/*
 * Holds one chat message: its text, a flag telling sent from received (SEND = 1, RECEIVER = 2),
 * and an image resource id used as the avatar.
 */
package com.galvovio.brick.myapplication;

public class Message {
    private String content;
    public static final int SEND = 1;
    public static final int RECEIVER = 2;
    private int flag;//判断是发件人还是侧方人
    private int Img ;//头像

    /**
     * Fields are set through the setters, so any check added to them also applies here.
     */
    Message(String content, int flag, int img){
        this.setContent(content);
        this.setFlag(flag);
        this.setImg(img);
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public int getImg() {
        return Img;
    }

    public void setImg(int img) {
        Img = img;
    }

    public int getFlag() {
        return flag;
    }

    public void setFlag(int flag) {
        this.flag = flag;
    }


}
