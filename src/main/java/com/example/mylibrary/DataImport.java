/*
 * Contract for fetching a word's result and passing it to a callback.
 */
package com.example.mylibrary;

public abstract class DataImport {
    public  abstract void requestData(String word, IResultCallback callback);
    public interface IResultCallback {
        void onSuccess(String result);
    }
}
