package com.cylario.ytxhy.my.vo;

/**
 * Face verification settings and the user's head photo URL (TaskApp-faceRecognition.do,
 * TaskApp-queryFaceParam.do).
 */
public class FaceReqBean {
    public String status;
    public String message;
    public String headUrl;
    public FaceParam faceParam;

    public static class FaceParam {
        /** "0": the patrol may not start off the reach; only xhts is shown. */
        public String sfkqxh;
        public String xhts;
        /** "1": face verification is required. */
        public String sfyzrl;
        public String rlts;
        /** Similarity threshold. */
        public String xsd;
    }
}
