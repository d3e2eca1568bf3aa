/*
 * Holds status, message and img, a list of image strings.
 */
package com.cylario.ytxhy.works.vo;

import java.util.List;

public class RiverPhotoBean {

    public List<String> img;

    /**
     * status : 1
     * message : success
     */

    public String status;
    public String message;
}
