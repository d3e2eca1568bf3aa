/*
 * View for one message page; MsgListPresent passes each MsgListResult to getResult.
 */
package com.cylario.ytxhy.my.i;

import com.cylario.ytxhy.base.IBaseView;
import com.cylario.ytxhy.my.vo.MsgListResult;

public interface IMsgListView extends IBaseView<MsgListResult> {
}
