/*
 * These are the success callbacks for ExitPresent's version check, profile query and head photo
 * upload. Each request's failure goes to showError from IBaseView.
 */
package com.cylario.ytxhy.my.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;
import com.cylario.ytxhy.my.vo.FaceReqBean;
import com.cylario.ytxhy.my.vo.PersionalInfoBean;
import com.cylario.ytxhy.my.vo.UserHeaderBean;
import com.cylario.ytxhy.welcome.vo.UpdateBean;

/**
 * Settings and head-photo screens. getResult carries the logout reply.
 */
public interface IExitView extends IBaseView<ChangePhoneNumResult> {
    void getVersionResult(UpdateBean data);

    void getPersonResult(PersionalInfoBean data);

    void getUserheaderResut(UserHeaderBean data);

    void getFaceVertiFlag(FaceReqBean data);
}
