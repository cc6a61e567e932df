/*
 * Data holder for one general list row: a name, a description and an int that GeneralListAdapter
 * reads as a flag, showing the "more" icon only when it is 1.
 */
package com.galvovio.brick.myapplication;

public class GeneralListObject {

    private String Name;
    private String Desc;
    private int Img;

    public GeneralListObject(String name, String desc, int img) {
        setName(name);
        setDesc(desc);
        setImg(img);
    }

    public String getName() {
        return this.Name;
    }

    public String getDesc() {
        return this.Desc;
    }

    public int getImg() {
        return this.Img;
    }

    public void setName(String name) {
        this.Name = name;
    }

    public void setDesc(String desc) {
        this.Desc = desc;
    }

    public void setImg(int img) {
        this.Img = img;
    }
}
