/*
 * Process-wide holder for a string-keyed object map and one X5WebViewInterface callback, shared by
 * every caller of getInstance. The instance is created lazily inside the lock of getInstance. Only
 * getInstance is synchronized; the map and callback accessors are not.
 */
package com.pelritia.web;

import java.util.HashMap;

public class X5Singleton  {
    private static X5Singleton instance = null;
    final HashMap<String, Object> mMap = new HashMap<String, Object>();
    private X5WebViewInterface x5WebViewInterface = null;
    private X5Singleton() {
    }

    public static synchronized X5Singleton getInstance() {
        if (instance == null) {
            instance = new X5Singleton();
        }
        return instance;
    }

    public void put(String key, Object aObject){
        mMap.put(key, aObject);
    }

    public Object get(String key){
        return mMap.get(key);
    }

    public  void setX5WebViewInterface( X5WebViewInterface x5WebViewInterface){
        this.x5WebViewInterface = x5WebViewInterface;
    }

    public  X5WebViewInterface getX5WebViewInterface(){
        return  this.x5WebViewInterface;
    }
}
