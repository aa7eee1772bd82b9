/*
 * Gson fills these public fields by name from each response's JSON.
 */
package com.bradetro.hoantran.itro_host.network;

/** The server's envelope: status 200 carries data, any other status carries the error's message. */
public class BaseResponse<T> {
    public int status;
    public String message;
    public T data;
}
