/*
 * View for the newest message; MsgFirPresent passes each MsgFirResult to getResult.
 */
package com.cylario.ytxhy.my.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.MsgFirResult;

public interface IMsgFirView extends IBaseView<MsgFirResult> {
}
