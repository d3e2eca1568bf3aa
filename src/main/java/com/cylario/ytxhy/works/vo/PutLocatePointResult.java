/*
 * Holds only a status and a message string from a reply.
 */
package com.cylario.ytxhy.works.vo;

public class PutLocatePointResult {
    /**
     * status : 1
     * message : success
     */

    public String status;
    public String message;
}
