package com.torridor.easycachecleaner.listener;

/**
 * This interface is used to report the status of cache loading.
 */

public interface IDataStatus {

    /**
     * @param status return status information
     */
    void onStatusListner(String status);
}
