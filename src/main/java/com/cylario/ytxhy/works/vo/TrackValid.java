/*
 * Holds a track check reply: message, status and standard, all text.
 */
package com.cylario.ytxhy.works.vo;

public class TrackValid {

    /**
     * message : 巡线过程中网格码不一致,起步点:3302,此点:3306
     * status : 0
     * standard : 3302
     */

    public String message;
    public String status;
    public String standard;
}
