package com.cylario.ytxhy.works.vo;

import java.io.File;
import java.util.List;

/**
 * 离线事件实体
 */

public class OffLineEvent {

    /**
     * The first constructor fills only this group and status. The ch-prefixed fields below then
     * stay null.
     */
    public List<String> imagePaths;//图片
    public List<String> videoPaths;//视频
    public List<String> audioPaths;//语音
    public String photobefore;//前置图片或视频 逗号隔开
    public String eventNameStr;//事件类型
    public List<String> personids;//人员ids
    public String hdbm;//河道id
    /**
     * clfs is a dictionary code. In this code's comment, 6 means all yes and 8 means all no.
     */
    public String clfs;//处理方式 ：字典 6全为是 8 全为否
    public String datatime;//上报时间
    public String taskid;//任务id
    public String eventname;//事件名称选择的类型名称
    public String check;//事件名称选择的类型值
    public String lgtd;//经度
    public String lttd;//纬度
    public String etDes;//描述
    public String riverCode;//河道编号
    public String address;//位置名称
    public String eventtype;//事件类型 1机动 2控源巡河
    /**
     * This status is shared by both constructors: "1" means saved offline and not uploaded, "2"
     * means the offline upload succeeded.
     */
    public String status;//离线状态 1离线未上传 2离线成功

    /**
     * The list arguments are stored as the same references, not copied. Later changes to the
     * caller's lists show up in this object.
     */
    public OffLineEvent(List<String> chimagePaths,
                        List<String> chvideoPaths, List<String> chaudioPaths,
                        String photobefore,
                        String eventNameStr, List<String> choosePersonIds,
                        String hdbm, String clfs, String datatime, String taskid,
                        String eventname, String check,
                        String lgtd, String lttd,
                        String etDes, String riverCode,
                        String address, String eventtype, String status) {
        this.imagePaths = chimagePaths;
        this.videoPaths = chvideoPaths;
        this.audioPaths = chaudioPaths;
        this.photobefore = photobefore;
        this.eventNameStr = eventNameStr;
        this.personids = choosePersonIds;
        this.hdbm = hdbm;
        this.clfs = clfs;
        this.datatime = datatime;
        this.taskid = taskid;
        this.eventname = eventname;
        this.check = check;
        this.lgtd = lgtd;
        this.lttd = lttd;
        this.etDes = etDes;
        this.riverCode = riverCode;
        this.address = address;
        this.eventtype = eventtype;
        this.status = status;
    }

    /**
     * 离线事件保存的对象，使用 ch 前缀的字段
     * @param chimagePaths 图片
     * @param chvideoPaths 视频文件
     * @param chaudioPaths 语音文件
     * @param cheventtype  事件类型id
     * @param cheventname  事件名称
     * @param cheventcontent 事件描述
     * @param chid
     * @param chphotourl     照片 多个逗号隔开
     * @param chphotobefore  照片 多个逗号隔开
     * @param chvideourl   #视频地址url 多个逗号隔开
     * @param chvideoId    #视频文件id 多个逗号隔开
     * @param chvoiceurl   #语音地址url 多个逗号隔开
     * @param chvoiceId    #语音文件id 多个逗号隔开
     * @param status 离线状态 1离线未上传 2离线成功
     */
    public OffLineEvent(List<File> chimagePaths, List<File> chvideoPaths, List<File> chaudioPaths,
                        String cheventtype, String cheventname, String cheventcontent,
                        String chid, String chphotourl, String chphotobefore, String chvideourl,
                        String chvideoId, String chvoiceurl, String chvoiceId, String status) {
        // The second constructor sets only the ch-prefixed fields and status. imagePaths, hdbm,
        // lgtd and the rest of the first group stay null.
        this.chimagePaths = chimagePaths;
        this.chvideoPaths = chvideoPaths;
        this.chaudioPaths = chaudioPaths;
        this.cheventtype = cheventtype;
        this.cheventname = cheventname;
        this.cheventcontent = cheventcontent;
        this.chid = chid;
        this.chphotourl = chphotourl;
        this.chphotobefore = chphotobefore;
        this.chvideourl = chvideourl;
        this.chvideoId = chvideoId;
        this.chvoiceurl = chvoiceurl;
        this.chvoiceId = chvoiceId;
        this.status = status;
    }

    /**
     * Unlike imagePaths above, these lists hold File objects rather than path Strings.
     */
    public List<File> chimagePaths;//图片
    public List<File> chvideoPaths;//视频
    public List<File> chaudioPaths;//语音
    public String cheventtype;//事件类型id
    public String cheventname;//事件名称
    public String cheventcontent;//事件描述
    /**
     * chid is stored as given and has no documented meaning.
     */
    public String chid;
    public String chphotourl;//照片 多个逗号隔开
    public String chphotobefore;//照片 多个逗号隔开
    public String chvideourl;//#视频地址url 多个逗号隔开
    public String chvideoId;//#视频文件id 多个逗号隔开
    public String chvoiceurl;//#语音地址url 多个逗号隔开
    public String chvoiceId;//#语音文件id 多个逗号隔开


}
