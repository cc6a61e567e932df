/*
 * Encodes a map of keys to lists of strings as text in blocks like key:v1,v2,; and decodes such
 * text back. add escapes the separator characters inside values, parse appends the encoded map to
 * content, and analyze rebuilds the map from a string and unescapes its values. Lookups return
 * "NULL" or an empty list when a key is missing.
 */
package com.galvovio.brick.myapplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Messenger {
    Map<String, List<String>> map =new HashMap<>();
    private String content="";

    public Messenger(){
        map.clear();
    }

    public void clear(){
        content="";
        map.clear();
    }

    public void add(String key, String obj){
        // Only values are escaped, and keys are written as given. For example "a,b:c" becomes
        // "a/commab/colonc".
        String cleanObj= obj.replace(",","/comma");
        cleanObj=cleanObj.replace(":","/colon");
        cleanObj=cleanObj.replace(";","/semicolon");
        if(map.containsKey(key)){
            List<String> list=map.get(key);
            list.add(cleanObj);
        }
        else{
            List<String> list=new ArrayList<>();
            list.add(cleanObj);
            map.put(key,list);
        }
    }

    /**
     * Appends to content rather than replacing it, so call clear before encoding again. HashMap
     * order decides the block order. For example {k: [x, y]} gives "k:x,y,;".
     */
    public void parse(){
        for(String key:map.keySet())
        {
            List<String> list=map.get(key);
            content +=key+":";
            for(String value:list)
            {
                content +=value+",";
            }
            content +=";";
        }
    }

    public String get_content(){
        return this.content;
    }

    /**
     * Trace for "k:x,y,;": the block is "k:x,y,", the key is "k", the values are "x,y," and the
     * items are x and y. Text after the last ';' or the last ',' is dropped, which is why parse
     * ends every value with ','. A repeated key keeps the later block.
     */
    public void analyze(String messengerStr){
        map.clear();
        Iterator iterator=new Iterator(messengerStr);
        while(iterator.has_next(";"))
        {
            String block=iterator.next(";");
            int colonId=block.indexOf(":");
            String key=block.substring(0, colonId);
            String values=block.substring(colonId+1);
            Iterator blockIterator=new Iterator(values);
            List<String> objList=new ArrayList<>();
            while(blockIterator.has_next(","))
            {
                String str=blockIterator.next(",");
                str=str.replace("/comma",",");
                str=str.replace("/colon",":");
                str=str.replace("/semicolon",";");
                objList.add(str);
            }
            map.put(key, objList);
        }
    }

    public String get_object(String key){
        if(map.containsKey(key)){
            return map.get(key).get(0);
        }
        return "NULL";
    }
    public List<String> get_array(String key){
        if(map.containsKey(key)){
            return map.get(key);
        }
        return new ArrayList<>();
    }

    /**
     * Reads from the front of its string. next skips only one character after the match, so
     * splitters must be one character long. peek leaves the string as it is.
     */
    private class Iterator{
        String content;
        public Iterator(String content){
            this.content=content;
        }

        public boolean has_next(String splitter){
            if(content.indexOf(splitter)==-1)
            {
                return false;
            }
            return true;
        }

        public String peek(String splitter){
            int id=content.indexOf(splitter);
            String objStr=content.substring(0, id);
            return objStr;
        }

        public String next(String splitter){
            int id=content.indexOf(splitter);
            String objStr=content.substring(0, id);
            content=content.substring(id+1);
            return objStr;
        }
    }

}
