/*
 * View for the password change; it shares ChangePhoneNumResult as its reply type.
 */
package com.cylario.ytxhy.my.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.ChangePhoneNumResult;

public interface IChangePsdView extends IBaseView<ChangePhoneNumResult> {
}
