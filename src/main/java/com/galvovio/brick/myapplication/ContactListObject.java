/*
 * Holds one contact row for ContactListAdapter: a name, a description, an image resource id, and a
 * flag that makes the adapter show the new-message button. The constructor fills each field
 * through its setter.
 */
package com.galvovio.brick.myapplication;

public class ContactListObject {

    private String Name;
    private String Desc;
    private int Img;
    private boolean Btn;

    public ContactListObject(String name,String desc,int img,boolean btn){
        setName(name);
        setDesc(desc);
        setImg(img);
        setBtn(btn);
    }

    //getter
    public String getName(){

        return Name;
    }

    public String getDesc(){
        return Desc;
    }

    public int getImg(){
        return Img;
    }

    public boolean getBtn(){
        return Btn;
    }

    //setter
    public void setName(String name){
        Name = name;
    }

    public void setDesc(String desc){
        Desc = desc;
    }

    public void setImg(int img){
        Img = img;
    }

    public void setBtn(boolean btn){Btn = btn;};
}
