/*
 * Holds a list of ElementObject. update leaves the list unchanged, and get returns the same
 * mutable list instance.
 */
package com.galvovio.brick.myapplication;

import java.util.ArrayList;
import java.util.List;

public class ElementList {
    private List<ElementObject> list = new ArrayList<>();
    //update
    public void update(String name,String format,boolean rw,int dataEntry){
    }
    //get the list
    public List<ElementObject> get(){
        return list;
    }
}
