/*
 * Hook through which asynchronous operations hand back a result of varying type.
 */
package br.com.dorlerel.dorlerel.resource;

public interface Callback {
    void completed(Object obj);
}
